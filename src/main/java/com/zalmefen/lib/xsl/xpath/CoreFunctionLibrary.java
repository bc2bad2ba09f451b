package com.zalmefen.lib.xsl.xpath;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Function library. Subclasses bind their functions with p() in their
 * constructor; the binding is global and a later binding of a name replaces
 * the earlier one. The core XPath functions are not held here.
 */
public class CoreFunctionLibrary
{
	/**
	 * Bound functions, by name.
	 */
	private static final Hashtable functions = new Hashtable();

	/**
	 * Binds a function under its name.
	 * @param xf the function.
	 */
	protected static void p(XFunction xf)
	{
		// One static table serves all subclasses. Binding an existing name replaces it, and a null
		// name throws.
		functions.put(xf.getFunctionName(), xf);
	}

	/**
	 * Returns the bound functions.
	 */
	static Enumeration getFunctions()
	{
		// The enumeration order is unspecified.
		return functions.elements();
	}
}
