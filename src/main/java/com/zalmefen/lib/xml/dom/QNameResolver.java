package com.zalmefen.lib.xml.dom;

import org.w3c.dom.Element;

/**
 * <p>
 * Resolves qualified names against the namespace declarations in scope of an element.
 * </p>
 */
public class QNameResolver
{
    /**
     * Returns the URI of a prefix: for a named prefix null when it is undeclared,
     * for "" the default namespace or "".
     */
    public static String prefixToURI(String prefix, Element e)
    {
        // prefix must not be null; DOM names the default namespace with null, not "".
        if (prefix.isEmpty())
        {
            String uri = e.lookupNamespaceURI(null);
            // No default namespace in scope reads as "".
            return uri == null ? "" : uri;
        }
        return e.lookupNamespaceURI(prefix);
    }

    /** The part of the qname after the first ':', or all of it. */
    public static String qnameToLocalName(String qname)
    {
        qname = qname.trim();
        int i = qname.indexOf(':');
        // "p:a" gives "a"; surrounding blanks are trimmed first.
        return i < 0 ? qname : qname.substring(i + 1);
    }

    /** The URI of the qname's prefix; never null ("" when none). */
    public static String qnameToURI(String qname, Element e)
    {
        qname = qname.trim();
        int i = qname.indexOf(':');
        String uri = prefixToURI(i < 0 ? "" : qname.substring(0, i), e);
        // An undeclared prefix also yields "" here instead of null.
        return uri == null ? "" : uri;
    }
}
