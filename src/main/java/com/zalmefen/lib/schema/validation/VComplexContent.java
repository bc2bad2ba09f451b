/*
 * Holds the single restriction or extension child of a complex content node and forwards prepare
 * and validate to it.
 */
package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;

/**
 * Represents an xsd:complexContent element.
 */
public final class VComplexContent extends VBase {
    
    /**
     * Null after clear; prepare and validate dereference it, so a child must have been added
     * first.
     */
    private VBase content;
    
    protected VComplexContent() {
    }

    
    protected VComplexContent init() {
        clear();
        return this;
    }
    
    
    protected void clear() {
        super.clear();
        content = null;
    }


    protected void prepare() {
        content.prepare();
    }



    protected int getType() {
        return 21;
    }
    
    
    
    protected void addChild(VBase c) {
        int tc = c.getType();
        // Only children of type 19 or 23 are kept, and a later one replaces an earlier one.
        if(tc == 19 || tc == 23) {
            content = c;
        } else {
            err("", "");
        }
    }

    
    
    protected void validate(ElementIterator it, Element e) {
        if(content.getType() == 19) {
            ((VRestriction) content).validate(it, e);
        } else { // extension
            ((VExtension) content).validate(it, e);
        }
    }

}
