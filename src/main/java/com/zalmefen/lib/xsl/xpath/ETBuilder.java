package com.zalmefen.lib.xsl.xpath;

import org.jaxen.JaxenException;
import org.jaxen.dom.DOMXPath;

/**
 * Builds the expression tree of an XPath expression.
 */
public class ETBuilder
{
	/**
	 * Creates a builder.
	 */
	public ETBuilder()
	{
	}

	/**
	 * Parses an XPath expression.
	 * @param expression the XPath expression.
	 * @return the compiled expression.
	 */
	public DOMXPath process(String expression)
		throws XPathException
	{
		try
		{
			return new DOMXPath(expression);
		}
		catch(JaxenException e)
		{
			// The expression goes into the message, and the Jaxen exception stays as the cause.
			throw new XPathException("Incorrect XPath expression: " + expression, e);
		}
	}
}
