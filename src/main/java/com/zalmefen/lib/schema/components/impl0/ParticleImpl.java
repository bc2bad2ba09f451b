/*
 * Holds a particle's minOccurs and maxOccurs and its term, reported as component kind 10. accept
 * fills in the term when a reference resolves. An element declaration (kind 5) is kept as it is,
 * while a model group definition (kind 8) is replaced by its model group.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.Particle;
import com.zalmefen.lib.schema.components.SchemaComponentException;

public class ParticleImpl extends BaseImpl implements Particle {
    protected int minOccurs;
    /* Integer.MAX_VALUE = unbounded */
    protected int maxOccurs;
    protected Base term;

    protected ParticleImpl() {
    }

    public int getTypeOfComponent() {
        return 10;
    }

    public Base getTerm() {
        return term;
    }

    public int getMinOccurs() {
        return minOccurs;
    }

    public int getMaxOccurs() {
        return maxOccurs;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        if (prop.equals("term") && toWhat == 5) {
            term = component;
        } else if (prop.equals("term") && toWhat == 8) {
            // the validator knows model groups, not their definitions
            term = ((ModelGroupDefinitionImpl) component).modelGroup;
        } else {
            // Any other property name or target kind throws SchemaComponentException.
            throw new SchemaComponentException();
        }
    }
}
