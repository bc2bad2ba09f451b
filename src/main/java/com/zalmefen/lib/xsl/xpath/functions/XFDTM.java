package com.zalmefen.lib.xsl.xpath.functions;

import com.zalmefen.lib.xsl.xpath.XFunction;
import com.zalmefen.lib.xsl.xpath.XPathContext;
import com.zalmefen.lib.xsl.xpath.XPathException;
import com.zalmefen.lib.xsl.xpath.xobjects.XObject;

/**
 * Function dtm(). Returns the node table of the DTM, so the node numbers can be read.
 */
public final class XFDTM
	implements XFunction
{
	/**
	 * Returns the name of the function.
	 */
	public String getFunctionName()
	{
		return "dtm";
	}

	/**
	 * Accepts no argument.
	 */
	public boolean confirmArgumentTypes(XObject[] arguments)
	{
		// Any argument makes the adapter raise a FunctionCallException.
		return arguments.length == 0;
	}

	/**
	 * Executes the function.
	 */
	public XObject execute(XObject[] arguments, XPathContext xpc)
		throws XPathException
	{
		// Ignores the context node; the table covers the whole DTM, one line per node.
		return new XObject(xpc.dtm.toString());
	}
}
