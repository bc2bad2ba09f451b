package com.zalmefen.lib.xsl.xpath.functions;

import com.zalmefen.lib.xsl.xpath.XFunction;
import com.zalmefen.lib.xsl.xpath.XPathContext;
import com.zalmefen.lib.xsl.xpath.XPathException;
import com.zalmefen.lib.xsl.xpath.xobjects.XObject;

/**
 * Function f(). A pass-through demo function: returns its first argument, or the empty string if none.
 */
public final class XFF
	implements XFunction
{
	/**
	 * Returns the name of the function.
	 */
	public String getFunctionName()
	{
		return "f";
	}

	/**
	 * Accepts any number of arguments.
	 */
	public boolean confirmArgumentTypes(XObject[] arguments)
	{
		// Any count passes, zero included.
		return true;
	}

	/**
	 * Executes the function.
	 */
	public XObject execute(XObject[] arguments, XPathContext xpc)
		throws XPathException
	{
		// Extra arguments are ignored, and the first is returned unchanged, node-sets included.
		// f() gives the empty string.
		return arguments.length == 0 ? new XObject("") : arguments[0];
	}
}
