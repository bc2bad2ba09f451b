/*
 * A term with minimum and maximum occurrence counts.
 */
package com.zalmefen.lib.schema.components;

public interface Particle extends Base {
    public Base getTerm();
    public int getMinOccurs();
    /* Integer.MAX_VALUE means unbounded */
    public int getMaxOccurs();
}
