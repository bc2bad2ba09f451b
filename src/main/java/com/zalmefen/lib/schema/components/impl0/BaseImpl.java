/*
 * Shared state for impl0 components: the owning schema, the schema element the component came
 * from, and a built-in flag that ComponentPrinter uses to skip predefined components. Subclasses
 * supply their kind code and accept, which receives each resolved reference together with the name
 * of the property it fills.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.Schema;

import org.w3c.dom.Element;

public abstract class BaseImpl implements Base {
    protected boolean builtIn;
    private Schema ownerSchema;
    /* the schema element this component was made from */
    private Element associated;

    protected BaseImpl() {
    }

    protected void setOwnerSchema(Schema schema) {
        ownerSchema = schema;
    }

    public Schema getOwnerSchema() {
        return ownerSchema;
    }

    protected void setAssociated(Element e) {
        associated = e;
    }

    /* the work is done in accept() */
    protected void finalizeResolution() {
    }

    public abstract int getTypeOfComponent();

    protected abstract void accept(Base component, int toWhat, String prop,
                                   LoaderImpl loader);
}
