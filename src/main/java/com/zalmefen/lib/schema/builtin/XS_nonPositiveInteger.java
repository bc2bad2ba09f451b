/*
 * Holds nonPositiveInteger in a Java long, so values are limited to the long range; both check
 * paths end in _check_nonPositiveInteger, and marshal writes the value under code 33.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "nonPositiveInteger"
 */
public final class XS_nonPositiveInteger extends BuiltInTypeBase {

    public void check(long x) {
        _check_nonPositiveInteger(x);
    }

    public void checkString(String s) {
        _check_nonPositiveInteger(_parse_long(s));
    }

    public void marshal(long e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 33);
        set_element_content(_toString_long(e, 33), eltBase);
    }

    /**
     * Returns the parsed value without _check_nonPositiveInteger.
     */
    public long unmarshal(String s) {
        return _parse_long(s);
    }

    public String originalNameOfType() {
        return "nonPositiveInteger";
    }

}
