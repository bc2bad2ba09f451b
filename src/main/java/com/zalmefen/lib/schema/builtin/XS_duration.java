/*
 * Keeps duration values as Strings checked by _check_duration; checkString checks the result of
 * _parse_String, and marshal writes the text with code 1.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "duration"
 */
public final class XS_duration extends BuiltInTypeBase {

    public void check(String x) {
        _check_duration(x);
    }

    public void checkString(String s) {
        _check_duration(_parse_String(s));
    }

    public void marshal(String x, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 1);
        set_element_content(_toString_String(x, 1), eltBase);
    }

    /**
     * No check runs here, and the text is returned as _parse_String produced it.
     */
    public String unmarshal(String s) {
        return _parse_String(s);
    }

    public String originalNameOfType() {
        return "duration";
    }

}
