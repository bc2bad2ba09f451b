package com.zalmefen.lib.xsl.xslt;

/**
 * Base exception of the XSL processing (XPath and XSLT).
 */
public class XSLException
	extends Exception
{
	/**
	 * Creates an exception with a message.
	 */
	public XSLException(String s)
	{
		super(s);
	}

	/**
	 * Creates an exception with a message, keeping the original exception as the cause.
	 */
	public XSLException(String s, Exception e)
	{
		// The cause is kept, so stack traces show the underlying exception.
		super(s, e);
	}
}
