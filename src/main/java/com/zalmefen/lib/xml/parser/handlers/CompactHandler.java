/*
 * Abstract receiver of document events in which a start tag arrives as one call carrying its
 * attributes, tied to the NormalizeDocHandler set as its owner.
 */
package com.zalmefen.lib.xml.parser.handlers;

import com.zalmefen.lib.xml.parser.helpers.CharArray;

/**
 * <p>
 * Receives whole start tags and merged text runs from a NormalizeDocHandler.
 * </p>
 */
public abstract class CompactHandler
{
    protected NormalizeDocHandler owner;

    public void setOwner(NormalizeDocHandler owner)
    {
        this.owner = owner;
    }

    public abstract void startDocument()
            throws Exception;

    public abstract void endDocument()
            throws Exception;

    /**
     * Read the first attributeCount entries rather than relying on attributes.length.
     */
    public abstract void startElement(String uri, CharArray localName, SimpleAttr[] attributes, int attributeCount)
            throws Exception;

    public abstract void endElement(String uri, CharArray localName)
            throws Exception;

    public abstract void charData(CharArray data)
            throws Exception;
}
