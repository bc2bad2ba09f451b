package com.zalmefen.lib.xml.util;

import org.xml.sax.helpers.NamespaceSupport;

/**
 * <p>
 * Keeps the prefix to namespace URI mappings in scope.
 * Each mapping opens a context, each demapping closes one.
 * </p>
 */
public class NamespaceContainer
{
    private NamespaceSupport support = new NamespaceSupport();

    public NamespaceContainer()
    {
    }

    public void mapPrefix(String prefix, String uri)
    {
        // Every mapping pushes its own context, so demappings must come in the reverse order of
        // the mappings.
        support.pushContext();
        support.declarePrefix(prefix, uri);
    }

    public void demapPrefix(String prefix)
    {
        // Pops the newest context, whatever prefix is given.
        support.popContext();
    }

    /** The URI mapped to the prefix, or null. */
    public String getPrefixURI(String prefix)
    {
        return support.getURI(prefix);
    }
}
