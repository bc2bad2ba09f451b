/*
 * Stores gYearMonth values as Strings validated by _check_gYearMonth, which check applies to the
 * value and checkString applies to the _parse_String result; marshal writes code 5.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "gYearMonth"
 */
public final class XS_gYearMonth extends BuiltInTypeBase {

    public void check(String s) {
        _check_gYearMonth(s);
    }

    public void checkString(String s) {
        _check_gYearMonth(_parse_String(s));
    }

    public void marshal(String x, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 5);
        set_element_content(_toString_String(x, 5), eltBase);
    }

    /**
     * Returns the parsed text without _check_gYearMonth, so checkString must be called first when
     * the input has to be valid.
     */
    public String unmarshal(String s) {
        return _parse_String(s);
    }

    public String originalNameOfType() {
        return "gYearMonth";
    }

}
