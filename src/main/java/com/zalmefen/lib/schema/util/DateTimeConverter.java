package com.zalmefen.lib.schema.util;

import com.zalmefen.lib.schema.SchemaException;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;

/**
 * Converts xs:dateTime text to and from java.util.Calendar.
 */
public final class DateTimeConverter {

    /**
     * One factory is created when the class loads and is shared by every conversion.
     */
    private static final DatatypeFactory FACTORY = DatatypeFactory.newDefaultInstance();

    /** @return  the lexical xs:dateTime form of c, e.g. 2001-01-01T10:00:00.000Z */
    public static String getRelative(Calendar c) {
        GregorianCalendar g;
        if (c instanceof GregorianCalendar) {
            g = (GregorianCalendar) c;
        } else {
            g = new GregorianCalendar(c.getTimeZone());
            g.setTimeInMillis(c.getTimeInMillis());
        }
        return FACTORY.newXMLGregorianCalendar(g).toXMLFormat();
    }

    /** @return  the Calendar of the xs:dateTime text s */
    public static Calendar parseDateTime(String s) {
        // trim() is inside the try, so a null s is also wrapped.
        try {
            // Leading and trailing whitespace is removed first, as xs:dateTime collapses
            // whitespace.
            return FACTORY.newXMLGregorianCalendar(s.trim()).toGregorianCalendar();
        } catch (RuntimeException e) {
            // Malformed text makes the factory throw IllegalArgumentException, which is reported
            // here as a SchemaException.
            throw new SchemaException(e);
        }
    }

}
