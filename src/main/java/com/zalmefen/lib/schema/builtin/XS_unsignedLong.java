/*
 * Holds unsignedLong in a signed Java long; _check_unsignedLong runs on direct values and on
 * _parse_long results, and marshal passes code 38 to set_xsi_type and _toString_long.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "unsignedLong"
 */
public final class XS_unsignedLong extends BuiltInTypeBase {

    public void check(long x) {
        _check_unsignedLong(x);
    }

    public void checkString(String s) {
        _check_unsignedLong(_parse_long(s));
    }

    public void marshal(long e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 38);
        set_element_content(_toString_long(e, 38), eltBase);
    }

    /**
     * Returns the parsed long without _check_unsignedLong.
     */
    public long unmarshal(String s) {
        return _parse_long(s);
    }

    public String originalNameOfType() {
        return "unsignedLong";
    }

}
