/*
 * Annotation component with kind code 0; it holds no resolvable properties, so any reference the
 * loader passes to accept is rejected with a SchemaComponentException.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.SchemaComponentException;

public class AnnotationImpl extends BaseImpl {
    protected AnnotationImpl() {
    }

    public int getTypeOfComponent() {
        return 0;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        throw new SchemaComponentException();
    }
}
