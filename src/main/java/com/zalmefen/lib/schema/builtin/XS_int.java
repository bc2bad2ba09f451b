/*
 * Maps int to Java int; checkString applies _check_int to the parsed value, check(int) calls no
 * helper, and marshal uses code 37.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "int"
 */
public final class XS_int extends BuiltInTypeBase {

    public void check(int x) {
    }

    public void checkString(String s) {
        _check_int(_parse_int(s));
    }

    public void marshal(int e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 37);
        set_element_content(_toString_int(e, 37), eltBase);
    }

    public int unmarshal(String s) {
        return _parse_int(s);
    }

    public String originalNameOfType() {
        return "int";
    }

}
