/*
 * Represents an extension of a base type. Validation runs the base type on the element's children
 * first, then an optional particle added by the extension. init records the base name and whether
 * the parent has code 20. prepare sets that flag again from the parent, calls err for a parent
 * other than 20 or 21, and resolves the base with findType. addChild routes attribute codes to an
 * AttributeStuff helper and particle codes to content, calling err for a particle under a code 20
 * parent.
 */
package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;

final
public class VExtension extends VBase {

    private boolean     isExtensionWithSimpleContent;
    private String      baseUri, baseLocal;
    private VTypeBase base;

    // validation components
    private AttributeStuff     attributeStuff = new AttributeStuff(this);
    private VParticleBase content;

    protected VExtension() {
    }

    /**
     * getParent must already be set when init runs, because the flag is read from it here.
     */
    protected VExtension init(String baseUri, String baseLocal) {
        this.baseUri = baseUri;
        this.baseLocal = baseLocal;
        if(baseLocal==null)
            err("", "'base' required for an extension.");

        isExtensionWithSimpleContent = getParent().getType()==20;

        return this;
    }

    protected void clear() {
        super.clear();
        attributeStuff.clear();
        baseUri = null;
        baseLocal = null;
        content = null;
        base = null;
    }

    protected void prepare() {
        int parentType = getParent().getType();
        if( parentType==20 )
            isExtensionWithSimpleContent = true;
        else
        if( parentType==21 )
            isExtensionWithSimpleContent = false;
        else
            err("","");

        // The base is resolved only here, so validate relies on prepare having run first.
        base = findType( baseUri, baseLocal );
    }

    protected void addChild(VBase child) {
        int childType = child.getType();
        switch (childType) {
        case 3:
        case 5:
        case 22:
            attributeStuff.addChild(child);
            break;
        case 6:
        case 8:
        case 9:
        case 10:
            if( isExtensionWithSimpleContent )
                err("","");
            this.content = (VParticleBase)child;
            break;
        default:
            err("", "");
            break;
        }
    }

    protected int getType() {
        return 23;
    }

    //////////////////////////////////////////////////
    // validation relevant methods follow
    //////////////////////////////////////////////////

    // validates against the base type first, then
    // against the content added by this extension.
    protected void validate(ElementIterator it, Element e) {
        // Base and extension content share one iterator, so the extension's particle sees only the
        // children the base left.
        base.validate(it, e);

        if( content!=null )
            content.validate(it, e);
    }

}
