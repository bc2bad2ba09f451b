package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;

/**
 * Represents an xsd:(simple | complex)Type element,
 * or an xsd:anyType
 */
public abstract class VTypeBase extends VBase {

    protected VTypeBase() {
    }

    
    
    abstract String getName();
    
    /**
     * Validates a standalone element against this type.
     */
    abstract void validate(Element e);
    
    
    /**
     * Validates an element reached through a content-model iterator.
     */
    abstract void validate(ElementIterator it, Element e);

}
