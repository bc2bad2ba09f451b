/*
 * A group of particles under one compositor (all, choice or sequence); getParticles appends them
 * into the caller's Vector.
 */
package com.zalmefen.lib.schema.components;

import java.util.Vector;

public interface ModelGroup extends Base {
    public void getParticles(Vector v);
    public boolean isCompositorAll();
    public boolean isCompositorChoice();
    public boolean isCompositorSequence();
}
