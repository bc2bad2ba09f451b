/*
 * Maps string to Java String; check and checkString accept any input without calling a helper,
 * unmarshal uses _parse_String, and marshal writes code 18 or a nil marker.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "string"
 */
public final class XS_string extends BuiltInTypeBase {

    public void check(String s) {
    }

    public void checkString(String s) {
    }

    public void marshal(String e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 18);
        // A null String sets xsi:nil="true" and no content, after set_xsi_type has already run, so
        // nil and empty text stay distinct.
        if (e == null)   // nil
            eltBase.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "true");
        else
            set_element_content(_toString_String(e, 18), eltBase);
    }

    public String unmarshal(String s) {
        return _parse_String(s);
    }

    public String originalNameOfType() {
        return "string";
    }

}
