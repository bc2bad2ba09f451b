/*
 * Root interface: a component's numeric kind code and its owning schema.
 */
package com.zalmefen.lib.schema.components;

public interface Base {
    public int getTypeOfComponent();
    public Schema getOwnerSchema();
}
