/*
 * Holds nonNegativeInteger in a Java long, so values are limited to the long range; both check
 * paths end in _check_nonNegativeInteger, and marshal writes the value under code 35.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "nonNegativeInteger"
 */
public final class XS_nonNegativeInteger extends BuiltInTypeBase {

    public void check(long x) {
        _check_nonNegativeInteger(x);
    }

    public void checkString(String s) {
        _check_nonNegativeInteger(_parse_long(s));
    }

    public void marshal(long e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 35);
        set_element_content(_toString_long(e, 35), eltBase);
    }

    /**
     * Returns the parsed value without _check_nonNegativeInteger.
     */
    public long unmarshal(String s) {
        return _parse_long(s);
    }

    public String originalNameOfType() {
        return "nonNegativeInteger";
    }

}
