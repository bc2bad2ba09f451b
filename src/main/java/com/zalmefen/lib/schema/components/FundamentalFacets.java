package com.zalmefen.lib.schema.components;

/**
 * Compare the values returned by parse, not the raw lexical strings.
 */
public interface FundamentalFacets {
    /* null when s is not in the lexical space */
    public Object parse(String s);
    /* false when a or b is null */
    public boolean equal(Object a, Object b);
    /* false when a or b is null */
    public boolean less(Object a, Object b);
    public boolean isNumeric();
}
