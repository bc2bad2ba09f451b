/*
 * Collects the facet children of a restriction and checks a lexical value against all of them in
 * one pass. It remembers whether any pattern and any enumeration matched, and reports those two
 * only after the loop.
 */
package com.zalmefen.lib.schema.validation;

import java.util.Vector;

/**
 * The facets of a restriction. Patterns are OR-ed, enumerations are OR-ed,
 * all the other facets must hold.
 */
final class FacetStuff {

    private VBase owner;
    private Vector facets = new Vector(); // <VFacet>

    FacetStuff(VBase owner) {
        this.owner = owner;
    }

    void addChild(VFacet f) {
        facets.add(f);
    }

    void clear() {
        facets.clear();
    }

    void prepare() {
    }

    void validate(String s) {
        boolean hasPattern = false, patternOk = false;
        boolean hasEnumeration = false, enumerationOk = false;
        for(int i=0; i<facets.size(); i++) {
            VFacet f = (VFacet) facets.get(i);
            int t = f.getType();
            // Codes 104 and 105 are pattern and enumeration in getNameOfComponent. With patterns
            // "a" and "b", the value "b" fails the first and passes the second, so patternOk ends
            // true.
            if(t == 104) {
                hasPattern = true;
                // Once patternOk is true, the || skips calling validate on the remaining patterns.
                patternOk = patternOk || f.validate(s);
            } else if(t == 105) {
                hasEnumeration = true;
                enumerationOk = enumerationOk || f.validate(s);
            } else if(!f.validate(s)) {
                owner.err("", "'"+s+"' does not satisfy the facet "+VBase.getNameOfComponent(t)+"='"+f.getValue()+"'.");
            }
        }
        if(hasPattern && !patternOk)
            owner.err("", "'"+s+"' does not match any pattern.");
        if(hasEnumeration && !enumerationOk)
            owner.err("", "'"+s+"' is not one of the enumerated values.");
    }
}
