/*
 * Maps schema float to Java float: checkString parses the text and drops the value, unmarshal
 * returns it, and marshal passes code 13 to set_xsi_type and _toString_float.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "float"
 */
public final class XS_float extends BuiltInTypeBase {

    public void check(float x) {
    }

    public void checkString(String s) {
        _parse_float(s);
    }

    public void marshal(float e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 13);
        set_element_content(_toString_float(e, 13), eltBase);
    }

    public float unmarshal(String s) {
        return _parse_float(s);
    }

    public String originalNameOfType() {
        return "float";
    }

}
