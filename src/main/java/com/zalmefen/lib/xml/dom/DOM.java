/*
 * Builds an XPath-style path for a node by recursing from the node up through its parents, adding
 * one step per level.
 */
package com.zalmefen.lib.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * <p>
 * Helpers over DOM nodes.
 * </p>
 */
public class DOM
{
    /**
     * Returns the XPath location of a node: <code>/r[1]/b[2]/@c</code>.
     */
    public static String toXPath(Node node)
    {
        switch (node.getNodeType())
        {
            case Node.DOCUMENT_NODE:
                return "/";
            case Node.ELEMENT_NODE:
                // Position counts earlier element siblings with the same name: in
                // <r><b/><c/><b/></r> the second b gets k=2, giving /r[1]/b[2].
                int k = 1;
                for (Node n = node.getPreviousSibling(); n != null; n = n.getPreviousSibling())
                    if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(node.getNodeName()))
                        k++;
                return parentPath(node.getParentNode()) + "/" + node.getNodeName() + "[" + k + "]";
            case Node.ATTRIBUTE_NODE:
                return parentPath(((Attr) node).getOwnerElement()) + "/@" + node.getNodeName();
            default:
                return parentPath(node.getParentNode()) + "/text()";
        }
    }

    private static String parentPath(Node parent)
    {
        // The document and a missing parent add nothing, so the path of a top element starts with
        // a single slash.
        if (parent == null || parent.getNodeType() == Node.DOCUMENT_NODE)
            return "";
        return toXPath(parent);
    }
}
