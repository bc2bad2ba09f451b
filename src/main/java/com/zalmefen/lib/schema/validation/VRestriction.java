/*
 * Represents a restriction of a base simple type. addChild sends facets to a FacetStuff helper,
 * codes 3, 5 and 22 to an AttributeStuff helper, and an inline type of code 16 to base. prepare
 * prepares an inline base or else looks one up by name. validate(String) checks a value only
 * against the collected facets, and the element form of validate does nothing.
 */
package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;

final
public class VRestriction extends VBase {

    private String  baseUri, baseLocal;
    private VSimpleType base;
    private VParticleBase particle;

    // validation components
    private AttributeStuff stuff = new AttributeStuff(this);
    private FacetStuff facetStuff = new FacetStuff(this);

    protected VRestriction() {
    }

    protected VRestriction init(String baseUri, String baseLocal) {
        clear();
        this.baseUri = baseUri;
        this.baseLocal = baseLocal;
        return this;
    }

    protected void clear() {
        super.clear();
        base = null;
        particle = null;
        stuff.clear();
        facetStuff.clear();
    }

    protected int getType() {
        return 19;
    }

    protected void addChild(VBase child) {
        int childType = child.getType();
        // isFacet is tested before the switch, so facets never reach its default branch.
        if( child.isFacet() )
            facetStuff.addChild((VFacet)child);
        else
            switch (childType) {
            case 3:
            case 5:
            case 22:
                stuff.addChild(child);
                break;
            case 16:
                base = (VSimpleType)child;
                break;
            default:
                err("", "");
                break;
            }
    }

    public void prepare() {
        // An inline base comes first. The named base is looked up only when none was added, and it
        // is not prepared here.
        if( base!=null )
            base.prepare();
        if( base==null )
            base = (VSimpleType)findType(baseUri, baseLocal);
        if( particle!=null )
            particle.prepare();
        stuff.prepare();
        facetStuff.prepare();
    }

    //////////////////////////////////////////////////
    // validation relevant methods follow
    //////////////////////////////////////////////////

    // checks a simple value against the facets
    public void validate(String s) {
        facetStuff.validate(s);
    }

    // element content is not checked for a restriction
    public void validate(ElementIterator it, Element e) { }



}
