/*
 * Keeps token values as Strings checked by _check_token, which check applies to the value and
 * checkString applies to the _parse_String result; marshal writes the text under code 20.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "token"
 */
public final class XS_token extends BuiltInTypeBase {

    public void check(String s) {
        _check_token(s);
    }

    public void checkString(String s) {
        _check_token(_parse_String(s));
    }

    public void marshal(String e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 20);
        set_element_content(_toString_String(e, 20), eltBase);
    }

    /**
     * Returns the parsed text without _check_token.
     */
    public String unmarshal(String s) {
        return _parse_String(s);
    }

    public String originalNameOfType() {
        return "token";
    }

}
