/*
 * Holds positiveInteger in a Java long, so values are limited to the long range; both check paths
 * end in _check_positiveInteger, and marshal writes the value under code 39.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "positiveInteger"
 */
public final class XS_positiveInteger extends BuiltInTypeBase {

    public void check(long x) {
        _check_positiveInteger(x);
    }

    public void checkString(String s) {
        _check_positiveInteger(_parse_long(s));
    }

    public void marshal(long e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 39);
        set_element_content(_toString_long(e, 39), eltBase);
    }

    /**
     * Returns the parsed value without _check_positiveInteger.
     */
    public long unmarshal(String s) {
        return _parse_long(s);
    }

    public String originalNameOfType() {
        return "positiveInteger";
    }

}
