/*
 * Holds one complex type definition of a schema. init reads its abstract, block and final
 * settings. addChild sends attribute children to an AttributeStuff helper and keeps one other
 * child as the content, and prepare passes preparation down to both. validate(Element) checks
 * attributes here unless the content code is 20 or 21. It then walks the element's child nodes
 * through the content and calls err if any are left unconsumed. init calls clear first, so an
 * instance can be reused.
 */
package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;

final
public class VComplexType extends VTypeBase {

    private String name;
    private boolean isAbstract;
    private boolean blockExtension;
    private boolean blockRestriction;
    private boolean finalExtension;
    private boolean finalRestriction;
    private boolean isMixed;

    // Validation Components
    private VBase content;
    private AttributeStuff stuff = new AttributeStuff(this);

    private static final String[] BLOCK_ITEMS = {
        "extension",
        "restriction",
        "substitution",
    };
    private static final String[] FINAL_ITEMS = {
        "extension",
        "restriction",
    };

    
    protected VComplexType() {
    }

    /**
     * The schema's blockDefault and finalDefault are passed to parseList as fallbacks, and '#all'
     * is the keyword for the whole list. Flags are read by index in BLOCK_ITEMS and FINAL_ITEMS
     * order, so only the first two block flags are stored here.
     */
    protected VComplexType init(String name, String sAbstract, String sBlock, String sFinal) {
        clear();
        this.name = name;
        this.isAbstract = parseBoolean(sAbstract, false, "abstract");
        VSchema vschema = getOwnerSchema();
        boolean[] flags = parseList(sBlock, BLOCK_ITEMS, vschema.getBlockDefault(), "#all", "block");
        this.blockExtension = flags[0];
        this.blockRestriction = flags[1];
        flags = parseList(sFinal, FINAL_ITEMS, vschema.getFinalDefault(), "#all", "final");
        this.finalExtension = flags[0];
        this.finalRestriction = flags[1];
        return this;
    }

    protected void addChild(VBase child) {
        int childType = child.getType();
        switch (childType) {
        // Codes 3, 5 and 22 are attribute-related and go to the helper, which may receive any
        // number of them.
        case 3:
        case 5:
        case 22:
            stuff.addChild(child);
            break;
        case 4:
        case 6:
        case 7:
        case 8:
        case 9:
        case 16:
            // Only one content child is expected, so err is called when one is already set.
            if( content!=null )
                err("",""); // there can be only one content
            content = child;
            break;
        case 20:
        case 21:
            if( content!=null )
                err("",""); // there can be only one content
            content = child;
            break;
        default:
            err("","");
            break;
        }
    }

    protected void clear() {
        super.clear();
        name = null;
        content = null;
        stuff.clear();;
    }

    /**
     * Content is optional, while the attribute helper is always prepared.
     */
    public void prepare() {
        if( content!=null )
            content.prepare();
        stuff.prepare();
    }

    protected int getType() {
        return 4;
    }

    protected String getName() { return name; }

    //////////////////////////////////////////////////
    // validation relevant methods follow
    //////////////////////////////////////////////////

    // called for an element that has this type.
    // attributes are checked here unless the content
    // is simple content or complex content.
    protected void validate( Element e ) {
        // validate the attributes
        if( content==null
        || (content.getType()!=21 && content.getType()!=20) )
            stuff.validate(e);

        // The same iterator is passed to the content validation, so after it returns, hasNext
        // tells whether child nodes were left unconsumed.
        ElementIterator it = new ElementIteratorImpl0(e.getChildNodes());

        validate(it, e);

        // Leftovers mean the content stopped early. For example, a particle with maxOccurs 1 that
        // accepts one child leaves a second matching child here.
        if( it.hasNext() )
            err("","");
    }

    protected void validate( ElementIterator it, Element e ) {
        // Without content the iterator is left untouched, so any child present makes the caller's
        // hasNext check call err.
        if( content==null )
            return;
        // Codes 20 and 21 also receive the element itself. Every other content is cast to
        // VParticleBase and consumes from the iterator only.
        int t = content.getType();
        if( t==20) {
            ((VSimpleContent)content).validate(it, e);
            return;
        }
        if( t==21) {
            ((VComplexContent)content).validate(it, e);
            return;
        }

        // simple/complex content
        if( t==21)
            ((VComplexContent)content).validate(it, e);
        else
        if( t==20)
            ((VSimpleContent)content).validate(it, e);
        else
        // model group known as all/sequence/choice
            ((VParticleBase)content).validate(it);
    }
}
