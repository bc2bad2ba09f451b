package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.FundamentalFacets;

/**
 * Strings, binaries, anyURI, QName, NOTATION and the name types: the value is the string itself.
 */
class FundamentalFacetsStringImpl implements FundamentalFacets {
    public Object parse(String s) {
        return s;
    }

    public boolean equal(Object a, Object b) {
        // Equality is String.equals on the value. A null is never equal.
        return a != null && b != null && a.equals(b);
    }

    public boolean less(Object a, Object b) {
        // These values have no order here, so less is always false.
        return false;
    }

    public boolean isNumeric() {
        return false;
    }
}
