/*
 * Represents hexBinary as byte arrays: text becomes bytes through _parse_byteArray, bytes are
 * checked by _check_hexBinary, and marshal turns them back into text with _toString_byteArray
 * under code 12.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "hexBinary"
 */
public final class XS_hexBinary extends BuiltInTypeBase {

    public void check(byte[] x) {
        _check_hexBinary(x);
    }

    public void checkString(String s) {
        _check_hexBinary(_parse_byteArray(s));
    }

    /**
     * The array goes to _toString_byteArray as given, with no null branch as in the nil-aware
     * types.
     */
    public void marshal(byte[] x, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 12);
        set_element_content(_toString_byteArray(x, 12), eltBase);
    }

    public byte[] unmarshal(String s) {
        return _parse_byteArray(s);
    }

    public String originalNameOfType() {
        return "hexBinary";
    }

}
