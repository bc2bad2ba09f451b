package com.zalmefen.lib.xsl.xslt;

import org.jaxen.NamespaceContext;

import java.util.Hashtable;

/**
 * Collects the prefix declarations of a document and resolves the prefixes
 * used in XPath queries through them.
 */
public class NamespaceManager
	implements NamespaceContext
{
	/**
	 * Prefix to URI table.
	 */
	private Hashtable namespaces = new Hashtable();

	/**
	 * Declares a prefix. The first URI declared for a prefix is kept; the
	 * default namespace (empty prefix) is not kept.
	 * @param prefix the prefix.
	 * @param uri the namespace URI.
	 */
	public void declare(String prefix, String uri)
	{
		// The default namespace is skipped because unprefixed XPath names mean no namespace. A
		// later URI for a prefix already known is ignored.
		if (prefix != null && prefix.length() > 0 && !namespaces.containsKey(prefix))
			namespaces.put(prefix, uri);
	}

	/**
	 * Translates a prefix to its namespace URI.
	 * @param prefix the prefix.
	 * @return the URI, or null if the prefix is not declared.
	 */
	public String translateNamespacePrefixToUri(String prefix)
	{
		// Hashtable rejects null keys, hence the guard.
		return prefix == null ? null : (String)namespaces.get(prefix);
	}
}
