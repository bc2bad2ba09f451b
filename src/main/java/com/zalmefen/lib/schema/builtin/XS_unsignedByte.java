/*
 * Holds unsignedByte in a Java byte, whose range is -128 to 127; _check_unsignedByte runs on
 * direct values and on _parse_byte results, and marshal writes code 44.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "unsignedByte"
 */
public final class XS_unsignedByte extends BuiltInTypeBase {

    public void check(byte x) {
        _check_unsignedByte(x);
    }

    public void checkString(String s) {
        _check_unsignedByte(_parse_byte(s));
    }

    public void marshal(byte e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 44);
        set_element_content(_toString_byte(e, 44), eltBase);
    }

    /**
     * Returns the parsed byte without _check_unsignedByte.
     */
    public byte unmarshal(String s) {
        return _parse_byte(s);
    }

    public String originalNameOfType() {
        return "unsignedByte";
    }

}
