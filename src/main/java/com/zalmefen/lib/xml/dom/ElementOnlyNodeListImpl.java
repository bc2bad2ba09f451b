/*
 * Copies the element nodes of a node list when constructed, so later changes to the source list do
 * not show here.
 */
package com.zalmefen.lib.xml.dom;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * The element nodes of a node list.
 * </p>
 */
public class ElementOnlyNodeListImpl
        implements NodeList
{
    private ArrayList elements = new ArrayList();

    public ElementOnlyNodeListImpl(NodeList list)
    {
        for (int i = 0; i < list.getLength(); i++)
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
                elements.add(list.item(i));
    }

    public Node item(int index)
    {
        // An index outside 0..size-1 yields null instead of throwing.
        return index >= 0 && index < elements.size() ? (Node) elements.get(index) : null;
    }

    public int getLength()
    {
        return elements.size();
    }
}
