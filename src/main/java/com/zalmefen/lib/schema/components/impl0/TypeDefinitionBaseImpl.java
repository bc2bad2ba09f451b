/*
 * Abstract parent of type definition components; each subclass supplies its base type definition,
 * as SimpleTypeDefinitionImpl does.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.TypeDefinitionBase;

public abstract class TypeDefinitionBaseImpl extends QualifiedBaseImpl
    implements TypeDefinitionBase {
    protected TypeDefinitionBaseImpl() {
    }

    public abstract TypeDefinitionBase getBaseTypeDefinition();
}
