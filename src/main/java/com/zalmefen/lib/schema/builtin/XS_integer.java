/*
 * Maps unbounded integer to BigInteger, validated by _check_integer after _parse_BigInteger in
 * checkString; marshal writes code 32 and, for null, an xsi:nil attribute instead of content.
 */
package com.zalmefen.lib.schema.builtin;

import java.math.BigInteger;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "integer"
 */
public final class XS_integer extends BuiltInTypeBase {

    public void check(BigInteger x) {
        _check_integer(x);
    }

    public void checkString(String s) {
        _check_integer(_parse_BigInteger(s));
    }

    public void marshal(BigInteger x, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 32);
        // The null branch only sets xsi:nil="true", and the set_xsi_type call above still runs for
        // it.
        if (x == null)   // nil
            eltBase.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "true");
        else
            set_element_content(_toString_BigInteger(x, 32), eltBase);
    }

    public BigInteger unmarshal(String s) {
        return _parse_BigInteger(s);
    }

    public String originalNameOfType() {
        return "integer";
    }

}
