/*
 * Read view of an attribute declaration: its name pair, type definition and fixed value
 * constraint.
 */
package com.zalmefen.lib.schema.components;

public interface AttributeDeclaration extends QualifiedBase {
    public TypeDefinitionBase getTypeDefinition();
    public String getValueConstraintFixed();
}
