/*
 * Builds a DTM from A_XML the way Main does and checks XPath evaluation against it: node
 * numbering, text merging and DTD content, document order without duplicates, namespace prefixes,
 * value types and error messages. build, eval and A_XML are also used by other xpath tests, which
 * depend on the node numbers asserted here.
 */
package com.zalmefen.lib.xsl.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmefen.lib.xml.parser.XMLParser;
import com.zalmefen.lib.xsl.xpath.xobjects.IntArrayIterator;
import com.zalmefen.lib.xsl.xpath.xobjects.XNodeSet;
import com.zalmefen.lib.xsl.xpath.xobjects.XObject;
import com.zalmefen.lib.xsl.xslt.NamespaceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fixture (a.xml of the demo, the DTM built as Main does) and the rules of evaluation.
 */
public class XPathTest
{
	static final String A_XML = "<?xml version=\"1.0\"?>\n<!-- lead -->\n<lib xmlns:x=\"urn:x\" id=\"L\">\n"
		+ "  <book year=\"2001\"><title>XPath</title><x:note>n1</x:note></book>\n"
		+ "  <book year=\"1999\"><title>XSLT</title><![CDATA[raw <b>]]>tail</book>\n"
		+ "  <?pi data?>\n</lib>\n";

	static XPathContext a;

	@BeforeClass
	public static void buildA() throws Exception
	{
		a = build(A_XML);
		// Only its construction matters; the instance is not kept.
		new TestFunctionLibrary();
	}

	/** Builds the DTM of an XML text as Main does; returns its initial context. */
	static XPathContext build(String xml) throws Exception
	{
		File f = File.createTempFile("xpath", ".xml");
		f.deleteOnExit();
		Files.writeString(f.toPath(), xml);
		DTM dtm = new DTM();
		DTMFactory dtmfact = new DTMFactory();
		dtmfact.initialize(dtm, new NamespaceManager());
		XMLParser xp = new XMLParser();
		xp.setNamespaces(true);
		xp.parse(f.getPath(), dtmfact);
		return dtm.getInitialContext();
	}

	static XObject eval(String q, XPathContext xpc) throws XPathException
	{
		// Compiles q with ETBuilder on each call, then evaluates it from xpc over that context's
		// DTM.
		return new XPathProcessor(xpc.dtm).process(new ETBuilder().process(q), xpc);
	}

	/** Node numbers of a node-set result, as Main prints them. */
	static String nodes(String q, XPathContext xpc) throws XPathException
	{
		StringBuilder b = new StringBuilder("[");
		IntArrayIterator i = ((XNodeSet)eval(q, xpc)).sensitiveIterator();
		while (i.hasNext())
			b.append(' ').append(i.next());
		return b.append(" ]").toString();
	}

	private static void fails(String q, String message)
	{
		try
		{
			eval(q, a);
			// fail throws AssertionError, which is not an XPathException, so a query that succeeds
			// gets past the catch and fails the test.
			fail(q);
		}
		catch(XPathException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void numbering() throws Exception
	{
		String t = eval("dtm()", a).toString();
		assertTrue(t.startsWith("[0] type=9 parent=-1 name='#document'\n"));
		// Attributes are numbered right after their element, lib being 2, and the xmlns:x
		// declaration is an attribute node of type 2, just like id.
		assertTrue(t.contains("[3] type=2 parent=2 name='xmlns:x' value='urn:x'\n"));
		assertTrue(t.contains("[4] type=2 parent=2 name='id' value='L'\n"));
		// The CDATA section and the text after it form one node.
		assertTrue(t.contains("[17] type=3 parent=13 name='#text' value='raw <b>tail'\n"));
		assertTrue(t.endsWith("[20] type=3 parent=2 name='#text' value='\n'\n"));
	}

	@Test
	public void dtdContent() throws Exception
	{
		XPathContext d = build("<!DOCTYPE r [<!-- dc --><!ENTITY ent \"E\"><!ATTLIST e k ID #IMPLIED>]>"
			+ "<r><e k=\"a1\">t1&ent;<![CDATA[c]]>t2</e></r>");
		// t1, the entity text E, the CDATA c and t2 become the single text node 4, after r 1, e 2
		// and its attribute 3; the ID declared in the subset lets id('a1') find e, and the comment
		// in the DTD makes no node.
		assertEquals("[ 4 ]", nodes("//text()", d));
		assertEquals("t1Ect2", eval("string(//e)", d).toString());
		assertEquals("[ 2 ]", nodes("id('a1')", d));
		assertEquals("[ ]", nodes("//comment()", d));
	}

	@Test
	public void documentOrderWithoutDuplicates() throws Exception
	{
		XPathContext b2 = new XPathContext(a.dtm, 13);
		// From node 13, preceding::* gives 6, 8 and 10 but leaves out the ancestor lib; the union
		// puts @id, node 4, first in document order.
		assertEquals("[ 4 6 8 10 ]", nodes("preceding::* | ancestor::*/@id", b2));
		assertEquals("[ 0 2 13 ]", nodes("ancestor-or-self::node()", b2));
		assertEquals("[ 8 15 ]", nodes("//title | //book/title", a));
	}

	@Test
	public void namespaces() throws Exception
	{
		assertEquals("[ 10 ]", nodes("//x:note", a));
		// The namespace axis of x:note yields node 3, the xmlns:x attribute on lib.
		assertEquals("[ 3 ]", nodes("//x:note/namespace::*", a));
		fails("//y:z", "Cannot resolve namespace prefix 'y'");
	}

	@Test
	public void values() throws Exception
	{
		XObject x = eval("count(//book)", a);
		// The type codes are 1 for number, 2 for string and 3 for boolean; string() of a node set
		// uses its first node, giving 2001.
		assertEquals(1, x.getType());
		assertEquals("2", x.toXString().toString());
		x = eval("string(//book/@year)", a);
		assertEquals(2, x.getType());
		assertEquals("2001", x.toString());
		assertEquals(3, eval("true()", a).getType());
		assertEquals("0.3333333333333333", eval("1 div 3", a).toString());
		assertEquals("NaN", eval("0 div 0", a).toString());
		assertEquals("1", eval("position()", a).toString());
		assertEquals("", eval("//nothing", a).toString());
	}

	@Test
	public void errors()
	{
		// Messages are matched by substring: the unclosed predicate, identity() called with two
		// arguments, and upper-case, whose name the message must contain.
		fails("child::*[", "Incorrect XPath expression: child::*[");
		fails("identity(1, 2)", "Wrong arguments for function identity()");
		fails("upper-case('a')", "upper-case");
	}
}
