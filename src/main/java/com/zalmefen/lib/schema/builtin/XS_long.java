/*
 * Maps long to Java long and runs _check_long both on direct values and on text parsed by
 * _parse_long; marshal passes code 34 to set_xsi_type and _toString_long.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "long"
 */
public final class XS_long extends BuiltInTypeBase {

    public void check(long x) {
        _check_long(x);
    }

    public void checkString(String s) {
        _check_long(_parse_long(s));
    }

    public void marshal(long e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 34);
        set_element_content(_toString_long(e, 34), eltBase);
    }

    /**
     * Returns the parsed long without _check_long.
     */
    public long unmarshal(String s) {
        return _parse_long(s);
    }

    public String originalNameOfType() {
        return "long";
    }

}
