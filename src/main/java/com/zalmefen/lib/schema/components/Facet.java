/*
 * A constraining facet seen only as a name and a string value.
 */
package com.zalmefen.lib.schema.components;

public interface Facet extends Base {
    public String getName();
    public String getValue();
}
