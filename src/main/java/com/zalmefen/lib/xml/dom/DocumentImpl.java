package com.zalmefen.lib.xml.dom;

import java.net.URL;

import org.w3c.dom.Document;

/**
 * <p>
 * A document that knows where it was loaded from.
 * </p>
 */
public abstract class DocumentImpl
        implements Document
{
    /**
     * Concrete documents supply the URL they were read from.
     */
    public abstract URL getLocation();
}
