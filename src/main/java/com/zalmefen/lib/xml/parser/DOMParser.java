package com.zalmefen.lib.xml.parser;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * <p>
 * Parses an XML file into a namespace-aware DOM Document.
 * </p>
 */
public class DOMParser
{
    private DocumentBuilder builder;

    public DOMParser()
            throws ParserConfigurationException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        // Without namespace awareness, DOM nodes carry no namespace URI or local name.
        factory.setNamespaceAware(true);
        builder = factory.newDocumentBuilder();
    }

    /**
     * Parses an existing file, else a URI.
     * @param filename - a file name or a URI
     */
    public Document parse(String filename)
            throws SAXException, IOException
    {
        File file = new File(filename);
        // An existing path is read as a file; any other string goes to the builder as a URI.
        if(file.exists())
            return builder.parse(file);
        return builder.parse(filename);
    }
}
