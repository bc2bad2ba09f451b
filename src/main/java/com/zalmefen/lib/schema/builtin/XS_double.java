/*
 * Converts schema double values to and from Java double; checkString only parses the text and
 * discards the number, and marshal writes code 14 through both helpers.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "double"
 */
public final class XS_double extends BuiltInTypeBase {

    public void check(double x) {
    }

    public void checkString(String s) {
        _parse_double(s);
    }

    public void marshal(double e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 14);
        set_element_content(_toString_double(e, 14), eltBase);
    }

    /**
     * unmarshal and checkString share _parse_double, so they accept the same text.
     */
    public double unmarshal(String s) {
        return _parse_double(s);
    }

    public String originalNameOfType() {
        return "double";
    }

}
