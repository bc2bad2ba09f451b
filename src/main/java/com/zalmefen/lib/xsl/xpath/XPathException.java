package com.zalmefen.lib.xsl.xpath;

import com.zalmefen.lib.xsl.xslt.XSLException;

/**
 * Exception to be thrown by XPath operations.
 */
public class XPathException
	extends XSLException
{
	/**
	 * Position (unit measurement dependent on the process) where the exception occured.
	 */
	private int position = -1;

	/**
	 * Creates an exception for a (XPath) processing problem.
	 */
	public XPathException(String s)
	{
		super(s);
	}

	/**
	 * Creates an Expression exception passing the original exception that occured.
	 */
	public XPathException(String s, Exception e)
	{
		super(s, e);
	}

	/**
	 * Creates an Expression exception with the given position; a negative position is not shown.
	 */
	public XPathException(String s, int position)
	{
		// A negative position leaves the message unchanged. Example: ("Bad token", 5) gives "Bad
		// token (At position 5)".
		super(s + (position < 0 ? "" : " (At position " + position + ")"));
	}
}
