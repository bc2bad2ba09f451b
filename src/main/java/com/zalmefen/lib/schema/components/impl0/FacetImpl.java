/*
 * Carries a constraining facet as a name, value and fixed flag, all set once by the constructor,
 * and reports component kind 14. A facet takes no resolved references, so accept always throws
 * SchemaComponentException.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.Facet;
import com.zalmefen.lib.schema.components.SchemaComponentException;

public class FacetImpl extends BaseImpl implements Facet {
    protected String name;
    protected String value;
    protected boolean fixed;

    protected FacetImpl(String name, String value, boolean fixed) {
        this.name = name;
        this.value = value;
        this.fixed = fixed;
    }

    public int getTypeOfComponent() {
        return 14;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        throw new SchemaComponentException();
    }
}
