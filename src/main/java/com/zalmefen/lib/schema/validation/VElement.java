/*
 * Models one element declaration, either named or a ref to another declaration found via
 * findElement. init stores and parses the attributes. addChild keeps an inline type (code 4 or 16)
 * and constraint children (codes 11 to 13), and prepare passes preparation to them. During
 * validation, VParticleBase asks isAcceptable whether the current DOM element matches, then calls
 * validateOnce. validateOnce consumes that element and checks it against a type found by typeUri
 * and typeLocal, or else the inline type.
 */
package com.zalmefen.lib.schema.validation;

import java.util.Vector;

import org.w3c.dom.Element;

final
public class VElement extends VParticleBase implements Named {

    // members corresponding to attribute specified information items
    private String  name;
    private String  refUri, refLocal;
    private String  substitutionUri, substitutionLocal;
    private String  typeUri, typeLocal;// type name
    private VTypeBase type;            // type definition
    private boolean isAbstract;
    private boolean blockExtension;
    private boolean blockRestriction;
    private boolean blockSubstitution;
    private boolean finalExtension;
    private boolean finalRestriction;
    private String  defaultValue;
    private String  fixedValue;
    private boolean formQualified;
    private boolean isNillable;

    // members corresponding to element information items
    private Vector<VBase> uniquenessConstraints = new Vector<VBase>();

    protected VElement() {
    }

    private static final String[] BLOCK_ITEMS = {
        "extension",
        "restriction",
        "substitution",
    };

    private static final String[] FINAL_ITEMS = {
        "extension",
        "restriction",
    };

    /**
     * Unlike VComplexType, block and final get null as their fallback list. form is parsed with
     * 'qualified' and 'unqualified' as its words, and its fallback is the schema's
     * isElementFormDefaultQualified.
     */
    protected VElement init(String name, 
                            String refUri,
                            String refLocal,
                            String substitutionUri,
                            String substitutionLocal, 
                            String typeUri,
                            String typeLocal,
                            String sAbstract,
                            String sBlock,
                            String sFinal,
                            String sQualified,
                            String sNillable,
                            String defaultValue, 
                            String fixedValue) {
        clear();
        this.name = name;
        this.refUri = refUri;
        this.refLocal = refLocal;
        this.substitutionUri = substitutionUri;
        this.substitutionLocal = substitutionLocal;
        this.typeUri = typeUri;
        this.typeLocal = typeLocal;
        this.isAbstract = parseBoolean(sAbstract, false, "abstract");
        this.isNillable = parseBoolean(sNillable, false, "nillable");
        getOwnerSchema();
        // Three block flags are read by index in BLOCK_ITEMS order: extension, restriction,
        // substitution.
        boolean flags[] = parseList(sBlock, BLOCK_ITEMS, null, "#all", "block");
        this.blockExtension = flags[0];
        this.blockRestriction = flags[1];
        this.blockSubstitution = flags[2];
        flags = parseList(sFinal, FINAL_ITEMS, null, "#all", "final");
        this.finalExtension = flags[0];
        this.finalRestriction = flags[1];
        this.formQualified = parseBoolean(sQualified, getOwnerSchema().isElementFormDefaultQualified(),
                                          "qualified", "unqualified", "form");
        this.defaultValue = defaultValue;
        this.fixedValue = fixedValue;
        return this;
    }

    protected void addChild(VBase child) {
        int childType = child.getType();
        switch (childType) {
        // Code 4 is what VComplexType.getType returns. A later type child replaces an earlier one.
        case 4:
        case 16:
            type = (VTypeBase)child;
            break;
        case 11:
        case 12:
        case 13:
            uniquenessConstraints.add(child);
            break;
        default:
            err("", "");
            break;
        }
    }

    public void prepare() {
        if( type!=null )
            type.prepare();
        for( int i=0; i<uniquenessConstraints.size(); i++)
            uniquenessConstraints.get(i).prepare();
    }

    public String getName() {
        return name;
    }

    protected void clear() {
        super.clear();
        name = null;
        refUri = null;
        refLocal = null;
        substitutionUri = null;
        substitutionLocal = null;
        typeUri = null;
        typeLocal = null;
        type = null;
        fixedValue = null;
        defaultValue = null;
        uniquenessConstraints.clear();
    }

    protected int getType() {
        return 2;
    }

    //////////////////////////////////////////////////
    // validation relevant methods follow
    //////////////////////////////////////////////////

    protected boolean isEmptiable() {
        // VParticleBase.validate uses this: with no elements left and minOccurs 0, it returns
        // before counting occurrences.
        return getMinOccurs() == 0;
    }

    protected boolean isAcceptable(String uri, String local) {
        // A ref delegates the name test, so the referenced declaration's name and form decide. For
        // example, with form qualified and target namespace T, only elements named name in T
        // match, while an unqualified local one matches only the uri "", which VParticleBase
        // substitutes for a null namespace.
        if (refLocal != null)
            return findElement(refUri, refLocal).isAcceptable(uri, local);
        else {
            // top-level and qualified local elements are in the target namespace, unqualified ones in none
            if (local.equals(name)
                && uri.equals(formQualified || getParent().getType()==1 ? getOwnerSchema().getTargetNamespace() : ""))
                return true;
            else return false;
        }
    }

    // If this is a ref, redelegate the task to the ref element.
    // Otherwise, validate the children that this element should
    // have.
    protected void validateOnce(ElementIterator it) {
        // A ref calls the referenced declaration's validate(it) rather than validateOnce. For a
        // VParticleBase, that runs the referenced declaration's own occurrence loop within this
        // one occurrence.
        if (refLocal != null)
            findElement(refUri, refLocal).validate(it);
        else {
            Element e = it.current();
            // The element is consumed before the nil check, so VParticleBase sees progress even
            // when nil returns early.
            it.next();

            // if this is nillable, look for nil attribute. If nil="true" (or "1") exists
            // don't validate children. If nil="false" (or "0"), validate children as usual.
            if( isNillable ) {
                // DOM getAttributeNS returns an empty string for an absent attribute, so empty
                // means no xsi:nil was given.
                String xsiNil = e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance","nil");
                if( !xsiNil.equals("")) {
                    if( xsiNil.equals("true") || xsiNil.equals("1") )
                        return;
                    else
                    if( !xsiNil.equals("false") && !xsiNil.equals("0") )
                        err("", "'xsi:nil' must be a boolean: 'true', 'false', '1' or '0'.");
                }
            }

            // validate the element against its type
            if( typeLocal != null )
                findType(typeUri, typeLocal).validate(e);
            else
            if( type != null )
                type.validate(e);
        }
    }
}
