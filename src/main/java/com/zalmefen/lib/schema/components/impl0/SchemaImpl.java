/*
 * Holds the top-level components of one schema and answers lookups by target namespace, local name
 * and kind. add files each component twice: once in a Hashtable keyed by a Triplet of namespace,
 * name and kind tag, and once in a per-kind Vector that keeps insertion order for the bulk
 * getters. The constructor first hard-wires the complex ur-type anyType and the simple ur-type
 * anySimpleType. It then builds 44 built-in simple types from parallel arrays in two passes: the
 * first creates and registers each type, and the second links bases and item types by looking
 * names up through the same key table.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.AttributeDeclaration;
import com.zalmefen.lib.schema.components.AttributeGroupDefinition;
import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.ComplexTypeDefinition;
import com.zalmefen.lib.schema.components.ElementDeclaration;
import com.zalmefen.lib.schema.components.FundamentalFacets;
import com.zalmefen.lib.schema.components.ModelGroupDefinition;
import com.zalmefen.lib.schema.components.NotationDeclaration;
import com.zalmefen.lib.schema.components.QualifiedBase;
import com.zalmefen.lib.schema.components.Schema;
import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.schema.components.SimpleTypeDefinition;
import com.zalmefen.lib.schema.components.TypeDefinitionBase;

import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Vector;

public final class SchemaImpl extends BaseImpl implements Schema {
    /* kind of the component for use in the hashtable keys */
    private static final int
        TD = 1;
    /**
     * TD through ND only tag the hashtable key and differ from the component type codes that add
     * switches on: an element declaration reports code 5 but is keyed with ED = 3, and type codes
     * 4 and 12 both map to TD.
     */
    private static final int
        AD = 2;
    private static final int
        ED = 3;
    private static final int
        MGD = 4;
    private static final int
        AGD = 5;
    private static final int
        ND = 6;

    /* built-in components */
    private ComplexTypeDefinitionImpl urType;
    /**
     * Root of the built-in simple types: every built-in whose BUILT_IN_BASES entry reads
     * anySimpleType, and every built-in list type, ends up with this as its base type definition.
     */
    private SimpleTypeDefinitionImpl simpleURType;

    /* SchemaComponent.Base vectors and hashtable */
    private Hashtable byKey = new Hashtable();
    /**
     * byKey keeps one component per namespace, name and kind, so adding a second component with
     * the same key replaces the first there, while each per-kind Vector appends both; bulk getters
     * and keyed lookups can then disagree on duplicates.
     */
    private Vector typeDefinitions = new Vector();
    private Vector elementDeclarations = new Vector();
    private Vector attributeDeclarations = new Vector();
    private Vector attributeGroupDefinitions = new Vector();
    private Vector modelGroupDefinitions = new Vector();
    private Vector notationDeclarations = new Vector();

    /* 
     * Exposed Vectors in package 
     */
    protected Vector components = new Vector();
    /**
     * The getters below append these vectors' contents to the caller's Vector, so changes the
     * caller makes to its own Vector do not reorder or shrink the schema's lists.
     */
    protected Vector schemaDocuments = new Vector();
    protected Vector schemaDocumentLocations = new Vector();
    protected Vector schemaNamespaces = new Vector();

    /**
     * Built-ins are registered before anything else can be added, so anyType, anySimpleType and
     * the 44 built-in simple types can be looked up on a fresh schema; the instance arrays
     * BUILT_IN_DERIVED_BY_LIST, BUILT_IN_PRIMITIVE and BUILT_IN_FF are initialized before this
     * body runs, which addBuiltInComponents relies on.
     */
    public SchemaImpl() {
        addBuiltInComponents();
    }

    public ComplexTypeDefinition getURTypeDefinition() {
        return urType;
    }

    public SimpleTypeDefinition getSimpleURTypeDefinition() {
        return simpleURType;
    }

    /**
     * Appends to v rather than replacing it, in a fixed order: type definitions, element
     * declarations, attribute declarations, attribute group definitions, model group definitions,
     * then notation declarations, each group in the order add received them.
     */
    public void getTopLevelComponents(Vector v) {
        getTopLevelTypeDefinitions(v);
        getTopLevelElementDeclarations(v);
        getTopLevelAttributeDeclarations(v);
        getTopLevelAttributeGroupDefinitions(v);
        getTopLevelModelGroupDefinitions(v);
        getTopLevelNotationDeclarations(v);
    }

    /**
     * Fixed type code for a schema, distinct from every code that add and getTopLevelComponent
     * accept.
     */
    public int getTypeOfComponent() {
        return 11;
    }

    /**
     * Appends, so anything already in v is kept ahead of the schema documents.
     */
    public void getSchemaDocuments(Vector v) {
        v.addAll(schemaDocuments);
    }

    public void getSchemaDocumentLocations(Vector v) {
        v.addAll(schemaDocumentLocations);
    }

    public void getSchemaNamespaces(Vector v) {
        v.addAll(schemaNamespaces);
    }

    /**
     * Routes c by its type code to one kind tag and one per-kind Vector; the key is built from
     * getTargetNamespace() and getName(), which must both be non-null because Triplet hashes them
     * at construction. For example an element declaration (code 5) named po in namespace ns is
     * stored under Triplet(ns, po, ED) and appended to elementDeclarations.
     */
    protected void add(QualifiedBase c) {
        int tc = c.getTypeOfComponent();
        // tc is the component's type code
        switch (tc) {
        // Codes 4 and 12 (12 is what SimpleTypeDefinitionImpl reports) share the TD tag, so two
        // type definitions with equal namespace and name collide in byKey and the later one wins,
        // whichever of the two codes each reports.
        case 4:
        case 12:
            byKey.put(makeKey(c.getTargetNamespace(), c.getName(), TD), c);
            typeDefinitions.add(c);
            break;
        case 5:
            byKey.put(makeKey(c.getTargetNamespace(), c.getName(), ED), c);
            elementDeclarations.add(c);
            break;
        case 1:
            byKey.put(makeKey(c.getTargetNamespace(), c.getName(), AD), c);
            attributeDeclarations.add(c);
            break;
        case 2:
            byKey.put(makeKey(c.getTargetNamespace(), c.getName(), AGD), c);
            attributeGroupDefinitions.add(c);
            break;
        case 8:
            byKey.put(makeKey(c.getTargetNamespace(), c.getName(), MGD), c);
            modelGroupDefinitions.add(c);
            break;
        case 9:
            byKey.put(makeKey(c.getTargetNamespace(), c.getName(), ND), c);
            notationDeclarations.add(c);
            break;
        // Any other code only prints a warning to standard output; the component is neither keyed
        // nor listed, and no exception reaches the caller.
        default:
            System.out.println("DEBUG WARNING unknown type of component in "
                               + getClass().getName());
        }
    }

    /**
     * Every lookup builds a fresh key from the same three parts as add, so a match depends on
     * Triplet equality, not on identity.
     */
    private static final Object makeKey(Object a, Object b, int c) {
        return new Triplet(a, b, c);
    }

    /**
     * Key of byKey; its fields are assigned only in the constructor, so the cached hash stays
     * consistent with equals for as long as the key lives in the table.
     */
    private static final class Triplet {
        private Object a, b;
        private int c;
        private int hash;

        Triplet(Object a, Object b, int c) {
            this.a = a;
            this.b = b;
            this.c = c;
            // Computed once; a null a or b throws NullPointerException here, so no key can be
            // built for a null namespace or name. Example: the same namespace and name under TD =
            // 1 and ED = 3 give hashes that differ only in the bit of value 2, because 1 XOR 3 is
            // 2.
            hash = a.hashCode() ^ b.hashCode() ^ c;
        }

        public int hashCode() {
            return hash;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof Triplet)) {
                return false;
            }
            Triplet t = (Triplet) obj;
            // The stored hashes are compared first as a cheap reject before the equals calls on a
            // and b.
            return hash == t.hash && a.equals(t.a) && b.equals(t.b) && c == t.c;
        }
    }

    /**
     * Returns null when nothing was added under this namespace, name and TD; a null uri or local
     * throws from Triplet's constructor, and the same holds for the lookups below.
     */
    public TypeDefinitionBase getTopLevelTypeDefinition(String uri, String local) {
        return (TypeDefinitionBase) byKey.get(makeKey(uri, local, TD));
    }

    public AttributeDeclaration getTopLevelAttributeDeclaration(String uri, 
                                                                String local) {
        return (AttributeDeclaration) byKey.get(makeKey(uri, local, AD));
    }

    public ElementDeclaration getTopLevelElementDeclaration(String uri, 
                                                            String local) {
        return (ElementDeclaration) byKey.get(makeKey(uri, local, ED));
    }

    public AttributeGroupDefinition getTopLevelAttributeGroupDefinition(String uri, 
                                                                        String local) {
        return (AttributeGroupDefinition) byKey.get(makeKey(uri, local, AGD));
    }

    public ModelGroupDefinition getTopLevelModelGroupDefinition(String uri, 
                                                                String local) {
        return (ModelGroupDefinition) byKey.get(makeKey(uri, local, MGD));
    }

    public NotationDeclaration getTopLevelNotationDeclaration(String uri, 
                                                              String local) {
        return (NotationDeclaration) byKey.get(makeKey(uri, local, ND));
    }

    /**
     * kind takes component type codes, the same ones add switches on, not the TD..ND tags; for
     * example kind 4 and kind 12 both reach the type-definition table, while an unlisted code such
     * as 11 throws IllegalArgumentException.
     */
    public Base getTopLevelComponent(String uri, String local, int kind) {
        switch (kind) {
        case 4:
        case 12:
            return getTopLevelTypeDefinition(uri, local);
        case 1:
            return getTopLevelAttributeDeclaration(uri, local);
        case 5:
            return getTopLevelElementDeclaration(uri, local);
        case 2:
            return getTopLevelAttributeGroupDefinition(uri, local);
        case 8:
            return getTopLevelModelGroupDefinition(uri, local);
        case 9:
            return getTopLevelNotationDeclaration(uri, local);
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Each bulk getter appends the matching Vector in add order, built-ins first since the
     * constructor adds them before anything else.
     */
    public void getTopLevelTypeDefinitions(Vector v) {
        v.addAll(typeDefinitions);
    }

    public void getTopLevelAttributeDeclarations(Vector v) {
        v.addAll(attributeDeclarations);
    }

    public void getTopLevelElementDeclarations(Vector v) {
        v.addAll(elementDeclarations);
    }

    public void getTopLevelAttributeGroupDefinitions(Vector v) {
        v.addAll(attributeGroupDefinitions);
    }

    public void getTopLevelModelGroupDefinitions(Vector v) {
        v.addAll(modelGroupDefinitions);
    }

    public void getTopLevelNotationDeclarations(Vector v) {
        v.addAll(notationDeclarations);
    }

    /**
     * Builds anyType's content as nested components: a particle occurring exactly once whose term
     * is a model group holding one particle, and that particle's term is an any-namespace wildcard
     * allowed from 0 up to Integer.MAX_VALUE times. It then adds anySimpleType and the
     * table-driven built-ins.
     */
    private void addBuiltInComponents() {
        /* urType is a very built-in component. it's hard-wired here */
        urType = new ComplexTypeDefinitionImpl();
        urType.builtIn = true;
        urType.name = "anyType";
        urType.targetNamespace = "http://www.w3.org/2001/XMLSchema";
        // anyType is its own base type, so code that walks base types upward from it must stop
        // when a type's base is the type itself.
        urType.baseTypeDefinition = urType;
        urType.isDerivationMethodExtension = false;
        urType.isMixed = true;

        WildcardImpl wildcard = new WildcardImpl();
        wildcard.builtIn = true;
        wildcard.nscAny = true;

        ParticleImpl anyParticle = new ParticleImpl();
        anyParticle.builtIn = true;
        anyParticle.minOccurs = 0;
        // Integer.MAX_VALUE is the largest count the int field can hold and serves here as the
        // upper occurrence bound.
        anyParticle.maxOccurs = Integer.MAX_VALUE;
        anyParticle.term = wildcard;

        ModelGroupImpl modelGroup = new ModelGroupImpl();
        modelGroup.builtIn = true;
        modelGroup.compositor = 3;
        modelGroup.particles.add(anyParticle);

        ParticleImpl contentParticle = new ParticleImpl();
        contentParticle.builtIn = true;
        contentParticle.minOccurs = 1;
        contentParticle.maxOccurs = 1;
        contentParticle.term = modelGroup;

        urType.contentTypeContentModel = contentParticle;

        WildcardImpl attributeWildcard = new WildcardImpl();
        attributeWildcard.builtIn = true;
        attributeWildcard.nscAny = true;

        urType.attributeWildcard = attributeWildcard;

        add(urType);

        // anySimpleType gets no baseTypeDefinition, leaving it null, which ends the base-chain
        // walks in SimpleTypeDefinitionImpl's getFacets and hasPatternFacets.
        simpleURType = new SimpleTypeDefinitionImpl();
        simpleURType.builtIn = true;
        simpleURType.name = "anySimpleType";
        simpleURType.targetNamespace = "http://www.w3.org/2001/XMLSchema";

        // The built-in list types get no fundamental facets of their own, so their
        // getFundamentalFacets falls back through their base, which is this type, to this empty
        // set.
        simpleURType.ff = new FundamentalFacetsEmptyImpl();
        simpleURType.variety = SimpleTypeDefinitionImpl.ATOMIC;

        add(simpleURType);
        // add reads only the type code, namespace and name, so setting these two fields after
        // registration leaves the key unaffected.
        simpleURType.primitiveTypeDefinition = simpleURType;
        simpleURType.isPrimitive = true;

        // First pass: creates and registers every built-in, reading index i of each parallel
        // array; each of those arrays needs at least BUILT_IN_NAMES.length entries, or this loop
        // throws ArrayIndexOutOfBoundsException.
        int nBuiltIn = BUILT_IN_NAMES.length;
        for (int i = 0; i < nBuiltIn; i++) {
            SimpleTypeDefinitionImpl simpleType = new SimpleTypeDefinitionImpl();
            simpleType.builtIn = true;
            simpleType.name = BUILT_IN_NAMES[i];
            simpleType.targetNamespace = "http://www.w3.org/2001/XMLSchema";
            simpleType.variety = BUILT_IN_DERIVED_BY_LIST[i] ?
                SimpleTypeDefinitionImpl.LIST : SimpleTypeDefinitionImpl.ATOMIC;
            // Primitives are their own primitive type; neither pass fills primitiveTypeDefinition
            // for non-primitives, so it stays null for them.
            if (BUILT_IN_PRIMITIVE[i]) {
                simpleType.primitiveTypeDefinition = simpleType;
                simpleType.isPrimitive = true;
            } else {
                simpleType.isPrimitive = false;
            }
            // Neither pass has assigned baseTypeDefinition at this point; the second loop below
            // sets itemTypeDefinition from BUILT_IN_BASES.
            if (BUILT_IN_DERIVED_BY_LIST[i]) {
                simpleType.itemTypeDefinition = simpleType.baseTypeDefinition;
            } else {
                // Only non-list types take their BUILT_IN_FF entry; for IDREFS, ENTITIES and
                // NMTOKENS that entry is never read and ff stays null.
                simpleType.ff = BUILT_IN_FF[i];
            }
            add(simpleType);
        }
        /* bases and item types; IDREFS and ENTITIES name later entries */
        for (int i = 0; i < nBuiltIn; i++) {
            // Second pass: both lookups go through byKey, so every name in BUILT_IN_BASES must
            // have been registered by the first pass or be anySimpleType, or the lookup yields
            // null. IDREFS sits at index 22 with its item IDREF at 29, and ENTITIES at 23 with
            // ENTITY at 30.
            SimpleTypeDefinitionImpl simpleType = (SimpleTypeDefinitionImpl)
                getTopLevelTypeDefinition("http://www.w3.org/2001/XMLSchema", BUILT_IN_NAMES[i]);
            SimpleTypeDefinitionImpl base = (SimpleTypeDefinitionImpl)
                getTopLevelTypeDefinition("http://www.w3.org/2001/XMLSchema", BUILT_IN_BASES[i]);
            // A list built-in takes its table entry as item type and anySimpleType as base, so
            // IDREFS gets item IDREF, ENTITIES item ENTITY and NMTOKENS item NMTOKEN; every other
            // built-in takes the entry as its base, for example byte gets short and short gets
            // int.
            if (BUILT_IN_DERIVED_BY_LIST[i]) {
                simpleType.itemTypeDefinition = base;
                simpleType.baseTypeDefinition = simpleURType;
            } else {
                simpleType.baseTypeDefinition = base;
            }
        }
    }
    /**
     * Names of the built-in simple types in the XML Schema namespace; index i here lines up with
     * index i of BUILT_IN_BASES, BUILT_IN_DERIVED_BY_LIST, BUILT_IN_PRIMITIVE and BUILT_IN_FF, so
     * an insertion or removal must be made at the same position in all five.
     */
    private static final String[] BUILT_IN_NAMES = { 
        "string",
        "boolean",
        "float",
        "double",
        "decimal",
        "duration",
        "dateTime",
        "time",
        "date",
        "gYearMonth",
        "gYear",
        "gMonthDay",
        "gDay",
        "gMonth",
        "hexBinary",
        "base64Binary",
        "anyURI",
        "QName",
        "NOTATION",
        "normalizedString",
        "token",
        "language",
        "IDREFS",
        "ENTITIES",
        "NMTOKEN",
        "NMTOKENS",
        "Name",
        "NCName",
        "ID",
        "IDREF",
        "ENTITY",
        "integer",
        "nonPositiveInteger",
        "negativeInteger",
        "long",
        "int",
        "short",
        "byte",
        "nonNegativeInteger",
        "unsignedLong",
        "unsignedInt",
        "unsignedShort",
        "unsignedByte",
        "positiveInteger"
        };

    /**
     * Base of each built-in, or its item type for list built-ins; every name must be anySimpleType
     * or also appear in BUILT_IN_NAMES, since the second pass resolves it through byKey.
     */
    private static final String[] BUILT_IN_BASES = {
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "anySimpleType",
        "string",
        "normalizedString",
        "token",
        "IDREF",
        "ENTITY",
        "token",
        "NMTOKEN",
        "token",
        "Name",
        "NCName",
        "NCName",
        "NCName",
        "decimal",
        "integer",
        "nonPositiveInteger",
        "integer",
        "long",
        "int",
        "short",
        "integer",
        "nonNegativeInteger",
        "unsignedLong",
        "unsignedInt",
        "unsignedShort",
        "nonNegativeInteger"
        };

    /**
     * True only for IDREFS, ENTITIES and NMTOKENS, which get LIST variety, an item type,
     * anySimpleType as base and no facets from BUILT_IN_FF.
     */
    private boolean[] BUILT_IN_DERIVED_BY_LIST = {
        false, // string
        false, // boolean
        false, // float
        false, // double
        false, // decimal
        false, // duration
        false, // dateTime
        false, // time
        false, // date
        false, // gYearMonth
        false, // gYear
        false, // gMonthDay
        false, // gDay
        false, // gMonth
        false, // hexBinary
        false, // base64Binary
        false, // anyURI
        false, // QName
        false, // NOTATION
        false, // normalizedString
        false, // token
        false, // language
        true,  // IDREFS
        true,  // ENTITIES
        false, // NMTOKEN
        true,  // NMTOKENS
        false, // Name
        false, // NCName
        false, // ID
        false, // IDREF
        false, // ENTITY
        false, // integer
        false, // nonPositiveInteger
        false, // negativeInteger
        false, // long
        false, // int
        false, // short
        false, // byte
        false, // nonNegativeInteger
        false, // unsignedLong
        false, // unsignedInt
        false, // unsignedShort
        false, // unsignedByte
        false  // positiveInteger
        };

    /**
     * True for the first 19 entries, string through NOTATION, which become their own primitive
     * type definition.
     */
    private boolean[] BUILT_IN_PRIMITIVE = {
        true,  // string
        true,  // boolean
        true,  // float
        true,  // double
        true,  // decimal
        true,  // duration
        true,  // dateTime
        true,  // time
        true,  // date
        true,  // gYearMonth
        true,  // gYear
        true,  // gMonthDay
        true,  // gDay
        true,  // gMonth
        true,  // hexBinary
        true,  // base64Binary
        true,  // anyURI
        true,  // QName
        true,  // NOTATION
        false, // normalizedString
        false, // token
        false, // language
        false, // IDREFS
        false, // ENTITIES
        false, // NMTOKEN
        false, // NMTOKENS
        false, // Name
        false, // NCName
        false, // ID
        false, // IDREF
        false, // ENTITY
        false, // integer
        false, // nonPositiveInteger
        false, // negativeInteger
        false, // long
        false, // int
        false, // short
        false, // byte
        false, // nonNegativeInteger
        false, // unsignedLong
        false, // unsignedInt
        false, // unsignedShort
        false, // unsignedByte
        false  // positiveInteger
        };

    /**
     * Fundamental facets in BUILT_IN_NAMES order: five entries for string through decimal, nine
     * date-time entries for duration through gMonth, seventeen string-style entries for hexBinary
     * through ENTITY, and thirteen numeric entries for integer through positiveInteger, 44 in all.
     * The three list positions among the string-style entries only keep later indices aligned, and
     * as an instance field each SchemaImpl creates its own set of these objects.
     */
    private final FundamentalFacets[] BUILT_IN_FF = {
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsBooleanImpl(),
        // float
        new FundamentalFacetsNumericImpl(true,
                                         new Float(Float.MAX_VALUE),
                                         new Float(-Float.MAX_VALUE), null, null, 
                                         FundamentalFacetsNumericImpl.FLOAT),
        // double
        new FundamentalFacetsNumericImpl(true,
                                         new Double(Double.MAX_VALUE),
                                         new Double(-Double.MAX_VALUE), null, null, 
                                         FundamentalFacetsNumericImpl.DOUBLE),
        // decimal
        new FundamentalFacetsNumericImpl(false,
                                         null, null, null, null, 
                                         FundamentalFacetsNumericImpl.DECIMAL),
        new FundamentalFacetsDateTime(),
        new FundamentalFacetsDateTime(),
        new FundamentalFacetsDateTime(),
        new FundamentalFacetsDateTime(),
        new FundamentalFacetsDateTime(),
        new FundamentalFacetsDateTime(),
        new FundamentalFacetsDateTime(),
        new FundamentalFacetsDateTime(),
        new FundamentalFacetsDateTime(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),
        new FundamentalFacetsStringImpl(),

        // integer
        new FundamentalFacetsNumericImpl(false, 
                                         null, null, null, null, 
                                         FundamentalFacetsNumericImpl.INTEGER),
        // nonPositiveInteger
        new FundamentalFacetsNumericImpl(false,
                                         new Integer(0), null, null, null, 
                                         FundamentalFacetsNumericImpl.INTEGER),
        // negativeInteger
        new FundamentalFacetsNumericImpl(false, 
                                         null, null, new Integer(0), null, 
                                         FundamentalFacetsNumericImpl.INTEGER),
        // long
        new FundamentalFacetsNumericImpl(true,
                                         new Long(Long.MAX_VALUE),
                                         new Long(Long.MIN_VALUE), null, null, 
                                         FundamentalFacetsNumericImpl.LONG),
        // int
        new FundamentalFacetsNumericImpl(true,
                                         new Integer(Integer.MAX_VALUE),
                                         new Integer(Integer.MIN_VALUE), null, null, 
                                         FundamentalFacetsNumericImpl.LONG),
        // short
        new FundamentalFacetsNumericImpl(true,
                                         new Short((short) 32767),
                                         new Short((short) -32768), null, null, 
                                         FundamentalFacetsNumericImpl.LONG),
        // byte
        new FundamentalFacetsNumericImpl(true,
                                         new Short((short) 127), 
                                         new Short((short) -128), null, null, 
                                         FundamentalFacetsNumericImpl.LONG),
        // nonNegativeInteger
        new FundamentalFacetsNumericImpl(true, 
                                         null, new Integer(0), null, null, 
                                         FundamentalFacetsNumericImpl.LONG),
        // unsignedLong
        new FundamentalFacetsNumericImpl(true,
                                         new BigInteger("18446744073709551615"),
                                         new Integer(0), null, null, 
                                         FundamentalFacetsNumericImpl.INTEGER),
        // unsignedInt
        new FundamentalFacetsNumericImpl(true,
                                         new Long(4294967295L), 
                                         new Integer(0), null, null, 
                                         FundamentalFacetsNumericImpl.LONG),
        // unsignedShort
        new FundamentalFacetsNumericImpl(true,
                                         new Integer(65535), new Integer(0), null, null, 
                                         FundamentalFacetsNumericImpl.LONG),
        // unsignedByte
        new FundamentalFacetsNumericImpl(true,
                                         new Integer(255), new Integer(0), null, null, 
                                         FundamentalFacetsNumericImpl.LONG),
        // positiveInteger
        new FundamentalFacetsNumericImpl(false, 
                                         null, null, null, new Integer(0), 
                                         FundamentalFacetsNumericImpl.INTEGER)
        };

    public static void main(String[] args) throws Exception {
    }

    /**
     * A schema accepts no resolved property, so any call throws SchemaComponentException.
     */
    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        throw new SchemaComponentException();
    }
}
