/*
 * Represents an all, choice or sequence group that holds its particles in order, reported as
 * component kind 7. getParticles appends to a Vector the caller passes in rather than returning
 * one. The compositor codes are 1, 2 and 3; any other value makes all three tests false. accept
 * always throws.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.ModelGroup;
import com.zalmefen.lib.schema.components.SchemaComponentException;

import java.util.Vector;

public class ModelGroupImpl extends BaseImpl implements ModelGroup {
    /* 1 = all, 2 = choice, 3 = sequence */
    protected int compositor;
    protected Vector particles = new Vector();

    protected ModelGroupImpl() {
    }

    public int getTypeOfComponent() {
        return 7;
    }

    public void getParticles(Vector v) {
        v.addAll(particles);
    }

    public boolean isCompositorAll() {
        return compositor == 1;
    }

    public boolean isCompositorChoice() {
        return compositor == 2;
    }

    public boolean isCompositorSequence() {
        return compositor == 3;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        throw new SchemaComponentException();
    }
}
