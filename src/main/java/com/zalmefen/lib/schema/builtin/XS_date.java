/*
 * Holds date values as plain Strings: check runs _check_date on a value, checkString first passes
 * the text through _parse_String, and marshal writes it with code 4.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "date"
 */
public final class XS_date extends BuiltInTypeBase {

    public void check(String s) {
        _check_date(s);
    }

    public void checkString(String s) {
        _check_date(_parse_String(s));
    }

    public void marshal(String e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 4);
        set_element_content(_toString_String(e, 4), eltBase);
    }

    /**
     * Returns the parsed text without calling _check_date, so callers that need validation call
     * checkString separately.
     */
    public String unmarshal(String s) {
        return _parse_String(s);
    }

    public String originalNameOfType() {
        return "date";
    }

}
