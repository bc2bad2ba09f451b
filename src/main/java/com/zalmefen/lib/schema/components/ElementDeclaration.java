/*
 * Read view of an element declaration: abstract and nillable flags, default or fixed value
 * constraint, and the type definition its content follows.
 */
package com.zalmefen.lib.schema.components;

public interface ElementDeclaration extends QualifiedBase {
    public boolean isAbstract();
    public boolean isNillable();
    public String getValueConstraintFixed();
    public String getValueConstraintDefault();
    public TypeDefinitionBase getTypeDefinition();
}
