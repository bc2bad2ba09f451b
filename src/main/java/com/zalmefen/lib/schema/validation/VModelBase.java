/*
 * Base for model groups. isAcceptableChild decides which child codes addChild keeps, children stay
 * in insertion order, and prepare passes them all to prepareAll.
 */
package com.zalmefen.lib.schema.validation;

import java.util.Vector;

// base for model groups that hold a list of particle children.
abstract
public class VModelBase extends VParticleBase {

    // children of this model group
    protected Vector<VBase> children = new Vector<VBase>();

    protected VModelBase() {
        // Clearing here sets minOccurs and maxOccurs to 1 through the particle base.
        clear();
    }

    protected abstract boolean isAcceptableChild( int childType );

    protected final VModelBase init( ) {
        clear();
        return this;
    }

    protected final void clear() {
        super.clear();
        children.clear();
    }

    protected final void addChild(VBase child) {
        if( !isAcceptableChild( child.getType() ))
            err("","");
        children.add(child);
    }

    public final void prepare() {
        prepareAll(children);
    }

    protected final int getNChildren() {
        return children.size();
    }

    protected final VParticleBase getChild(int index) {
        // The cast expects each accepted child code to belong to a VParticleBase subclass.
        return (VParticleBase)children.get(index);
    }
}
