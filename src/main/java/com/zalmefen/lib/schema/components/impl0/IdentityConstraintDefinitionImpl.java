/*
 * Holds an identity constraint's category, selector and field list, reported as component kind 6.
 * accept always throws, because no resolved reference is delivered here; Ref.resolve returns
 * before lookup when toWhat is 6.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.SchemaComponentException;

import java.util.Vector;

public class IdentityConstraintDefinitionImpl extends QualifiedBaseImpl {
    /* 1 = key, 2 = keyref, 3 = unique */
    protected int category;
    protected String selector;
    protected Vector fields = new Vector();

    protected IdentityConstraintDefinitionImpl() {
    }

    public int getTypeOfComponent() {
        return 6;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        throw new SchemaComponentException();
    }
}
