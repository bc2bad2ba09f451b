/*
 * Holds unsignedShort in a signed Java short, whose range is -32768 to 32767; _check_unsignedShort
 * runs on direct values and on _parse_short results, and marshal writes code 43.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "unsignedShort"
 */
public final class XS_unsignedShort extends BuiltInTypeBase {

    public void check(short x) {
        _check_unsignedShort(x);
    }

    public void checkString(String s) {
        _check_unsignedShort(_parse_short(s));
    }

    public void marshal(short e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 43);
        set_element_content(_toString_short(e, 43), eltBase);
    }

    /**
     * Returns the parsed short without _check_unsignedShort.
     */
    public short unmarshal(String s) {
        return _parse_short(s);
    }

    public String originalNameOfType() {
        return "unsignedShort";
    }

}
