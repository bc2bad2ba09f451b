/*
 * Keeps normalizedString values as Strings checked by _check_normalizedString; checkString checks
 * the _parse_String result, unmarshal returns it unchecked, and marshal writes code 19.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "normalizedString"
 */
public final class XS_normalizedString extends BuiltInTypeBase {

    public void check(String s) {
        _check_normalizedString(s);
    }

    public void checkString(String s) {
        _check_normalizedString(_parse_String(s));
    }

    /**
     * Both calls take code 19, and no null branch exists here, unlike the string type.
     */
    public void marshal(String e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 19);
        set_element_content(_toString_String(e, 19), eltBase);
    }

    public String unmarshal(String s) {
        return _parse_String(s);
    }

    public String originalNameOfType() {
        return "normalizedString";
    }

}
