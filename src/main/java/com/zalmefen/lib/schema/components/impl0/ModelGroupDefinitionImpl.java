/*
 * Names a model group, reported as component kind 8. ParticleImpl replaces a reference to this
 * definition with its modelGroup field, so that field must be set by then or the particle's term
 * becomes null. accept always throws.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.ModelGroup;
import com.zalmefen.lib.schema.components.ModelGroupDefinition;
import com.zalmefen.lib.schema.components.SchemaComponentException;

public class ModelGroupDefinitionImpl extends QualifiedBaseImpl
    implements ModelGroupDefinition {
    protected ModelGroup modelGroup;

    protected ModelGroupDefinitionImpl() {
    }

    public int getTypeOfComponent() {
        return 8;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        throw new SchemaComponentException();
    }
}
