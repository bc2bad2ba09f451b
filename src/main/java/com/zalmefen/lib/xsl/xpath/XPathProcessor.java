package com.zalmefen.lib.xsl.xpath;

import com.zalmefen.lib.xsl.xpath.xobjects.XNodeSet;
import com.zalmefen.lib.xsl.xpath.xobjects.XObject;

import org.jaxen.Context;
import org.jaxen.ContextSupport;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;
import org.jaxen.JaxenException;
import org.jaxen.XPathFunctionContext;
import org.jaxen.dom.DOMXPath;
import org.jaxen.dom.DocumentNavigator;
import org.w3c.dom.Node;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Evaluates XPath expressions over a DTM.
 */
public class XPathProcessor
{
	/**
	 * The DTM queried.
	 */
	private DTM dtm;

	/**
	 * Creates a processor for a DTM.
	 * @param dtm the DTM.
	 */
	public XPathProcessor(DTM dtm)
	{
		this.dtm = dtm;
	}

	/**
	 * Evaluates an expression at a context.
	 * @param et the compiled expression.
	 * @param xpc the context.
	 * @return the value; a node-set is an XNodeSet.
	 */
	public XObject process(DOMXPath et, XPathContext xpc)
		throws XPathException
	{
		// Core functions plus the bound ones
		XPathFunctionContext fc = new XPathFunctionContext(false);
		// Rebuilt on each call, so functions bound after construction are seen.
		for(Enumeration e = CoreFunctionLibrary.getFunctions(); e.hasMoreElements(); )
		{
			XFunction xf = (XFunction)e.nextElement();
			// Registered without a namespace, so expressions call them by bare name.
			fc.registerFunction(null, xf.getFunctionName(), new FunctionAdapter(xf));
		}

		try
		{
			// The DTM's namespace manager resolves the prefixes in the expression. No variables
			// are bound.
			Context c = new Context(new ContextSupport(xpc.dtm.namespaces, fc, null, DocumentNavigator.getInstance()));
			c.setNodeSet(Collections.singletonList(xpc.dtm.getNode(xpc.node)));
			// There is a single context node, so position() and last() both give 1 at the top
			// level.
			c.setPosition(1);
			c.setSize(1);
			return wrap(et.evaluate(c));
		}
		catch(JaxenException e)
		{
			throw new XPathException(e.getMessage(), e);
		}
	}

	/**
	 * Wraps a value of Jaxen into an XObject.
	 */
	private XObject wrap(Object value)
	{
		// A Jaxen node-set is a List, and XNodeSet drops any nodes the DTM has not numbered.
		if (value instanceof List)
			return new XNodeSet(dtm, (List)value);
		if (value instanceof Number)
			return new XObject(Double.valueOf(((Number)value).doubleValue()));
		return new XObject(value);
	}

	/**
	 * Calls a bound function from Jaxen.
	 */
	private class FunctionAdapter
		implements Function
	{
		/**
		 * The function called.
		 */
		private XFunction xf;

		/**
		 * Creates an adapter for a function.
		 */
		FunctionAdapter(XFunction xf)
		{
			this.xf = xf;
		}

		/**
		 * Checks the arguments and executes the function at the context node.
		 */
		public Object call(Context context, List args)
			throws FunctionCallException
		{
			XObject[] a = new XObject[args.size()];
			for(int i=0; i<a.length; i++)
				a[i] = wrap(args.get(i));

			// Checked before execute, so execute may rely on the argument count that its
			// confirmArgumentTypes demands.
			if (!xf.confirmArgumentTypes(a))
				throw new FunctionCallException("Wrong arguments for function " + xf.getFunctionName() + "()");

			try
			{
				// The first context node is mapped back to its DTM number. The result is
				// unwrapped, so a node-set returns as a list of DOM nodes.
				return xf.execute(a, new XPathContext(dtm, dtm.indexOf((Node)context.getNodeSet().get(0)))).getValue();
			}
			catch(XPathException e)
			{
				throw new FunctionCallException(e.getMessage(), e);
			}
		}
	}
}
