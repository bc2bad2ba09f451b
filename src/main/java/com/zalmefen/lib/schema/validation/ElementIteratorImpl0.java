/*
 * Walks a NodeList by index, keeping index either on an element node or at the list's length once
 * the list is exhausted. The constructor's call to next() moves it from -1 onto the first element.
 */
package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An ElementIterator over a NodeList; nodes other than elements are skipped.
 */
final class ElementIteratorImpl0 implements ElementIterator {

    private NodeList list;
    private int index;

    ElementIteratorImpl0(NodeList list) {
        this.list = list;
        this.index = -1;
        next();
    }

    public boolean hasNext() {
        return index < list.getLength();
    }

    public Element current() {
        return hasNext() ? (Element) list.item(index) : null;
    }

    public void next() {
        index++;
        // Text, comment and other non-element nodes are stepped over, so current() only ever casts
        // element nodes.
        while(index < list.getLength() && list.item(index).getNodeType() != Node.ELEMENT_NODE)
            index++;
    }
}
