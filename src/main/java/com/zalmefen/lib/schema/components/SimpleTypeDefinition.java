/*
 * Read view of a simple type: its variety (atomic, list or union), item type for lists, member
 * types for unions, facets, and a FundamentalFacets helper for parsing and comparing values;
 * Vector getters append into the caller's vector.
 */
package com.zalmefen.lib.schema.components;

import java.util.Vector;

public interface SimpleTypeDefinition extends TypeDefinitionBase {
    public boolean isVarietyAtomic();
    public boolean isVarietyList();
    public boolean isVarietyUnion();
    public boolean hasPatternFacets();
    public SimpleTypeDefinition getItemTypeDefinition();
    public void getMemberTypeDefinitions(Vector v);
    public void getFacets(Vector v);
    public FundamentalFacets getFundamentalFacets();
}
