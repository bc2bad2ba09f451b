/*
 * Runs StandardDOMWriterOpt's main in a child JVM whose working directory is the temporary folder,
 * after placing brutal.xsl in the testcases folder it reads. The program must print only a number
 * and write brutal.xsl.out. That file holds an XML declaration, blank lines, two-space
 * indentation, sorted attributes and the escaped text on its own line.
 */
package com.zalmefen.lib.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StandardDOMWriterOptMainTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void benchmarkWritesBrutalXslOut() throws Exception
    {
        // On a Unix file system this is a nested folder named d: and below under tmp, the child's
        // working directory.
        File dir = new File(tmp.getRoot(), "d:/develop/xml2000/tests/xsltmark2/testcases");
        assertTrue(dir.mkdirs());
        Files.writeString(new File(dir, "brutal.xsl").toPath(),
                          "<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">"
                          + "<xsl:template match=\"/\"><out b=\"2\" a=\"1\">x &lt; y</out></xsl:template></xsl:stylesheet>");
        // Only target/classes is on the class path, so the program runs without the test classes.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                                       new File("target/classes").getAbsolutePath(),
                                       "com.zalmefen.lib.xml.StandardDOMWriterOpt")
                .directory(tmp.getRoot()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        // The output must be a single line of digits; \R matches any line break.
        assertTrue(out, out.matches("\\d+\\R"));
        // The attributes b and a come out sorted as a then b, and the escaped &lt; stays escaped.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n\n\n"
                     + "  <xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
                     + "    <xsl:template match=\"/\">\n      <out a=\"1\" b=\"2\">\n        x &lt; y\n      </out>\n"
                     + "    </xsl:template>\n  </xsl:stylesheet>",
                     Files.readString(new File(dir, "brutal.xsl.out").toPath()));
    }
}
