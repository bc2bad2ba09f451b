/*
 * Echoes a document that has an internal DTD subset, CDATA, a comment and a processing instruction
 * through TestDocHandler to System.out, then compares the captured text.
 */
package com.zalmefen.lib.xml.parser.handlers;

import static org.junit.Assert.assertEquals;

import com.zalmefen.lib.xml.parser.XMLParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestDocHandlerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void echoesTheDocument() throws Exception
    {
        File f = tmp.newFile("dt.xml");
        Files.writeString(f.toPath(), "<!DOCTYPE d [\n<!ENTITY % pe \"x\">\n<!ATTLIST d k (p|q) \"p\">\n]>\n"
                                      + "<d><![CDATA[<c>]]><!--n--><?t v?></d>\n");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try
        {
            new XMLParser().parse(f.getPath(), new TestDocHandler());
        }
        finally
        {
            // Restoring in finally means a failing parse cannot leave later tests writing into
            // buf.
            System.setOut(old);
        }
        // The echo adds an XML declaration the source lacks, gives d the default k="p" from the
        // ATTLIST, and drops the newline after </d>.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE d[\n<!ENTITY % pe \"x\">\n"
                     + "<!ATTLIST d\n k (p|q)  \"p\">\n]>\n<d k=\"p\"><![CDATA[<c>]]><!--n--><?t v?></d>",
                     buf.toString("UTF-8"));
    }
}
