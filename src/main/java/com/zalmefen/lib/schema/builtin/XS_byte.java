/*
 * Converts between Java byte and element text for the schema byte type; check and checkString call
 * no helper, and marshal passes code 42 to set_xsi_type and _toString_byte.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "byte"
 */
public final class XS_byte extends BuiltInTypeBase {

    public void check(byte x) {
    }

    public void checkString(String s) {
    }

    public void marshal(byte e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 42);
        set_element_content(_toString_byte(e, 42), eltBase);
    }

    /**
     * Returns the _parse_byte result directly, with no range helper called on it.
     */
    public byte unmarshal(String s) {
        return _parse_byte(s);
    }

    public String originalNameOfType() {
        return "byte";
    }

}
