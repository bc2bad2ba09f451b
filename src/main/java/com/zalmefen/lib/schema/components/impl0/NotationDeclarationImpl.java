/*
 * Stores a notation's public and system identifiers under a qualified name, reported as component
 * kind 9. A notation refers to no other component, so accept always throws
 * SchemaComponentException.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.NotationDeclaration;
import com.zalmefen.lib.schema.components.SchemaComponentException;

public class NotationDeclarationImpl extends QualifiedBaseImpl
    implements NotationDeclaration {
    protected String publicIdentifier;
    protected String systemIdentifier;

    protected NotationDeclarationImpl() {
    }

    public int getTypeOfComponent() {
        return 9;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        throw new SchemaComponentException();
    }
}
