package com.zalmefen.lib.xsl.xpath;

import com.zalmefen.lib.xsl.xslt.NamespaceManager;

import org.jaxen.dom.NamespaceNode;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.IdentityHashMap;

/**
 * Document table model: a DOM whose nodes are numbered in document order.
 * Built by DTMFactory.
 */
public class DTM
{
	/**
	 * Number of no node.
	 */
	public static final int NONE = -1;

	/**
	 * Namespace of the namespace declaration attributes.
	 */
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

	/**
	 * The document.
	 */
	Document document;

	/**
	 * Prefix declarations of the document.
	 */
	NamespaceManager namespaces;

	/**
	 * Number to node.
	 */
	private ArrayList nodes = new ArrayList();

	/**
	 * Node to number.
	 */
	private IdentityHashMap numbers = new IdentityHashMap();

	/**
	 * Creates an empty DTM.
	 */
	public DTM()
	{
	}

	/**
	 * Returns a context on the document node.
	 */
	public XPathContext getInitialContext()
	{
		// Number 0 is the document node, because DTMFactory adds it before anything else.
		return new XPathContext(this, 0);
	}

	/**
	 * Returns the node with number x.
	 */
	public Node getNode(int x)
	{
		return (Node)nodes.get(x);
	}

	/**
	 * Returns the number of a node, or NONE. A namespace node gets the number
	 * of the attribute that declares it.
	 */
	public int indexOf(Node n)
	{
		if (n instanceof NamespaceNode)
		{
			String prefix = n.getNodeName();
			// An empty prefix is the default namespace, and DTMFactory stores its declaration
			// under the local name xmlns.
			String name = prefix == null || prefix.length() == 0 ? "xmlns" : prefix;
			// The nearest element is checked first, so an inner redeclaration wins over an outer
			// one. A prefix that no element declares gives NONE.
			for(Node e = n.getParentNode(); e != null && e.getNodeType() == Node.ELEMENT_NODE; e = e.getParentNode())
			{
				Attr a = ((Element)e).getAttributeNodeNS(XMLNS, name);
				if (a != null)
					return indexOf(a);
			}
			return NONE;
		}

		// Identity lookup: only the very node numbered here is found, never an equal copy.
		Integer i = (Integer)numbers.get(n);
		return i == null ? NONE : i.intValue();
	}

	/**
	 * Gives a node the next number.
	 * @return the number.
	 */
	int add(Node n)
	{
		// Numbers run from 0 in call order, so callers must add nodes in document order.
		int i = nodes.size();
		nodes.add(n);
		numbers.put(n, Integer.valueOf(i));
		return i;
	}

	/**
	 * Returns the node table, one line per node.
	 */
	public String toString()
	{
		StringBuffer b = new StringBuffer();
		for(int i=0; i<nodes.size(); i++)
		{
			Node n = (Node)nodes.get(i);
			// DOM gives attributes no parent node, so the owner element is used instead.
			Node parent = n.getNodeType() == Node.ATTRIBUTE_NODE ? ((Attr)n).getOwnerElement() : n.getParentNode();
			b.append('[').append(i).append("] type=").append(n.getNodeType());
			b.append(" parent=").append(parent == null ? NONE : indexOf(parent));
			b.append(" name='").append(n.getNodeName()).append('\'');
			if (n.getNodeValue() != null)
				b.append(" value='").append(n.getNodeValue()).append('\'');
			b.append('\n');
		}
		return b.toString();
	}
}
