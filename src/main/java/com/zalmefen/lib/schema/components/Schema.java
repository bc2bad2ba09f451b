/*
 * Entry point to a loaded schema: top-level lookups by namespace URI and local name for types,
 * elements and attributes, a general lookup that also takes a kind code as returned by
 * getTypeOfComponent, and the simple ur-type.
 */
package com.zalmefen.lib.schema.components;

public interface Schema extends Base {
    public SimpleTypeDefinition getSimpleURTypeDefinition();
    public TypeDefinitionBase getTopLevelTypeDefinition(String uri, String local);
    public ElementDeclaration getTopLevelElementDeclaration(String uri, String local);
    public AttributeDeclaration getTopLevelAttributeDeclaration(String uri, String local);
    public Base getTopLevelComponent(String uri, String local, int kind);
}
