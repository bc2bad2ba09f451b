/*
 * Holds one attribute declaration or reference, with its use, its fixed value and a type given
 * either by name or by an anonymous simpleType child. AttributeStuff asks it for its name,
 * namespace and use flags, and has it validate a value. A reference defers its namespace and its
 * type check to the top-level declaration it names, which is looked up again on every call.
 */
package com.zalmefen.lib.schema.validation;

/**
 * Represents an xsd:attribute element.
 */
public final class VAttribute extends VBase implements Named {

    private String name;
    private String refUri, refLocal;
    private String typeUri, typeLocal;
    private boolean isRequired;
    private boolean isProhibited;
    private String fixedValue;

    // anonymous type given as a child
    private VSimpleType type;

    protected VAttribute() {
    }

    protected VAttribute init(String name,
                              String refUri,
                              String refLocal,
                              String typeUri,
                              String typeLocal,
                              String use,
                              String fixedValue) {
        clear();
        this.name = name;
        this.refUri = refUri;
        this.refLocal = refLocal;
        this.typeUri = typeUri;
        this.typeLocal = typeLocal;
        // A missing use counts as optional, leaving both flags false after clear(); any other word
        // is rejected by err, which throws.
        if(use == null || use.equals("optional")) {
        } else if(use.equals("required")) {
            isRequired = true;
        } else if(use.equals("prohibited")) {
            isProhibited = true;
        } else {
            err("", "'use' must be 'optional', 'required' or 'prohibited': '"+use+"'.");
        }
        this.fixedValue = fixedValue;
        return this;
    }

    protected void clear() {
        super.clear();
        name = null;
        refUri = null;
        refLocal = null;
        typeUri = null;
        typeLocal = null;
        isRequired = false;
        isProhibited = false;
        fixedValue = null;
        type = null;
    }

    public String getName() {
        // A reference reports the referenced local name, so AttributeStuff matches it against the
        // name the instance uses.
        return refLocal != null ? refLocal : name;
    }

    protected int getType() {
        return 3;
    }

    protected void addChild(VBase child) {
        // Only code 16, simpleType, may be a child; it becomes the anonymous type.
        if( child.getType()!=16 )
            err("", "");
        type = (VSimpleType)child;
    }

    public void prepare() {
        if( type!=null )
            type.prepare();
    }

    //////////////////////////////////////////////////
    // validation relevant methods follow
    //////////////////////////////////////////////////

    // top-level declarations are in the target namespace, local ones in none
    protected String getNamespace() {
        if( refLocal!=null )
            return findAttribute(refUri, refLocal).getOwnerSchema().getTargetNamespace();
        // Parent code 1 is the schema, so a top-level declaration takes the target namespace; a
        // nested one, for example inside a complexType, gets "".
        if( getParent().getType()==1 )
            return getOwnerSchema().getTargetNamespace();
        return "";
    }

    protected boolean isRequired() {
        return isRequired;
    }

    protected boolean isProhibited() {
        return isProhibited;
    }

    protected void validate(String value) {
        // The fixed value is compared as a plain string before any type check, so "1" and "01"
        // differ even for a numeric type.
        if( fixedValue!=null && !fixedValue.equals(value) )
            err("", "Attribute "+getName()+" must have the fixed value '"+fixedValue+"': '"+value+"'.");

        // The check goes to the first one set of reference, named type and anonymous type; if none
        // is set, any value passes.
        if( refLocal!=null )
            findAttribute(refUri, refLocal).validate(value);
        else
        if( typeLocal!=null )
            ((VSimpleType)findType(typeUri, typeLocal)).validate(value);
        else
        if( type!=null )
            type.validate(value);
    }
}
