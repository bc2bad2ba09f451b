package com.zalmefen.lib.xml.parser;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * <p>
 * Turns a location, a file name or a URL, into a URL.
 * </p>
 */
public class URLLoaderBase
{
    /**
     * Resolves location against base when base is given; a location with a scheme of two or more
     * letters is a URL, anything else (<code>d:/a.xsd</code> too) a file.
     */
    public static URL fileOrURLToURL(URL base, String location) throws IOException
    {
        if (base != null)
            return new URL(base, location);
        if (location.matches("[A-Za-z][A-Za-z0-9+.-]+:.*"))
            return new URL(location);
        // A plain location becomes a file URL, as resolved by File.
        return new File(location).toURI().toURL();
    }
}
