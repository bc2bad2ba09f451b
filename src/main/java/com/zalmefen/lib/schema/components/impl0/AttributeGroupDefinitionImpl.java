/*
 * Attribute group, kind code 2, collecting attribute uses and a wildcard. A nested group reference
 * arrives through accept as "attribute uses": the referenced group's current uses are appended and
 * the wildcards combined through WildcardImpl.intersect, so the nested group must be complete
 * before it is merged.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.AttributeGroupDefinition;
import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.schema.components.Wildcard;

import java.util.Vector;

public class AttributeGroupDefinitionImpl extends QualifiedBaseImpl
    implements AttributeGroupDefinition {
    protected Vector attributeUses = new Vector();
    protected Wildcard attributeWildcard;

    protected AttributeGroupDefinitionImpl() {
    }

    public int getTypeOfComponent() {
        return 2;
    }

    /* a nested xs:attributeGroup ref */
    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        if (prop.equals("attribute uses")) {
            AttributeGroupDefinitionImpl group = (AttributeGroupDefinitionImpl) component;
            // Copies the referenced group's uses as they stand now; addAll keeps any duplicates.
            attributeUses.addAll(group.attributeUses);
            attributeWildcard = WildcardImpl.intersect(attributeWildcard, group.attributeWildcard);
        } else {
            throw new SchemaComponentException();
        }
    }
}
