/*
 * Parses duration and date/time lexical forms into javax.xml.datatype values and orders them by
 * the partial order those classes define. parse chooses a Duration when the trimmed text starts
 * with P or -P, and a calendar otherwise. It returns null for text the factory rejects. equal and
 * less hold only when compare reports exactly EQUAL or LESSER, so indeterminate or mixed pairs are
 * neither equal nor less.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.FundamentalFacets;
import com.zalmefen.lib.schema.components.SchemaComponentException;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * duration and the date/time types: values are Durations or XMLGregorianCalendars.
 */
class FundamentalFacetsDateTime implements FundamentalFacets {
    private static DatatypeFactory factory;

    /**
     * Creates the factory on first use and caches it in the static. A configuration failure leaves
     * the static null, so each later call tries again and throws again until one succeeds.
     */
    private static DatatypeFactory getFactory() {
        if (factory == null) {
            try {
                factory = DatatypeFactory.newInstance();
            } catch (DatatypeConfigurationException dce) {
                throw new SchemaComponentException(dce);
            }
        }
        return factory;
    }

    public Object parse(String s) {
        s = s.trim();
        try {
            if (s.startsWith("P") || s.startsWith("-P")) {
                return getFactory().newDuration(s);
            }
            return getFactory().newXMLGregorianCalendar(s);
        } catch (IllegalArgumentException iae) {
            // Both factory methods report a bad lexical form with IllegalArgumentException, which
            // becomes null here.
            return null;
        }
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Duration && b instanceof Duration) {
            return ((Duration) a).compare((Duration) b);
        }
        if (a instanceof XMLGregorianCalendar && b instanceof XMLGregorianCalendar) {
            return ((XMLGregorianCalendar) a).compare((XMLGregorianCalendar) b);
        }
        // A Duration paired with a calendar, or a null on either side, fails both instanceof tests
        // and lands here.
        return DatatypeConstants.INDETERMINATE;
    }

    public boolean equal(Object a, Object b) {
        return compare(a, b) == DatatypeConstants.EQUAL;
    }

    public boolean less(Object a, Object b) {
        return compare(a, b) == DatatypeConstants.LESSER;
    }

    public boolean isNumeric() {
        return false;
    }
}
