/*
 * Holds one attributeGroup. A definition keeps its declarations in its own AttributeStuff. A
 * reference looks up the named top-level group on each getStuff call and uses that group's stuff
 * instead, so its own stuff stays empty.
 */
package com.zalmefen.lib.schema.validation;

/**
 * Represents an xsd:attributeGroup element, a definition or a reference.
 */
public final class VAttributeGroup extends VBase implements Named {

    private String name;
    private String refUri, refLocal;
    private AttributeStuff stuff = new AttributeStuff(this);

    protected VAttributeGroup() {
    }

    protected VAttributeGroup init(String name, String refUri, String refLocal) {
        clear();
        this.name = name;
        this.refUri = refUri;
        this.refLocal = refLocal;
        return this;
    }

    protected void clear() {
        super.clear();
        name = null;
        refUri = null;
        refLocal = null;
        stuff.clear();
    }

    public String getName() {
        return name;
    }

    protected int getType() {
        return 5;
    }

    protected void addChild(VBase child) {
        stuff.addChild(child);
    }

    public void prepare() {
        // Only a definition prepares its own declarations; a reference leaves its local stuff
        // untouched.
        if( refLocal==null )
            stuff.prepare();
    }

    // the declarations of this group, or of the referenced one
    protected AttributeStuff getStuff() {
        if( refLocal!=null )
            return findAttributeGroup(refUri, refLocal).getStuff();
        return stuff;
    }
}
