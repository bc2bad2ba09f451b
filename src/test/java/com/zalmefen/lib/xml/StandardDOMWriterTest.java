/*
 * Checks StandardDOMWriter and StandardDOMWriterOpt output for documents parsed with the library's
 * DOMParser. The cases cover two-space indentation per level, where text and CDATA go, and a
 * canonical mode that escapes CDATA and newlines. They also cover non-ASCII text written to byte
 * streams and FileWriters, and a FileWriter charset declared so the file parses back.
 */
package com.zalmefen.lib.xml;

import static org.junit.Assert.assertEquals;

import com.zalmefen.lib.xml.parser.DOMParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class StandardDOMWriterTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Two BMP characters and a surrogate pair beyond the BMP, so UTF-8 output needs two-, three-
     * and four-byte sequences.
     */
    private static final String T = "\u00e9\u20ac\ud83d\ude00";

    private Document parse(String xml) throws Exception
    {
        File f = tmp.newFile();
        Files.writeString(f.toPath(), xml);
        return new DOMParser().parse(f.getPath());
    }

    @Test
    public void writesIndentedAndCanonical() throws Exception
    {
        Document doc = parse("<doc><a x=\"1\"/><b>t</b><c><![CDATA[<&>]]>l1\nl2</c></doc>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The third argument is written on the line after the XML declaration; with null that line
        // is empty.
        new StandardDOMWriter().write(doc, out, "<!DOCTYPE doc>");
        // The two %s slots differ between modes: the CDATA form and the newline form.
        String body = "\n  <doc>\n    <a x=\"1\">\n    </a>\n    <b>\n      t\n    </b>\n    <c>%s\n      l1%sl2\n    </c>\n  </doc>";
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<!DOCTYPE doc>\n"
                     + String.format(body, "<![CDATA[<&>]]>", "\n"), out.toString("UTF-8"));

        File canon = tmp.newFile();
        FileWriter fw = new FileWriter(canon);
        // true selects canonical mode, where the declaration is left out, CDATA is escaped and a
        // newline inside text becomes &#10;.
        new StandardDOMWriter(true).write(doc, fw, null);
        fw.close();
        assertEquals(String.format(body, "&lt;&amp;&gt;", "&#10;"), Files.readString(canon.toPath()));
    }

    /** Non-ASCII text as UTF-8 on the stream path; StandardDOMWriterOpt's FileWriter path. */
    @Test
    public void nonAsciiTextAndFileWriter() throws Exception
    {
        // the JDK parser takes only the XML 1.0 (4th edition) name chars: the name gets just \u00e9
        Document doc = parse("<\u00e9 a=\"" + T + "\">" + T + "<![CDATA[" + T + "]]><?pi " + T + "?></\u00e9>");
        // Mixed text, CDATA and a processing instruction stay together on one indented line.
        String expected = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n\n  <\u00e9 a=\"" + T + "\">\n    "
                          + T + "<![CDATA[" + T + "]]><?pi " + T + "?>\n  </\u00e9>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new StandardDOMWriter().write(doc, out, null);
        assertEquals(expected, out.toString("UTF-8"));
        out.reset();
        // The Opt writer must produce the same bytes on the stream path.
        new StandardDOMWriterOpt().write(doc, out, null);
        assertEquals(expected, out.toString("UTF-8"));

        File f = tmp.newFile();
        // An explicit UTF-8 FileWriter, so the expected text matches the read-back file.
        FileWriter fw = new FileWriter(f, StandardCharsets.UTF_8);
        new StandardDOMWriterOpt().write(doc, fw, null);
        fw.close();
        assertEquals(expected, Files.readString(f.toPath()));
    }

    /** The FileWriter path declares the FileWriter's charset, so the file reads back. */
    @Test
    public void fileWriterCharsetDeclared() throws Exception
    {
        Document doc = parse("<a>\u00e9</a>");
        File f = tmp.newFile(), g = tmp.newFile();
        // Both writers use ISO-8859-1; é is read back correctly only if the declaration names that
        // charset rather than UTF-8.
        try (FileWriter fw = new FileWriter(f, StandardCharsets.ISO_8859_1);
             FileWriter gw = new FileWriter(g, StandardCharsets.ISO_8859_1))
        {
            new StandardDOMWriter().write(doc, fw, null);
            new StandardDOMWriterOpt().write(doc, gw, null);
        }
        for (File x : new File[] {f, g})
            assertEquals("\u00e9", new DOMParser().parse(x.getPath()).getDocumentElement().getTextContent().trim());
    }
}
