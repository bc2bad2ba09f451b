package com.zalmefen.lib.xsl.xpath;

import com.zalmefen.lib.xml.parser.handlers.EmptyDocHandler;
import com.zalmefen.lib.xml.parser.helpers.CharArray;
import com.zalmefen.lib.xsl.xslt.NamespaceManager;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parser handler that builds the DOM of a DTM, numbering the nodes in
 * document order.
 */
public class DTMFactory
	extends EmptyDocHandler
{
	/**
	 * Namespace of the namespace declaration attributes.
	 */
	private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

	/**
	 * The DTM built.
	 */
	private DTM dtm;

	/**
	 * Collector of the prefix declarations.
	 */
	private NamespaceManager nsm;

	/**
	 * Node that receives the next children.
	 */
	private Node current;

	/**
	 * Prefix and URI pairs declared for the next element.
	 */
	private ArrayList mappings = new ArrayList();

	/**
	 * If the parser is inside the DTD.
	 */
	private boolean inDTD = false;

	/**
	 * Creates a factory; initialize() gives it its DTM.
	 */
	public DTMFactory()
	{
	}

	/**
	 * Sets the DTM to build and the namespace collector.
	 * @param dtm the DTM.
	 * @param nsm the namespace collector, kept by the DTM for its queries.
	 */
	public void initialize(DTM dtm, NamespaceManager nsm)
	{
		this.dtm = dtm;
		this.nsm = nsm;
		// Must run before startDocument. The DTM keeps nsm so that XPath queries resolve prefixes
		// through it.
		dtm.namespaces = nsm;
	}

	/**
	 * Creates the document node.
	 */
	public void startDocument()
		throws Exception
	{
		dtm.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		current = dtm.document;
		// This is the first add, so the document gets number 0.
		dtm.add(dtm.document);
	}

	/**
	 * Collects a prefix declaration and keeps it for the next element.
	 */
	public void startPrefixMapping(String prefix, String uri)
		throws Exception
	{
		nsm.declare(prefix, uri);
		// A flat list of prefix and URI pairs, read two at a time by the next startElementStart.
		mappings.add(prefix);
		mappings.add(uri);
	}

	/**
	 * Creates an element with its namespace declarations.
	 */
	public void startElementStart(String uri, CharArray localName, CharArray qname)
		throws Exception
	{
		// An empty URI means no namespace, which DOM expects as null.
		Element e = dtm.document.createElementNS(uri.length() == 0 ? null : uri, qname.getString());
		current.appendChild(e);
		current = e;
		// The element is numbered before its declarations and attributes, and those come before
		// its children. This gives document order.
		dtm.add(e);

		for(int i=0; i<mappings.size(); i+=2)
		{
			String prefix = (String)mappings.get(i);
			String name = prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix;
			e.setAttributeNS(XMLNS, name, (String)mappings.get(i+1));
			// The lookup is by local name: "xmlns" for the default declaration, the prefix
			// otherwise. DTM.indexOf looks up the same names.
			dtm.add(e.getAttributeNodeNS(XMLNS, prefix.length() == 0 ? "xmlns" : prefix));
		}
		// The declarations belong only to this element.
		mappings.clear();
	}

	/**
	 * Adds an attribute to the current element.
	 */
	public void addAttribute(String uri, CharArray prefix, CharArray localName, CharArray qname, String type, CharArray value)
		throws Exception
	{
		// Attributes arrive right after startElementStart, while current is still that element.
		Element e = (Element)current;
		String ns = uri.length() == 0 ? null : uri;
		e.setAttributeNS(ns, qname.getString(), value.getString());
		Attr a = e.getAttributeNodeNS(ns, localName.getString());
		dtm.add(a);
		// Registers the attribute as an ID, so Document.getElementById can find the element.
		if ("ID".equals(type))
			e.setIdAttributeNode(a, true);
	}

	/**
	 * Goes back to the parent of the element.
	 */
	public void endElement(String uri, CharArray localName, CharArray qname, boolean emptyElement)
		throws Exception
	{
		current = current.getParentNode();
	}

	/**
	 * Adds text to the current element.
	 */
	public void charData(CharArray data, boolean cdata)
		throws Exception
	{
		addText(data.getString());
	}

	/**
	 * Adds CDATA text to the current element.
	 */
	public void onCDSect(CharArray data)
		throws Exception
	{
		addText(data.getString());
	}

	/**
	 * Appends text to the last child if it is a text node, else adds a new text node.
	 */
	private void addText(String s)
	{
		// A DOM document takes no text children, so text outside the root element is dropped.
		if (current == dtm.document)
			return;

		Node last = current.getLastChild();
		// Adjacent character data and CDATA merge into one text node, which keeps the number it
		// got first.
		if (last instanceof Text)
			((Text)last).appendData(s);
		else
			dtm.add(current.appendChild(dtm.document.createTextNode(s)));
	}

	/**
	 * Marks the start of the DTD.
	 */
	public void startDTD(CharArray name, CharArray publicid, CharArray systemid)
		throws Exception
	{
		inDTD = true;
	}

	/**
	 * Marks the end of the DTD.
	 */
	public void endDTD()
		throws Exception
	{
		inDTD = false;
	}

	/**
	 * Adds a comment, unless in the DTD.
	 */
	public void onComment(CharArray data)
		throws Exception
	{
		// Comments inside the DTD do not become nodes.
		if (!inDTD)
			dtm.add(current.appendChild(dtm.document.createComment(data.getString())));
	}

	/**
	 * Adds a processing instruction, unless in the DTD.
	 */
	public void onPI(CharArray target, CharArray data)
		throws Exception
	{
		if (!inDTD)
			dtm.add(current.appendChild(dtm.document.createProcessingInstruction(target.getString(), data.getString())));
	}
}
