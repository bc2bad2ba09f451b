/*
 * Holds the properties of an element declaration and reports them through the ElementDeclaration
 * getters. Only the type definition is set after construction, by accept, once a reference
 * resolves under the property name "type definition". Any other property name is rejected with
 * SchemaComponentException.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.ElementDeclaration;
import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.schema.components.TypeDefinitionBase;

import java.util.Vector;

public class ElementDeclarationImpl extends QualifiedBaseImpl
    implements ElementDeclaration {
    protected TypeDefinitionBase typeDefinition;
    protected Object scope;
    protected String defaultValue;
    protected String fixedValue;
    protected boolean isNillable;
    protected boolean isAbstract;
    protected Vector identityConstraintDefinitions = new Vector();

    protected ElementDeclarationImpl() {
    }

    public int getTypeOfComponent() {
        // 5 is the kind code that ParticleImpl.accept compares toWhat against when it takes an
        // element declaration as a term.
        return 5;
    }

    public TypeDefinitionBase getTypeDefinition() {
        return typeDefinition;
    }

    public String getValueConstraintDefault() {
        return defaultValue;
    }

    public String getValueConstraintFixed() {
        return fixedValue;
    }

    public boolean isNillable() {
        return isNillable;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        if (prop.equals("type definition")) {
            // toWhat is not checked here, so a component that is not a TypeDefinitionBase fails
            // this cast with ClassCastException.
            typeDefinition = (TypeDefinitionBase) component;
        } else {
            throw new SchemaComponentException();
        }
    }
}
