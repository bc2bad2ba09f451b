/*
 * Stores gMonthDay values as Strings validated by _check_gMonthDay, which check applies to the
 * value and checkString applies to the _parse_String result; marshal writes code 7.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "gMonthDay"
 */
public final class XS_gMonthDay extends BuiltInTypeBase {

    public void check(String s) {
        _check_gMonthDay(s);
    }

    public void checkString(String s) {
        _check_gMonthDay(_parse_String(s));
    }

    public void marshal(String x, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 7);
        set_element_content(_toString_String(x, 7), eltBase);
    }

    /**
     * Returns the parsed text without _check_gMonthDay, so checkString must be called first when
     * the input has to be valid.
     */
    public String unmarshal(String s) {
        return _parse_String(s);
    }

    public String originalNameOfType() {
        return "gMonthDay";
    }

}
