/*
 * Adds a here() function that returns the context node's number, and checks that inside a
 * predicate it sees each node being filtered.
 */
package com.zalmefen.lib.xsl.xpath;

import static org.junit.Assert.assertEquals;

import com.zalmefen.lib.xsl.xpath.xobjects.XNodeSet;
import com.zalmefen.lib.xsl.xpath.xobjects.XObject;

import org.junit.Test;

public class FunctionLibraryTest
{
	/** Binds here(): the number of the context node. */
	static class HereLibrary extends CoreFunctionLibrary
	{
		HereLibrary()
		{
			p(new XFunction()
			{
				public String getFunctionName()
				{
					return "here";
				}

				public boolean confirmArgumentTypes(XObject[] arguments)
				{
					return arguments.length == 0;
				}

				public XObject execute(XObject[] arguments, XPathContext xpc)
				{
					return new XObject(Double.valueOf(xpc.node));
				}
			});
		}
	}

	@Test
	public void boundFunctionSeesFilteredNode() throws Exception
	{
		// The instance is not kept; building it is enough for here() to be found by later
		// evaluations.
		new HereLibrary();
		XPathContext a = XPathTest.build(XPathTest.A_XML);
		assertEquals(13, ((XNodeSet)XPathTest.eval("//book[here() = 13]", a)).firstInDocumentOrder());
		// The elements numbered above 6 are 8, 10, 13 and 15, which gives 4.
		assertEquals("4", XPathTest.eval("count(//*[here() > 6])", a).toString());
	}
}
