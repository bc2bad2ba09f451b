package com.zalmefen.lib.xsl.xpath;

/**
 * Context of an XPath evaluation: the DTM and the context node.
 */
public class XPathContext
{
	/**
	 * The DTM holding the nodes.
	 */
	public DTM dtm;

	/**
	 * Number of the context node.
	 */
	public int node;

	/**
	 * Creates a context.
	 * @param dtm the DTM.
	 * @param node number of the context node.
	 */
	public XPathContext(DTM dtm, int node)
	{
		this.dtm = dtm;
		// node is a DTM number, and 0 is the document node.
		this.node = node;
	}
}
