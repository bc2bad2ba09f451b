/*
 * Contract for parsers that build a DOM Document either from a named file or from an input stream,
 * declaring SAXException and IOException as their checked failures.
 */
package com.zalmefen.lib.xml;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public interface StandardDOMParserWrapper
{
    public Document parse (String filename) throws SAXException, IOException;
    public Document parse (InputStream in) throws SAXException, IOException;
}
