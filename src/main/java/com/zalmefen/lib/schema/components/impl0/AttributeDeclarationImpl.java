/*
 * Attribute declaration, kind code 1, filled in by the loader: scalar fields are set directly
 * within the package, while the type definition arrives through accept once the reference is
 * resolved, so getTypeDefinition returns null before that. Only the "type definition" property is
 * accepted; any other name throws SchemaComponentException.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.AttributeDeclaration;
import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.schema.components.TypeDefinitionBase;

public class AttributeDeclarationImpl extends QualifiedBaseImpl
    implements AttributeDeclaration {
    protected TypeDefinitionBase typeDefinition;
    protected Object scope;
    /**
     * Not exposed by the interface; ComponentPrinter reads it directly.
     */
    protected String defaultValue;
    protected String fixedValue;

    protected AttributeDeclarationImpl() {
    }

    public int getTypeOfComponent() {
        return 1;
    }

    public TypeDefinitionBase getTypeDefinition() {
        return typeDefinition;
    }

    public String getValueConstraintFixed() {
        return fixedValue;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        if (prop.equals("type definition")) {
            typeDefinition = (TypeDefinitionBase) component;
        } else {
            throw new SchemaComponentException();
        }
    }
}
