/*
 * Runs the parser into a NormalizeDocHandler and records what it passes to a CompactHandler: whole
 * start tags with their attributes, merged runs of text, and end tags. Each element event also
 * records the URI bound to prefix p at that moment, which shows the namespace scope in force.
 */
package com.zalmefen.lib.xml.parser.handlers;

import static org.junit.Assert.assertEquals;

import com.zalmefen.lib.xml.parser.XMLParser;
import com.zalmefen.lib.xml.parser.helpers.CharArray;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NormalizeDocHandlerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static class Recorder extends CompactHandler
    {
        List<String> ev = new ArrayList<>();

        public void startDocument() { ev.add("startDocument"); }
        public void endDocument() { ev.add("endDocument"); }
        public void charData(CharArray data) { ev.add("charData " + data); }

        public void startElement(String uri, CharArray localName, SimpleAttr[] attributes, int count)
        {
            StringBuilder s = new StringBuilder("startElement {" + uri + "}" + localName);
            // Only the first count entries of attributes are read.
            for(int i = 0; i < count; i++)
                s.append(" [" + attributes[i].uri + "|" + attributes[i].localName + "=" + attributes[i].value + "]");
            ev.add(s + " p->" + owner.getPrefixURI("p"));
        }

        public void endElement(String uri, CharArray localName)
        {
            ev.add("endElement {" + uri + "}" + localName + " p->" + owner.getPrefixURI("p"));
        }
    }

    @Test
    public void wholeTagsAndMergedText() throws Exception
    {
        File f = tmp.newFile("n.xml");
        Files.writeString(f.toPath(), "<r xmlns=\"urn:d\" xmlns:p=\"urn:p\" p:a=\"1\" b=\"2\">t1<![CDATA[<x>]]><!--c-->t2"
                                      + "<p:e xmlns:p=\"urn:p2\">in</p:e>tail</r>");
        NormalizeDocHandler n = new NormalizeDocHandler();
        Recorder r = new Recorder();
        n.setCompactHandler(r);
        XMLParser p = new XMLParser();
        p.setNamespaces(true);
        p.parse(f.getPath(), n);
        // The xmlns attributes are not passed on, and b gets an empty URI rather than the default
        // urn:d; t1, the CDATA text and t2 merge into one run and the comment is dropped; the
        // inner binding of p to urn:p2 lasts through the end of e, and urn:p is in force again by
        // the end of r.
        assertEquals(List.of("startDocument", "startElement {urn:d}r [urn:p|a=1] [|b=2] p->urn:p", "charData t1<x>t2",
                             "startElement {urn:p2}e p->urn:p2", "charData in", "endElement {urn:p2}e p->urn:p2",
                             "charData tail", "endElement {urn:d}r p->urn:p", "endDocument"), r.ev);
    }

    /** A skipped entity (undeclared, with an external DTD) stays in the text run. */
    @Test
    public void referenceInText() throws Exception
    {
        // The external DTD is empty, so u is undeclared; index 2 comes after startDocument and the
        // start of d.
        tmp.newFile("x.dtd");
        File f = tmp.newFile("s.xml");
        Files.writeString(f.toPath(), "<!DOCTYPE d SYSTEM \"x.dtd\"><d>a&u;b</d>");
        NormalizeDocHandler n = new NormalizeDocHandler();
        Recorder r = new Recorder();
        n.setCompactHandler(r);
        new XMLParser().parse(f.getPath(), n);
        assertEquals("charData a&u;b", r.ev.get(2));
    }
}
