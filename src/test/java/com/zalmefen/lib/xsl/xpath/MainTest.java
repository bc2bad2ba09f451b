/*
 * Runs Main against a command file written to Main.PATH_FILE, then checks the captured output for
 * a node-set query, a change of context node and a query evaluated from that node.
 */
package com.zalmefen.lib.xsl.xpath;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PrintStream out = System.out;

	@After
	public void cleanUp() throws Exception
	{
		// Puts back the stream saved at construction and deletes the command file, so neither
		// carries over to the next run.
		System.setOut(out);
		Files.deleteIfExists(new File(Main.PATH_FILE).toPath());
	}

	@Test
	public void commandFile() throws Exception
	{
		File xml = tmp.newFile("a.xml");
		Files.writeString(xml.toPath(), XPathTest.A_XML);
		Files.writeString(new File(Main.PATH_FILE).toPath(), "{file} " + xml.getAbsolutePath()
			+ "\n/lib/book/title\n{context} /lib/book[2]\nf(title, 3)\n{end}\n");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		Main.main(new String[0]);
		String s = b.toString();
		assertTrue(s, s.contains("Iterating: [ 8 15 ]"));
		// /lib/book[2] is node 13, the second book, whose title is XSLT.
		assertTrue(s, s.contains("Context node set to: [13]"));
		assertTrue(s, s.contains("XPath query: f(title, 3)\n--- Evaluated to: XSLT\n"));
	}
}
