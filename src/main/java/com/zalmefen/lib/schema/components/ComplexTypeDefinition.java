/*
 * Read view of a complex type: abstract and mixed flags, content as a simple type, a particle or
 * empty, and its attribute uses and wildcard, with uses appended into a caller-supplied Vector.
 */
package com.zalmefen.lib.schema.components;

import java.util.Vector;

public interface ComplexTypeDefinition extends TypeDefinitionBase {
    public boolean isAbstract();
    public boolean isContentTypeEmpty();
    public boolean isMixed();
    public SimpleTypeDefinition getContentTypeSimpleTypeDefinition();
    public Particle getContentTypeContentModel();
    /* inherited attribute uses included */
    public void getAttributeUses(Vector v);
    public Wildcard getAttributeWildcard();
}
