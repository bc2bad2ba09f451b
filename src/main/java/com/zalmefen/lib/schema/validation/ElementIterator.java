package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;

/**
 * A peeking cursor over the element children of one node,
 * shared by all the particles of a content model.
 */
public interface ElementIterator {

    /**
     * True while the cursor stands on an element, i.e. current() is not null.
     */
    boolean hasNext();

    // the element the cursor stands on; does not consume it
    Element current();

    /**
     * Moves the cursor to the next element, skipping other nodes.
     */
    void next();
}
