/*
 * Holds dateTime values as Calendar objects; text goes through _parse_Calendar, values are checked
 * by _check_dateTime, and marshal writes code 2 and then either the formatted Calendar or a nil
 * marker.
 */
package com.zalmefen.lib.schema.builtin;

import java.util.Calendar;

import org.w3c.dom.Element;

/**
 * XML-Schema built-in simple type "dateTime"
 *
 * Calendar (java.util.Calendar) is used to represent date-time values.
 */
public final class XS_dateTime extends BuiltInTypeBase {

    public void check(Calendar x) {
        _check_dateTime(x);
    }

    public void checkString(String s) {
        _check_dateTime(_parse_Calendar(s));
    }

    public void marshal(Calendar c, /* out */ Element eltBase) {
        // set_xsi_type runs before the null test, so a nil element also receives it.
        set_xsi_type(eltBase, 2);
        // A null Calendar sets xsi:nil="true" in the XML Schema instance namespace, and no text
        // content is written.
        if (c == null)   // nil
            eltBase.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "true");
        else
            set_element_content(_toString_Calendar(c, 2), eltBase);
    }

    public Calendar unmarshal(String s) {
        return _parse_Calendar(s);
    }

    public String originalNameOfType() {
        return "dateTime";
    }

}
