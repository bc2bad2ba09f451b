package com.zalmefen.lib.xsl.xpath.xobjects;

import com.zalmefen.lib.xsl.xpath.XPathException;

import org.jaxen.dom.DocumentNavigator;
import org.jaxen.function.StringFunction;

/**
 * Value of an XPath expression: a number (Double), a string or a boolean.
 * Node-sets are XNodeSet.
 */
public class XObject
{
	/**
	 * The value.
	 */
	private Object value;

	/**
	 * Creates a value.
	 * @param value a Double, String or Boolean.
	 */
	public XObject(Object value)
	{
		this.value = value;
	}

	/**
	 * Returns the type: 1 number, 2 string, 3 boolean (4 is a node-set).
	 */
	public int getType()
	{
		if (value instanceof Number)
			return 1;
		if (value instanceof Boolean)
			return 3;
		// Anything that is neither a Number nor a Boolean reports 2, null included.
		return 2;
	}

	/**
	 * Returns the string value as an XObject.
	 */
	public XObject toXString()
		throws XPathException
	{
		return new XObject(toString());
	}

	/**
	 * Returns the value.
	 */
	public Object getValue()
	{
		return value;
	}

	/**
	 * Returns the XPath string value.
	 */
	public String toString()
	{
		// Jaxen applies the XPath string() rules, so a Double 2.0 gives "2" and a node gives its
		// string value.
		return StringFunction.evaluate(value, DocumentNavigator.getInstance());
	}
}
