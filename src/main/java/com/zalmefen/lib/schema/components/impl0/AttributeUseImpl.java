/*
 * Attribute use, kind code 3: the required flag and value constraints are set directly by the
 * loader, while the declaration is attached through accept under "attribute declaration"; any
 * other property throws SchemaComponentException. getAttributeDeclaration returns null until that
 * resolution, which is why ComplexTypeDefinitionImpl requests resolution of each use before
 * reading its declaration.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.AttributeDeclaration;
import com.zalmefen.lib.schema.components.AttributeUse;
import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.SchemaComponentException;

public class AttributeUseImpl extends BaseImpl implements AttributeUse {
    protected String valueConstraintDefault;
    protected String valueConstraintFixed;
    protected boolean isRequired;
    protected AttributeDeclaration attributeDeclaration;

    protected AttributeUseImpl() {
    }

    public int getTypeOfComponent() {
        return 3;
    }

    public AttributeDeclaration getAttributeDeclaration() {
        return attributeDeclaration;
    }

    public boolean isRequired() {
        return isRequired;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        if (prop.equals("attribute declaration")) {
            attributeDeclaration = (AttributeDeclaration) component;
        } else {
            throw new SchemaComponentException();
        }
    }
}
