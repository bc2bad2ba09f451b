/*
 * Holds unsignedInt in a signed Java int; _check_unsignedInt runs on direct values and on
 * _parse_int results, and marshal passes code 41 to set_xsi_type and _toString_int.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "unsignedInt"
 */
public final class XS_unsignedInt extends BuiltInTypeBase {

    public void check(int x) {
        _check_unsignedInt(x);
    }

    public void checkString(String s) {
        _check_unsignedInt(_parse_int(s));
    }

    public void marshal(int e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 41);
        set_element_content(_toString_int(e, 41), eltBase);
    }

    /**
     * Returns the parsed int without _check_unsignedInt.
     */
    public int unmarshal(String s) {
        return _parse_int(s);
    }

    public String originalNameOfType() {
        return "unsignedInt";
    }

}
