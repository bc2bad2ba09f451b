/*
 * Writes small documents to temporary files, parses them and checks the callbacks, which Recorder
 * turns into short strings. parse returns that event list for a chosen namespace setting. thrown
 * makes one callback throw a given exception and returns whatever escapes the parser. The tests
 * cover event order for empty and non-empty elements, CDATA, the XML declaration, namespaces on
 * and off, malformed input, a missing file and a drive-letter path.
 */
package com.zalmefen.lib.xml.parser;

import static org.junit.Assert.*;

import com.zalmefen.lib.xml.parser.handlers.EmptyDocHandler;
import com.zalmefen.lib.xml.parser.helpers.CharArray;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

public class XMLParserTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records the events as short strings. */
    static class Recorder extends EmptyDocHandler
    {
        List<String> ev = new ArrayList<>();

        public void onXMLDecl(String v, String e, String s) { ev.add("decl " + v + "," + e + "," + s); }
        /**
         * The namespace URI is shown in braces before the local name, then the qualified name;
         * with namespaces off the URI is empty, giving {}.
         */
        public void startElementStart(String uri, CharArray l, CharArray q) throws Exception { ev.add("start {" + uri + "}" + l + " " + q); }
        public void addAttribute(String uri, CharArray p, CharArray l, CharArray q, String t, CharArray v) { ev.add("att {" + uri + "}" + l + " " + q + "=" + v); }
        public void startElementEnd(boolean empty) { ev.add("startEnd " + empty); }
        public void endElement(String uri, CharArray l, CharArray q, boolean empty) { ev.add("end " + q + " " + empty); }
        public void charData(CharArray d, boolean cdata) { ev.add("text " + d + " " + cdata); }
        public void onCDSect(CharArray d) { ev.add("cdata " + d); }
        public void startPrefixMapping(String p, String uri) { ev.add("map " + p + "=" + uri); }
    }

    private List<String> parse(String xml, boolean namespaces) throws Exception
    {
        // The parser takes a path, so the text goes through a file; Files.writeString writes it as
        // UTF-8.
        File f = tmp.newFile();
        Files.writeString(f.toPath(), xml);
        Recorder r = new Recorder();
        XMLParser p = new XMLParser();
        p.setNamespaces(namespaces);
        p.parse(f.getPath(), r);
        return r.ev;
    }

    /**
     * Returns the exception that parse lets out, or null if none; inPI chooses whether onPI or
     * startElementStart throws ex, and the other callback does nothing.
     */
    private Exception thrown(String xml, Exception ex, boolean inPI) throws Exception
    {
        File f = tmp.newFile();
        Files.writeString(f.toPath(), xml);
        try
        {
            new XMLParser().parse(f.getPath(), new EmptyDocHandler()
            {
                public void onPI(CharArray t, CharArray d) throws Exception { if(inPI) throw ex; }
                public void startElementStart(String u, CharArray l, CharArray q) throws Exception { if(!inPI) throw ex; }
            });
        }
        catch(Exception e)
        {
            return e;
        }
        return null;
    }

    @Test
    public void handlerExceptionsComeOutUnchanged() throws Exception
    {
        Exception checked = new Exception("stop");
        Exception unchecked = new IllegalStateException("stop");
        // assertSame needs the very instance the handler threw, so the test fails if the exception
        // is wrapped, whether it is checked or unchecked and whichever callback throws it.
        assertSame(checked, thrown("<?t d?><r/>", checked, true));
        assertSame(unchecked, thrown("<?t d?><r/>", unchecked, true));
        assertSame(checked, thrown("<r/>", checked, false));
        assertSame(unchecked, thrown("<r/>", unchecked, false));
    }

    @Test(expected = SAXParseException.class)
    public void malformed() throws Exception
    {
        // The end tag </r> arrives while a is still open.
        parse("<r><a></r>", false);
    }

    @Test(expected = IOException.class)
    public void missingFile() throws Exception
    {
        new XMLParser().parse(new File(tmp.getRoot(), "none.xml").getPath(), new EmptyDocHandler());
    }

    @Test
    public void emptyElements() throws Exception
    {
        // The text has no XML declaration, yet a decl event still comes first, with 1.0, UTF-8 and
        // an empty standalone; <b></b> is reported as empty just like <a/>, and only c, which
        // holds text, gets false.
        assertEquals(List.of("decl 1.0,UTF-8,", "start {}r r", "startEnd false",
                             "start {}a a", "startEnd true", "end a true",
                             "start {}b b", "startEnd true", "end b true",
                             "start {}c c", "startEnd false", "text x false", "end c false", "end r false"),
                     parse("<r><a/><b></b><c>x</c></r>", false));
    }

    @Test
    public void cdataOnlyThroughOnCDSect() throws Exception
    {
        // subList(3, 6) skips decl, start a and startEnd; CDATA text comes only through onCDSect,
        // never as charData with cdata true, and the text on each side stays a separate event.
        assertEquals(List.of("text x false", "cdata y", "text z false"),
                     parse("<a>x<![CDATA[y]]>z</a>", false).subList(3, 6));
    }

    @Test
    public void xmlDeclaration() throws Exception
    {
        List<String> ev = parse("<?xml version=\"1.1\" encoding=\"ISO-8859-1\" standalone=\"yes\"?><r/>", false);
        assertEquals(List.of("decl 1.1,ISO-8859-1,yes", "start {}r r"), ev.subList(0, 2));
        // A declaration in the text gives exactly one decl event, carrying its values as written.
        assertEquals(1, ev.stream().filter(s -> s.startsWith("decl")).count());
    }

    @Test
    public void namespaces() throws Exception
    {
        String xml = "<p:r xmlns:p=\"urn:p\" p:a=\"1\"/>";
        // subList(1, 5) skips decl; the prefix mapping comes before its element starts, and
        // xmlns:p is not reported as an attribute.
        assertEquals(List.of("map p=urn:p", "start {urn:p}r p:r", "att {urn:p}a p:a=1", "startEnd true"),
                     parse(xml, true).subList(1, 5));
        // With namespaces off, xmlns:p is an ordinary attribute, each local name keeps its prefix,
        // and every URI is empty.
        assertEquals(List.of("start {}p:r p:r", "att {}xmlns:p xmlns:p=urn:p", "att {}p:a p:a=1"),
                     parse(xml, false).subList(1, 4));
    }

    @Test
    public void relativeDrivePath() throws Exception
    {
        // Where paths have no drive letters, d:/xmltest is relative, so mkdirs creates a directory
        // named d: under the working directory and the finally block deletes d: as well;
        // assertTrue fails if an earlier run left the directory behind.
        File dir = new File("d:/xmltest");
        File f = new File(dir, "t.xml");
        assertTrue(dir.mkdirs());
        try
        {
            Files.writeString(f.toPath(), "<t/>");
            Recorder r = new Recorder();
            new XMLParser().parse("d:/xmltest/t.xml", r);
            assertTrue(r.ev.contains("end t true"));
        }
        finally
        {
            f.delete();
            dir.delete();
            new File("d:").delete();
        }
    }
}
