/*
 * Converts between Java boolean and element text for the schema boolean type; checkString
 * validates only by calling _parse_boolean and dropping its result, and marshal passes code 10 to
 * both helpers.
 */
package com.zalmefen.lib.schema.builtin;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "boolean"
 */
public final class XS_boolean extends BuiltInTypeBase {

    public void check(boolean x) {
    }

    public void checkString(String s) {
        _parse_boolean(s);
    }

    /**
     * The type is set before the content, and both calls must use the same code.
     */
    public void marshal(boolean e, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 10);
        set_element_content(_toString_boolean(e, 10), eltBase);
    }

    public boolean unmarshal(String s) {
        return _parse_boolean(s);
    }

    public String originalNameOfType() {
        return "boolean";
    }

}
