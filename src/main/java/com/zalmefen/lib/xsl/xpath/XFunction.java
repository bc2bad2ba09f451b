package com.zalmefen.lib.xsl.xpath;

import com.zalmefen.lib.xsl.xpath.xobjects.XObject;

/**
 * Interface to implement a function in a function library.
 */
public interface XFunction
{
	/**
	 * Returns the name of the function.
	 * @return the name of the function.
	 */
	public String getFunctionName();

	/**
	 * Determines if a function has types of arguments that match the types
	 * in a list.
	 * @param arguments values to confirm against.
	 * @return true if acceptable arguments.
	 */
	public boolean confirmArgumentTypes(XObject[] arguments);

	/**
	 * Executes the function with the given arguments and context.
	 * @param arguments list of arguments.
	 * @param xpc context to use in the function.
	 * @return an XObject reference.
	 */
	public XObject execute(XObject[] arguments, XPathContext xpc)
		throws XPathException;
}
