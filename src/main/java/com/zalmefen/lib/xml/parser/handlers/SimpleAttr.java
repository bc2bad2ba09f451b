package com.zalmefen.lib.xml.parser.handlers;

/**
 * <p>
 * An attribute as handed to a CompactHandler.
 * </p>
 */
public class SimpleAttr
{
    /**
     * Public fields with no checks; any of them may be null until assigned.
     */
    public String uri;
    public String localName;
    public String value;

    public SimpleAttr()
    {
    }
}
