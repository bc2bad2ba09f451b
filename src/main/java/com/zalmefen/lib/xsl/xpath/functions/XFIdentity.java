package com.zalmefen.lib.xsl.xpath.functions;

import com.zalmefen.lib.xsl.xpath.XFunction;
import com.zalmefen.lib.xsl.xpath.XPathContext;
import com.zalmefen.lib.xsl.xpath.XPathException;
import com.zalmefen.lib.xsl.xpath.xobjects.XObject;

/**
 * Function identity(). Returns its only argument.
 */
public final class XFIdentity
	implements XFunction
{
	/**
	 * Returns the name of the function.
	 */
	public String getFunctionName()
	{
		return "identity";
	}

	/**
	 * Accepts exactly one argument.
	 */
	public boolean confirmArgumentTypes(XObject[] arguments)
	{
		return arguments.length == 1;
	}

	/**
	 * Executes the function.
	 */
	public XObject execute(XObject[] arguments, XPathContext xpc)
		throws XPathException
	{
		// Index 0 exists because the adapter calls execute only after confirmArgumentTypes has
		// accepted exactly one argument.
		return arguments[0];
	}
}
