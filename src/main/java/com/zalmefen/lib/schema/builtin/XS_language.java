/*
 * Keeps language values as Strings checked by _check_language; checkString checks the
 * _parse_String result, unmarshal returns it unchecked, and marshal writes code 21.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "language"
 */
public final class XS_language extends BuiltInTypeBase {

    public void check(String s) {
        _check_language(s);
    }

    public void checkString(String s) {
        _check_language(_parse_String(s));
    }

    /**
     * Both calls take code 21, and the content is written after the type is set.
     */
    public void marshal(String x, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 21);
        set_element_content(_toString_String(x, 21), eltBase);
    }

    public String unmarshal(String s) {
        return _parse_String(s);
    }

    public String originalNameOfType() {
        return "language";
    }

}
