package com.zalmefen.lib.schema.builtin;

/**
 * Base64 decoding of xs:base64Binary text; line breaks are tolerated.
 */
public final class Base64 {

    public static byte[] decode(String s) {
        // The MIME decoder ignores characters outside the alphabet, such as line breaks; bad
        // padding still throws IllegalArgumentException.
        return java.util.Base64.getMimeDecoder().decode(s);
    }

}
