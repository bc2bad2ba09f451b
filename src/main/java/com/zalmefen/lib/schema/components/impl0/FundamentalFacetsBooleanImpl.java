/*
 * Trims the text, then maps true and 1 to Boolean.TRUE and false and 0 to Boolean.FALSE; anything
 * else gives null.
 */
package com.zalmefen.lib.schema.components.impl0;

/**
 * boolean: true, 1, false, 0.
 */
class FundamentalFacetsBooleanImpl extends FundamentalFacetsStringImpl {
    public Object parse(String s) {
        s = s.trim();
        if (s.equals("true") || s.equals("1")) {
            return Boolean.TRUE;
        }
        if (s.equals("false") || s.equals("0")) {
            return Boolean.FALSE;
        }
        return null;
    }
}
