/*
 * Maps decimal to BigDecimal and checks values with _check_decimal, both for objects and for text
 * parsed by _parse_BigDecimal; marshal uses code 31 for the type call and for the formatting call.
 */
package com.zalmefen.lib.schema.builtin;

import java.math.BigDecimal;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "decimal"
 */
public final class XS_decimal extends BuiltInTypeBase {

    public void check(BigDecimal x) {
        _check_decimal(x);
    }

    public void checkString(String s) {
        _check_decimal(_parse_BigDecimal(s));
    }

    public void marshal(BigDecimal x, /* out */ Element eltBase) {
        set_xsi_type(eltBase, 31);
        // A null BigDecimal gets xsi:nil="true" and no content, while the set_xsi_type call above
        // has already been applied to it.
        if (x == null)   // nil
            eltBase.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "true");
        else
            set_element_content(_toString_BigDecimal(x, 31), eltBase);
    }

    public BigDecimal unmarshal(String s) {
        return _parse_BigDecimal(s);
    }

    public String originalNameOfType() {
        return "decimal";
    }

}
