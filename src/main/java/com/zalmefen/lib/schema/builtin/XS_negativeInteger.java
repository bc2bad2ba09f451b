/*
 * Holds negativeInteger in a Java long, so values are limited to the long range; checkString
 * parses with _parse_long and then calls _check_negativeInteger, and marshal writes code 36.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "negativeInteger"
 */
public final class XS_negativeInteger extends BuiltInTypeBase {

    public void check(long x) {
        _check_negativeInteger(x);
    }

    public void checkString(String s) {
        _check_negativeInteger(_parse_long(s));
    }

    public void marshal(long e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 36);
        set_element_content(_toString_long(e, 36), eltBase);
    }

    /**
     * Returns the parsed value without _check_negativeInteger.
     */
    public long unmarshal(String s) {
        return _parse_long(s);
    }

    public String originalNameOfType() {
        return "negativeInteger";
    }

}
