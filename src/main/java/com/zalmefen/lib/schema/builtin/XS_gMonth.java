/*
 * Stores gMonth values as Strings validated by _check_gMonth, which check applies to the value and
 * checkString applies to the _parse_String result; marshal writes the text under code 9.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "gMonth"
 */
public final class XS_gMonth extends BuiltInTypeBase {

    public void check(String s) {
        _check_gMonth(s);
    }

    public void checkString(String s) {
        _check_gMonth(_parse_String(s));
    }

    public void marshal(String x, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 9);
        set_element_content(_toString_String(x, 9), eltBase);
    }

    /**
     * Returns the parsed text without _check_gMonth, so checkString must be called first when the
     * input has to be valid.
     */
    public String unmarshal(String s) {
        return _parse_String(s);
    }

    public String originalNameOfType() {
        return "gMonth";
    }

}
