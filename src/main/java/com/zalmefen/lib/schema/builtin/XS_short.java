/*
 * Maps short to Java short; checkString applies _check_short to the _parse_short result,
 * check(short) calls no helper, and marshal passes code 40 to both helpers.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "short"
 */
public final class XS_short extends BuiltInTypeBase {

    public void check(short x) {
    }

    public void checkString(String s) {
        _check_short(_parse_short(s));
    }

    public void marshal(short e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 40);
        set_element_content(_toString_short(e, 40), eltBase);
    }

    /**
     * Returns the parsed short without _check_short.
     */
    public short unmarshal(String s) {
        return _parse_short(s);
    }

    public String originalNameOfType() {
        return "short";
    }

}
