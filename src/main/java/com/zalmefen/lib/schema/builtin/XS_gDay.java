/*
 * Stores gDay values as Strings validated by _check_gDay, which check applies to the value and
 * checkString applies to the _parse_String result; marshal writes code 8.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "gDay"
 */
public final class XS_gDay extends BuiltInTypeBase {

    public void check(String s) {
        _check_gDay(s);
    }

    public void checkString(String s) {
        _check_gDay(_parse_String(s));
    }

    public void marshal(String x, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 8);
        set_element_content(_toString_String(x, 8), eltBase);
    }

    /**
     * Returns the parsed text without _check_gDay, so checkString must be called first when the
     * input has to be valid.
     */
    public String unmarshal(String s) {
        return _parse_String(s);
    }

    public String originalNameOfType() {
        return "gDay";
    }

}
