/*
 * Holds a union's member simple types, both inline children and referenced names resolved during
 * prepare, and validates a string by trying the members in turn.
 */
package com.zalmefen.lib.schema.validation;

import java.util.Vector;

/**
 * Represents an xsd:union element.
 */
public final class VUnion extends VBase {

    /**
     * Parallel to memberTypesLocals: index i of both arrays names one referenced member type.
     */
    private String[] memberTypesUris;
    private String[] memberTypesLocals;
    private Vector memberTypes = new Vector(); // <VSimpleType>
    
    protected VUnion() {
    }

    protected VUnion init(String[] memberTypesUris, String[] memberTypesLocals) {
        clear();
        this.memberTypesUris = memberTypesUris;
        this.memberTypesLocals = memberTypesLocals;
        return this;
    }
    
    protected void clear() {
        super.clear();
        memberTypesUris = null;
        memberTypesLocals = null;
        memberTypes.clear();
    }

    
   protected int getType() {
        return 18;
    }


    protected void addChild(VBase c) {
        int tc = c.getType();
        if(tc != 16) {
            err("", "");
        }
        memberTypes.add(c);
    }
    
    
    
    protected void prepare() {
        // Inline members are prepared first and resolved references are appended after them, so
        // validate tries inline members first; the referenced types are added here but not
        // prepared.
        for(int i=0; i<memberTypes.size(); i++) {
            ((VBase) memberTypes.get(i)).prepare();
        }
        if(memberTypesUris != null) {
            for(int i=0; i<memberTypesUris.length; i++) {
                VBase x = findType(memberTypesUris[i], memberTypesLocals[i]);
                if(x.getType() != 16) {
                    err("", "");
                }
                memberTypes.add(x);
            }
        }
    }
    
    
    
    protected void validate(String s) {
        // Any exception from a member counts as a rejection, and if no member accepts, the value
        // is reported through err. With no members at all, every value reaches err.
        int n = memberTypes.size();
        // The first member type that accepts the value wins
        for(int i=0; i<n; i++) {
            VSimpleType vst = (VSimpleType) memberTypes.get(i);
            try {
                vst.validate(s);
                return;
            } catch(Exception e) {
                continue;
            }
        }
        err("", "");
    }

}
