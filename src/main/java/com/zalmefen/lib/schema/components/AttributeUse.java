/*
 * Pairs an attribute declaration with whether its use is required.
 */
package com.zalmefen.lib.schema.components;

public interface AttributeUse extends Base {
    public AttributeDeclaration getAttributeDeclaration();
    public boolean isRequired();
}
