/*
 * Models a sequence content particle whose children must match in order, all reading from one
 * shared element iterator.
 */
package com.zalmefen.lib.schema.validation;

/**
 * Represents an xsd:sequence element.
 */
public final class VSequence extends VModelBase {

    protected VSequence() {
    }
  
    
    
    protected int getType() {
        return 9;
    }
    
    
    
    protected boolean isAcceptableChild(int t) {
        return t==2
            || t==6
            || t==8
            || t==9
            || t==10;
    }
    
    
    
    protected boolean isEmptiable() {
        // Empty when minOccurs is 0 or every child is emptiable, so a sequence with no children
        // counts as emptiable.
        if(getMinOccurs() == 0) return true;
        for(int i=0; i<getNChildren(); i++) {
            if( ! getChild(i).isEmptiable()) {
                return false;
            }
        }
        return true;
    }
    
    
    
    protected boolean isAcceptable(String uri, String local) {
        // Scans children in order: the first child that accepts gives true, and a non-emptiable
        // child that does not accept stops the scan with false. For example, children (optional a,
        // required b) accept b but not c.
        for(int i=0; i<getNChildren(); i++) {
            VParticleBase p = getChild(i);
            if(p.isAcceptable(uri, local)) {
                return true;
            }
            if( ! p.isEmptiable()) {
                return false;
            }
        }
        return true;
    }
    
    

    protected void validateOnce(ElementIterator it) {
        for(int i=0; i<getNChildren(); i++) {
            getChild(i).validate(it);
        }
    }

}
