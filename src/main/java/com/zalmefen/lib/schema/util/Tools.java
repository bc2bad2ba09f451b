package com.zalmefen.lib.schema.util;

/**
 * Helpers for messages of the schema code.
 */
public final class Tools {

    /** @return  the name as {uri}local, or local when uri is empty */
    public static String formatQName(String uri, String local) {
        // A null local makes the QName constructor throw IllegalArgumentException.
        return new javax.xml.namespace.QName(uri, local).toString();
    }

}
