/*
 * Checks four shared helpers on small inputs: namespace lookup on an element with no declarations,
 * the XPath made for an attribute node, a drive-letter path turned into a URL, and splitting a
 * list on whitespace.
 */
package com.zalmefen.lib.xml.dom;

import static org.junit.Assert.*;

import com.zalmefen.lib.xml.parser.URLLoaderBase;
import com.zalmefen.lib.xml.util.ListSplitter;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SharedDomTest
{
    private Document parse(String xml) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void qnameResolution() throws Exception
    {
        Element e = parse("<r/>").getDocumentElement();
        // With no declarations in scope, an unprefixed name and a name with an undeclared prefix
        // both give the empty string, while prefixToURI gives null for that prefix.
        assertEquals("", QNameResolver.qnameToURI("t", e));
        assertEquals("", QNameResolver.qnameToURI("q:t", e));
        assertNull(QNameResolver.prefixToURI("q", e));
    }

    @Test
    public void xpathOfAnAttribute() throws Exception
    {
        Document d = parse("<r><b/><a/><b c=\"1\"/></r>");
        Element b2 = (Element) d.getDocumentElement().getElementsByTagName("b").item(1);
        // item(1) is the second b; the a between the two b elements is not counted, so the step
        // reads b[2].
        assertEquals("/r[1]/b[2]/@c", DOM.toXPath(b2.getAttributeNode("c")));
    }

    @Test
    public void driveLetterPathIsAFile() throws Exception
    {
        assertEquals("file", URLLoaderBase.fileOrURLToURL(null, "d:/a.xsd").getProtocol());
    }

    @Test
    public void splitsOnWhiteSpace()
    {
        assertArrayEquals(new String[] {"a", "b"}, ListSplitter.split(" a\tb\n "));
    }
}
