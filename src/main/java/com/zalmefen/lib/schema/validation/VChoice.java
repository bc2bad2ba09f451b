package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;

/**
 * Represents an xsd:choice element.
 */
public final class VChoice extends VModelBase {

    protected VChoice() {
    }



    protected int getType() {
        return 8;
    }



    protected boolean isAcceptableChild(int t) {
        return t==2
            || t==6
            || t==8
            || t==9
            || t==10;
    }



    protected boolean isEmptiable() {
        // With minOccurs 0 the whole choice may be skipped; otherwise some branch must be able to
        // match nothing.
        if(getMinOccurs() == 0) return true;
        return hasEmptiableChild();
    }



    /**
     * An empty choice with no children is never emptiable through this test.
     */
    private boolean hasEmptiableChild() {
        for(int i=0; i<getNChildren(); i++) {
            if(getChild(i).isEmptiable()) {
                return true;
            }
        }
        return false;
    }



    // like a sequence: true if a branch can start with the element, or can match nothing
    protected boolean isAcceptable(String uri, String local) {
        for(int i=0; i<getNChildren(); i++) {
            if(getChild(i).isAcceptable(uri, local)) {
                return true;
            }
        }
        return hasEmptiableChild();
    }



    // of the branches that accept the element, the first that cannot be empty
    // is taken, else the first one.
    protected void validateOnce(ElementIterator it) {
        Element e = it.current();
        String uri = e.getNamespaceURI();
        // A missing namespace becomes "", the form the branches are asked with.
        if(uri == null) uri = "";
        String local = e.getLocalName();

        VParticleBase chosen = null;
        for(int i=0; i<getNChildren(); i++) {
            VParticleBase p = getChild(i);
            if(p.isAcceptable(uri, local)) {
                // A branch that can match nothing may accept without taking the element, so a
                // branch that must consume it is preferred.
                if( ! p.isEmptiable()) {
                    chosen = p;
                    break;
                }
                // Otherwise the first accepting branch is kept.
                if(chosen == null) {
                    chosen = p;
                }
            }
        }

        if(chosen != null) {
            chosen.validate(it);
        } else if( ! hasEmptiableChild()) {
            err("", "No branch of the choice accepts "+VBase.formatQName(uri, local)+".", e);
        }
    }

}
