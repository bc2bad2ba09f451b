/*
 * Holds the top-level declarations and definitions of one schema, keyed by local name in five
 * maps, together with the schema-wide form and block/final defaults. init resets the object and
 * parses the defaults, and addChild files each top-level component into the map chosen by its type
 * code. prepare then runs preparation over every map. The get...WithLocalName lookups resolve a
 * local name against the target namespace and report a miss using the qualified name, and print
 * dumps the tree with indentation.
 */
package com.zalmefen.lib.schema.validation;

import java.io.PrintStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents the root of a validation tree.
 * Contains top-level components of the schema.
 */
public final class VSchema extends VBase {

    private String name = null;
    private String targetNamespace = null;
    private VTypeBase baseTypeDefinition = null;
    private int derivationMethod = 0;
    private int finalDeclarations = 0;
    private boolean isAbstract = false;
    
    /**
     * Keys are local names only, with the namespace part implied by targetNamespace, so two
     * components of the same kind with the same local name cannot both be kept.
     */
    private Hashtable elements = new Hashtable(); //<String(local), VElement>
    private Hashtable attributes = new Hashtable(); //<String(local), VAttribute>
    private Hashtable groups = new Hashtable(); //<String(local), VGroup>
    private Hashtable attributeGroups = new Hashtable(); //<String(local), VAttributeGroup>
    /**
     * Simple and complex types share this map, so a simple type and a complex type with one local
     * name collide and the later one replaces the earlier one.
     */
    private Hashtable types = new Hashtable(); //<String(local), VTypeBase>
    
    private boolean attributeFormDefaultQualified = false;
    private boolean elementFormDefaultQualified = false;
    
    /**
     * Filled by init from the blockDefault attribute via parseList, given BLOCK_ITEMS and '#all';
     * getBlockDefault hands out this array itself, not a copy.
     */
    private boolean blockDefault[];
    private boolean finalDefault[];
    
    private URL location;

    
    protected VSchema() {
    }
    
    
    protected VSchema init(String targetNamespace, String afd, String efd, String bd, String fd) {
        // clear runs first so that a reused instance starts with empty maps before the defaults
        // below are parsed.
        clear();
        // A null namespace becomes the empty string, so after init getTargetNamespace and the
        // messages built with formatQName never see null.
        this.targetNamespace = targetNamespace == null ? "" : targetNamespace;
	this.attributeFormDefaultQualified = parseBoolean(afd, false, "qualified", "unqualified", "attributeFormDefault");
	this.elementFormDefaultQualified = parseBoolean(efd, false, "qualified", "unqualified", "elementFormDefault");
	this.blockDefault = parseList(bd, BLOCK_ITEMS, null, "#all", "blockDefault");
	this.finalDefault = parseList(fd, FINAL_ITEMS, null, "#all", "finalDefault");
        return this;
    }
    
    
    
    protected void clear() {
        super.clear();
        elements.clear();
        attributes.clear();
        groups.clear();
        attributeGroups.clear();
        types.clear();
        // The form-default and block/final fields are not reset here; init overwrites them right
        // after calling clear.
        targetNamespace = null;
        location = null;
    }
    
    
    
    protected void addChild(VBase d) {
        // Dispatches on the child's type code. Hashtable.put silently replaces an earlier entry
        // with the same local name and throws NullPointerException if the child's name is null;
        // codes other than the six listed are reported through err.
        int td = d.getType();
        switch(td) {
          case 2: // element
            elements.put(((VElement)d).getName(), d);
            break;
          case 3: // attribute
            attributes.put(((VAttribute)d).getName(), d);
            break;
          case 4: // complex type
            types.put(((VComplexType)d).getName(), d);
            break;
          case 5: // attribute group
            attributeGroups.put(((VAttributeGroup)d).getName(), d);
            break;
          case 6: // group
            groups.put(((VGroup)d).getName(), d);
            break;
          case 16: // simple type
            types.put(((VSimpleType)d).getName(), d);
            break;
          default:
            err("", "");
        }
    }

    

    protected int getType() {
        return 1;
    }
    
    
    
    protected String getTargetNamespace() {
        return targetNamespace;
    }

    protected boolean isElementFormDefaultQualified() {
        return elementFormDefaultQualified;
    }

        
    public void print(int indent) {
    }
    
    
    
    protected VElement getElementWithLocalName(String local) {
        VElement r = (VElement) elements.get(local);
        // Unlike the lookups below, which throw SchemaValidationException, a missing element is
        // reported through err, and r is returned afterwards.
        if(r == null) {
            err("", "Top-level element "+VBase.formatQName(targetNamespace, local)+" not found.");
        }
        return r;
    }
    
    
    
    protected VAttribute getAttributeWithLocalName(String local) {
        VAttribute r = (VAttribute) attributes.get(local);
        if(r == null) throw new SchemaValidationException("Top-level attribute "+VBase.formatQName(targetNamespace, local)+" not found.");
        return r;
    }
    
    
    
    protected VTypeBase getTypeWithLocalName(String local) {
        VTypeBase r = (VTypeBase) types.get(local);
        if(r == null) throw new SchemaValidationException("Top-level type "+VBase.formatQName(targetNamespace, local)+" not found.");
        return r;
    }

    
    protected VGroup getGroupWithLocalName(String local) {
        VGroup r = (VGroup) groups.get(local);
        if(r == null) throw new SchemaValidationException("Top-level group "+VBase.formatQName(targetNamespace, local)+" not found.");
        return r;
    }

    protected VAttributeGroup getAttributeGroupWithLocalName(String local) {
        VAttributeGroup r = (VAttributeGroup) attributeGroups.get(local);
        if(r == null) throw new SchemaValidationException("Top-level attribute group "+VBase.formatQName(targetNamespace, local)+" not found.");
        return r;
    }

    
    
    
    public void print(PrintStream out, int indent) {
        spc(out, indent);
        // Prints a header with the map sizes, then each element, attribute, type and group two
        // columns deeper.
        out.println("SCHEMA targetNamespace='"+targetNamespace+"' elements=("+elements.size()+") attributes=("+attributes.size()+") types=("+types.size()+") groups=("+groups.size()+")");
        printAll(elements, out, indent+2);
        printAll(attributes, out, indent+2);
        printAll(types, out, indent+2);
        printAll(groups, out, indent+2);
    }
    
    
    
    private void printAll(Hashtable h, PrintStream out, int indent) {
        // Hashtable enumeration order is unspecified, so entries print in no particular order
        // rather than the order they were added.
        Enumeration e = h.elements();
        while(e.hasMoreElements()) {
            VBase x = (VBase) e.nextElement();
            x.print(out, indent);
        }
    }
    
    
    
    
    public void prepare() {
        // Prepares the top-level maps in this fixed order; components added after this call are
        // not covered by it.
        prepareAll(elements);
        prepareAll(attributes);
        prepareAll(groups);
        prepareAll(attributeGroups);
        prepareAll(types);
    }
    
    
    
    protected boolean[] getBlockDefault() {
        return blockDefault;
    }
    
    
    
    protected boolean[] getFinalDefault() {
        return finalDefault;
    }
    
    
    
    // block|final = (#all | List of (extension | restriction | substitution) )?
    private static final String[] BLOCK_ITEMS = new String[] { "extension", "restriction", "substitution" };
    /**
     * Final omits substitution, which only block allows.
     */
    private static final String[] FINAL_ITEMS = new String[] { "extension", "restriction" };

}
