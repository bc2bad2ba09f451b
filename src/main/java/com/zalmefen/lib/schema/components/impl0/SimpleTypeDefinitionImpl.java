/*
 * Represents one simple type definition whose properties are either set directly by SchemaImpl for
 * built-ins or filled in by accept as references are resolved. Facets, pattern presence and
 * fundamental facets are derived by walking baseTypeDefinition upward, so the base chain should be
 * in place before they are read. A null base ends each walk, and getFacets also stops at a base
 * equal to the type itself.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.Facet;
import com.zalmefen.lib.schema.components.FundamentalFacets;
import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.schema.components.SimpleTypeDefinition;
import com.zalmefen.lib.schema.components.TypeDefinitionBase;

import java.util.Vector;

public class SimpleTypeDefinitionImpl extends TypeDefinitionBaseImpl 
    implements SimpleTypeDefinition {
    // for SimpleTypeDefinition
    protected SimpleTypeDefinition baseTypeDefinition;
    protected boolean isFinalExtension;
    protected boolean isFinalRestriction;
    protected boolean isFinalList;
    protected boolean isFinalUnion;
    /**
     * Holds ATOMIC, LIST, UNION or UNKNOWN, and stays UNKNOWN (0) until it is set directly or
     * copied from a base in accept.
     */
    protected int variety;
    protected SimpleTypeDefinition primitiveTypeDefinition;
    protected SimpleTypeDefinition itemTypeDefinition;
    /**
     * Stays null until accept sees a union base, which creates it and copies that base's members
     * into it.
     */
    protected Vector memberTypeDefinitions;
    protected Vector facets = new Vector();
    protected FundamentalFacets ff;
    protected boolean isPrimitive = false;

    protected static final int ATOMIC = 1;
    protected static final int LIST = 2;
    protected static final int UNION = 3;
    protected static final int UNKNOWN = 0;

    /* cached state of hasPatternFacets() */
    private static final int HPF_UNKNOWN = 0;
    private static final int HPF_TRUE = 1;
    private static final int HPF_FALSE = 2;
    /**
     * Computed on the first hasPatternFacets call and never reset, so facets or a base added
     * afterwards are not reflected in the result.
     */
    private int hasPatternFacets = HPF_UNKNOWN;

    protected SimpleTypeDefinitionImpl() {
    }

    public int getTypeOfComponent() {
        return 12;
    }

    public TypeDefinitionBase getBaseTypeDefinition() {
        return baseTypeDefinition;
    }

    public SimpleTypeDefinition getBaseTypeDefinitionSimple() {
        return baseTypeDefinition;
    }

    public boolean isFinalExtension() {
        return isFinalExtension;
    }

    public boolean isFinalList() {
        return isFinalList;
    }

    public boolean isFinalRestriction() {
        return isFinalRestriction;
    }

    public boolean isFinalUnion() {
        return isFinalUnion;
    }

    public boolean isVarietyAtomic() {
        return variety == ATOMIC;
    }

    public boolean isVarietyList() {
        return variety == LIST;
    }

    public boolean isVarietyUnion() {
        return variety == UNION;
    }

    public SimpleTypeDefinition getPrimitiveTypeDefinition() {
        return primitiveTypeDefinition;
    }

    public SimpleTypeDefinition getItemTypeDefinition() {
        return itemTypeDefinition;
    }

    public void getMemberTypeDefinitions(Vector v) {
        v.addAll(memberTypeDefinitions);
    }

    /**
     * Appends the whole base chain's facets before this type's own, so v lists them from the root
     * down; the check against this keeps a type whose base is itself from recursing forever.
     */
    public void getFacets(Vector v) {
        if (baseTypeDefinition != null && baseTypeDefinition != this) {
            baseTypeDefinition.getFacets(v);
        }
        v.addAll(facets);
    }

    /**
     * A pattern on any ancestor makes this true without scanning the own facets; otherwise the own
     * facets are searched by name. Example: a base answering false plus own facets length and
     * pattern caches HPF_TRUE.
     */
    public boolean hasPatternFacets() {
        if (hasPatternFacets == HPF_UNKNOWN) {
            if (baseTypeDefinition != null && baseTypeDefinition.hasPatternFacets()) {
                hasPatternFacets = HPF_TRUE;
            } else {
                int nFacets = facets.size();
                for (int i=0; i<nFacets; i++) {
                    if (((Facet) facets.get(i)).getName().equals("pattern")) {
                        hasPatternFacets = HPF_TRUE;
                        return hasPatternFacets == HPF_TRUE;
                    }
                }
                hasPatternFacets = HPF_FALSE;
            } 
        } 
        return hasPatternFacets == HPF_TRUE;
    }

    /**
     * Lazily takes the base's fundamental facets and keeps them; built-in list types have no ff,
     * so they resolve to anySimpleType's empty set.
     */
    public FundamentalFacets getFundamentalFacets() {
        if (ff == null) {
            ff = baseTypeDefinition.getFundamentalFacets();
        }
        return ff;
    }

    public boolean isPrimitive() {
        return isPrimitive;
    }

    /**
     * Receives a resolved component for a named property; for the base and item properties the
     * component must be a SimpleTypeDefinitionImpl, or the cast throws ClassCastException.
     */
    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        if (prop.equals("base type definition")) {
            baseTypeDefinition = (SimpleTypeDefinitionImpl)component;
            // The type inherits the base's variety, with a list base passing on its item type and
            // a union base a fresh copy of its member list; if the base's variety is UNKNOWN, this
            // type's variety is left as it was.
            if (baseTypeDefinition.isVarietyList()) {
                variety = LIST;
                itemTypeDefinition = baseTypeDefinition.getItemTypeDefinition();
            } else if (baseTypeDefinition.isVarietyUnion()) {
                variety = UNION;
                memberTypeDefinitions = new Vector();
                baseTypeDefinition.getMemberTypeDefinitions(memberTypeDefinitions);
            } else if (baseTypeDefinition.isVarietyAtomic()) {
                variety = ATOMIC;
            }
            // Copies the base's fundamental facets, replacing any ff set earlier.
            ff = baseTypeDefinition.getFundamentalFacets();
        } else if (prop.equals("item type definition")) {
            itemTypeDefinition = (SimpleTypeDefinitionImpl)component;
            // Item and member properties set the base to the owning schema's anySimpleType,
            // matching how SchemaImpl wires the built-in list types.
            baseTypeDefinition = getOwnerSchema().getSimpleURTypeDefinition();
        } else if (prop.equals("member type definitions")) {
            // Needs memberTypeDefinitions to exist already; in this class only the union-base
            // branch above creates it.
            memberTypeDefinitions.add(component);
            baseTypeDefinition = getOwnerSchema().getSimpleURTypeDefinition();
        } else {
            // Any other property name is rejected.
            throw new SchemaComponentException();
        }
    }
}
