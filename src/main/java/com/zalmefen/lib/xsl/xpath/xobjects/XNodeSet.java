package com.zalmefen.lib.xsl.xpath.xobjects;

import com.zalmefen.lib.xsl.xpath.DTM;
import com.zalmefen.lib.xsl.xpath.IntSetIterator;
import com.zalmefen.lib.xsl.xpath.SegmentedIntSet;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Node-set value; the node numbers are kept in document order, without duplicates.
 */
public class XNodeSet
	extends XObject
{
	/**
	 * The DTM of the nodes.
	 */
	private DTM dtm;

	/**
	 * Node numbers.
	 */
	private SegmentedIntSet set = new SegmentedIntSet();

	/**
	 * Creates a node-set.
	 * @param dtm the DTM of the nodes.
	 * @param nodes the DOM nodes, in any order.
	 */
	public XNodeSet(DTM dtm, List nodes)
	{
		// The node-set holds no value of its own; getValue() builds the node list.
		super(null);
		this.dtm = dtm;
		for(Iterator i = nodes.iterator(); i.hasNext(); )
		{
			int x = dtm.indexOf((Node)i.next());
			// Nodes the DTM has not numbered, such as namespace nodes with no declaring attribute,
			// are left out.
			if (x != DTM.NONE)
				set.add(x);
		}
	}

	/**
	 * Returns 4, the type of a node-set.
	 */
	public int getType()
	{
		return 4;
	}

	/**
	 * Returns the smallest node number, or DTM.NONE if empty.
	 */
	public int firstInDocumentOrder()
	{
		return set.isEmpty() ? DTM.NONE : set.getFirst();
	}

	/**
	 * Returns an iterator over the node numbers in document order.
	 */
	public IntArrayIterator sensitiveIterator()
	{
		// A snapshot sized by count(), so later changes to the set do not affect this iterator.
		int[] a = new int[set.count()];
		IntSetIterator i = set.iterator();
		for(int k=0; i.hasNext(); k++)
			a[k] = i.next();
		return new IntArrayIterator(a);
	}

	/**
	 * Returns the list of the DOM nodes in document order.
	 */
	public Object getValue()
	{
		List r = new ArrayList();
		for(IntArrayIterator i = sensitiveIterator(); i.hasNext(); )
			r.add(dtm.getNode(i.next()));
		return r;
	}

	/**
	 * Returns the string value of the first node, or "".
	 */
	public String toString()
	{
		if (set.isEmpty())
			return "";
		// The string value of the first node, as XPath defines it, obtained through XObject.
		return new XObject(dtm.getNode(set.getFirst())).toString();
	}
}
