/*
 * Implements every DocHandler callback as an empty method that throws nothing, so a subclass
 * overrides only the events it uses and all others are dropped.
 */
package com.zalmefen.lib.xml.parser.handlers;

import com.zalmefen.lib.xml.parser.DocHandler;
import com.zalmefen.lib.xml.parser.helpers.CharArray;
import com.zalmefen.lib.xml.parser.helpers.Entity;
import com.zalmefen.lib.xml.parser.helpers.Reference;

/**
 * <p>
 * A DocHandler that ignores every event; extend it and override
 * the events you need.
 * </p>
 */
public class EmptyDocHandler
        implements DocHandler
{
    /**
     * From XMLParser the arguments always carry values: version defaults to 1.0, encoding to
     * UTF-8, and standalone is yes or "".
     */
    public void onXMLDecl(String version, String encoding, String standalone)
            throws Exception
    {
    }

    /**
     * Overriding this but not addAttribute loses the attributes, which come as separate calls
     * after it.
     */
    public void startElementStart(String uri, CharArray localName, CharArray qname)
            throws Exception
    {
    }

    public void addAttribute(String uri, CharArray prefix, CharArray localName, CharArray qname,
                             String type, CharArray value)
            throws Exception
    {
    }

    public void startElementEnd(boolean emptyElement)
            throws Exception
    {
    }

    /**
     * Fires once per element, including an empty one, for which emptyElement is true.
     */
    public void endElement(String uri, CharArray localName, CharArray qname, boolean emptyElement)
            throws Exception
    {
    }

    public void startDocument()
            throws Exception
    {
    }

    public void endDocument()
            throws Exception
    {
    }

    /**
     * Ignorable whitespace also reaches this method when XMLParser is the source.
     */
    public void charData(CharArray data, boolean cdata)
            throws Exception
    {
    }

    public void onPI(CharArray target, CharArray data)
            throws Exception
    {
    }

    public void onComment(CharArray data)
            throws Exception
    {
    }

    /**
     * A subclass that collects all text must override this as well as charData, since XMLParser
     * sends the content of CDATA sections only here.
     */
    public void onCDSect(CharArray data)
            throws Exception
    {
    }

    public void onDTDElement(CharArray name, CharArray model)
            throws Exception
    {
    }

    public void onDTDAttListStart(CharArray elemname)
            throws Exception
    {
    }

    public void onDTDAttListItem(CharArray name, CharArray attname, String type,
                                 String defdecl, CharArray defvalue, String enumdecl)
            throws Exception
    {
    }

    /**
     * Also sent when a comment, processing instruction or another declaration follows the
     * attribute declarations, not only at endDTD.
     */
    public void onDTDAttListEnd()
            throws Exception
    {
    }

    public void onDTDEntity(Entity entity)
            throws Exception
    {
    }

    public void onDTDNotation(CharArray name, CharArray publicid, CharArray systemid)
            throws Exception
    {
    }

    public void startDTD(CharArray name, CharArray publicid, CharArray systemid)
            throws Exception
    {
    }

    public void endDTD()
            throws Exception
    {
    }

    /**
     * From XMLParser this carries skipped entities only.
     */
    public void onContentReference(Reference ref)
            throws Exception
    {
    }

    public void onWarning(String message)
            throws Exception
    {
    }

    public void startPrefixMapping(String prefix, String uri)
            throws Exception
    {
    }

    public void endPrefixMapping(String prefix)
            throws Exception
    {
    }

    /**
     * XMLParser makes no call to this, to onEndContentEntity or to onCustomEvent.
     */
    public void onStartContentEntity(CharArray name, boolean expanding)
            throws Exception
    {
    }

    public void onEndContentEntity(CharArray name)
            throws Exception
    {
    }

    public void onCustomEvent(int type, Object obj)
            throws Exception
    {
    }
}
