package com.zalmefen.lib.schema;

import com.zalmefen.lib.schema.builtin.BuiltInManager;
import com.zalmefen.lib.schema.generator.Codes;
import com.zalmefen.lib.schema.generator.Generator;
import com.zalmefen.lib.schema.generator.TreeWalker;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Vector;

import javax.lang.model.SourceVersion;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A compiled XML schema: the XSD compiler into the char[] code that TreeWalker and the generators read.
 * A STRING is 2, the chars, 0; a QNAME is 3, uri and local STRING pointers; a node is its tag, (key, value)
 * pairs and 1; the ROOT (4) pairs target namespaces with SCHEMA nodes. Strings are interned.
 */
public class Schema {

    /**
     * Namespace of the arrayType attribute, which compile turns into ARRAY_TYPE_QNAME and
     * ARRAY_TYPE_DIMENSIONS properties; other namespaced attributes are dropped.
     */
    private static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";

    /**
     * Maps a schema-namespace local name to its node tag and is filled once by the static block;
     * tagOf gives 0 for names missing here, so those elements and their subtrees stay out of the
     * code.
     */
    private static final Hashtable TAGS = new Hashtable();
    /**
     * Maps the local name of a no-namespace attribute to its property key; attributes not listed
     * here are dropped by compile.
     */
    private static final Hashtable KEYS = new Hashtable();

    static {
        // Names and codes are parallel arrays of 41 entries, where entry i of one pairs with entry
        // i of the other, so any insertion must be made at the same index in both.
        String[] tags = {"schema", "element", "attribute", "attributeGroup", "simpleType", "complexType",
            "simpleContent", "complexContent", "all", "sequence", "union", "choice", "group", "any",
            "anyAttribute", "list", "restriction", "extension", "key", "keyref", "unique", "selector", "field",
            "annotation", "documentation", "appinfo", "notation", "length", "minLength", "maxLength", "pattern",
            "enumeration", "whiteSpace", "maxInclusive", "maxExclusive", "minInclusive", "minExclusive",
            "totalDigits", "fractionDigits", "include", "import"};
        char[] tagCodes = {Codes.SCHEMA, Codes.ELEMENT, Codes.ATTRIBUTE, Codes.ATTRIBUTE_GROUP, Codes.SIMPLE_TYPE,
            Codes.COMPLEX_TYPE, Codes.SIMPLE_CONTENT, Codes.COMPLEX_CONTENT, Codes.ALL, Codes.SEQUENCE, Codes.UNION,
            Codes.CHOICE, Codes.GROUP, Codes.ANY_ELEMENT, Codes.ANY_ATTRIBUTE, Codes.LIST, Codes.RESTRICTION,
            Codes.EXTENSION, Codes.KEY, Codes.KEYREF, Codes.UNIQUE, Codes.SELECTOR, Codes.FIELD, Codes.ANNOTATION,
            Codes.DOCUMENTATION, Codes.APPINFO, Codes.NOTATION, Codes.LENGTH, Codes.MIN_LENGTH, Codes.MAX_LENGTH,
            Codes.PATTERN, Codes.ENUMERATION, Codes.WHITESPACE, Codes.MAX_INCLUSIVE, Codes.MAX_EXCLUSIVE,
            Codes.MIN_INCLUSIVE, Codes.MIN_EXCLUSIVE, Codes.TOTAL_DIGITS, Codes.FRACTION_DIGITS, Codes.INCLUDE,
            Codes.IMPORT};
        for (int i = 0; i < tags.length; i++)
            TAGS.put(tags[i], Character.valueOf(tagCodes[i]));

        // Keys use the same parallel layout, with 26 entries each.
        String[] keys = {"id", "name", "default", "fixed", "xpath", "value", "targetNamespace", "version",
            "memberTypes", "processContents", "namespace", "source", "public", "system", "elementFormDefault",
            "blockDefault", "type", "base", "ref", "itemType", "minOccurs", "maxOccurs", "nillable", "mixed",
            "abstract", "final"};
        char[] keyCodes = {Codes.ID, Codes.NAME, Codes.DEFAULT, Codes.FIXED, Codes.XPATH, Codes.VALUE,
            Codes.TARGET_NAMESPACE, Codes.VERSION, Codes.MEMBER_TYPES, Codes.PROCESS_CONTENTS, Codes.NAMESPACE,
            Codes.SOURCE, Codes.PUBLIC, Codes.SYSTEM, Codes.ELEMENT_FORM_DEFAULT, Codes.BLOCK_DEFAULT, Codes.TYPE,
            Codes.BASE, Codes.REF, Codes.ITEM_TYPE, Codes.MIN_OCCURS, Codes.MAX_OCCURS, Codes.NILLABLE, Codes.MIXED,
            Codes.ABSTRACT, Codes.FINAL};
        for (int i = 0; i < keys.length; i++)
            KEYS.put(keys[i], Character.valueOf(keyCodes[i]));
    }

    /** namespace -> package, "*" as fallback; null = no package */
    public Hashtable map;

    private char[] code = new char[0];
    /**
     * Count of used chars, and also the offset where the next record goes, since records are only
     * ever appended.
     */
    private int size;
    /**
     * Maps each string to the offset of its STRING record, so each distinct text is stored once
     * per compile; loadRaw replaces it.
     */
    private Hashtable strings;

    private TreeWalker walker = new TreeWalker(this);
    private BuiltInManager manager = new BuiltInManager();
    private Mapper mapper = new Mapper();

    public Schema() {
    }

    /**
     * Compiles one XSD document, replacing the earlier code.
     *@param in the XSD document
     *@exception SchemaException on a parse error, a root that is not xs:schema or code past 65535 chars
     */
    public void loadRaw(InputStream in) {
        Element root;
        try {
            // Namespace awareness is needed because tagOf and compile select elements and
            // attributes by namespace URI and local name; any parse or configuration failure is
            // wrapped in SchemaException.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new SchemaException(e);
        }
        // The root is rejected before the old code is discarded, so a failed load here leaves the
        // earlier schema in place.
        if (tagOf(root) != Codes.SCHEMA)
            throw new SchemaException("Not a schema: " + root.getNodeName());

        // Resets all compile state, so a second call forgets the earlier schema entirely.
        code = new char[1024];
        size = 0;
        strings = new Hashtable();
        // The header is two magic chars and a slot for the offset of the ROOT record, which is
        // patched once that record's place is known.
        append(Codes.MAGIC_H);
        append(Codes.MAGIC_L);
        append((char) 0);
        // The schema node is compiled first, so it starts at offset 3, right after the header, and
        // its strings and children follow it.
        int schema = compile(root, -1);
        // A schema without targetNamespace is stored under the empty string; intern reuses any
        // STRING already made for the same text.
        String target = root.hasAttributeNS(null, "targetNamespace") ? root.getAttributeNS(null, "targetNamespace") : "";
        int ns = intern(target);
        // The ROOT record goes after every node and string and holds one namespace/schema pair;
        // code[2] is then pointed at it.
        int r = size;
        append(Codes.ROOT);
        append((char) ns);
        append((char) schema);
        append(Codes.END);
        code[2] = (char) r;

        char[] used = new char[size];
        System.arraycopy(code, 0, used, 0, size);
        code = used;
        // The walker is updated only after the trim, once code holds its final array.
        walker.update();
    }

    /** @return the tag of an element, or 0 if it makes no node */
    private static char tagOf(Element e) {
        // Elements in no namespace or outside the namespaces TreeWalker accepts get 0, and so do
        // unknown local names.
        String uri = e.getNamespaceURI();
        if (uri == null || !TreeWalker.isSchemaQualified(uri))
            return 0;
        Character tag = (Character) TAGS.get(e.getLocalName());
        return tag == null ? 0 : tag.charValue();
    }

    /**
     * Compiles an element into a node at its exact size, then its strings and qnames, then its children.
     *@return pointer to the node
     */
    private int compile(Element e, int parent) {
        // Never 0 here: the root is checked in loadRaw, and children are filtered before they are
        // compiled.
        char tag = tagOf(e);
        Vector props = new Vector();       // char[]{key, kind, ...}: kind 0 = string, 1 = qname, 2 = number
        Vector values = new Vector();

        // Only no-namespace attributes with a KEYS entry become properties; of namespaced ones,
        // only the WSDL arrayType is kept.
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String uri = a.getNamespaceURI();
            String local = a.getLocalName();
            if (uri == null) {
                Character key = (Character) KEYS.get(local);
                if (key != null)
                    addProperty(props, values, key.charValue(), a.getValue(), e);
            } else if (uri.equals(WSDL) && local.equals("arrayType")) {
                String v = a.getValue().trim();
                // The QName is the text before the first '[', and each '[' or ',' adds a
                // dimension: 'xsd:int[,][]' gives the xsd uri with 'int' and 3 dimensions, and
                // 'xsd:string[]' gives 1.
                int bracket = v.indexOf('[');
                int dimensions = 0;
                for (int j = 0; j < v.length(); j++)
                    if (v.charAt(j) == '[' || v.charAt(j) == ',')
                        dimensions++;
                addSorted(props, values, Codes.ARRAY_TYPE_QNAME, resolve(bracket == -1 ? v : v.substring(0, bracket), e));
                addSorted(props, values, Codes.ARRAY_TYPE_DIMENSIONS, Integer.valueOf(dimensions));
            }
        }
        // documentation keeps its whole text as a CHARACTERS string, and neither documentation nor
        // appinfo has its children compiled; elsewhere, only child elements with a tag become
        // nodes, so text and foreign elements vanish.
        if (tag == Codes.DOCUMENTATION)
            addSorted(props, values, Codes.CHARACTERS, e.getTextContent());

        Vector children = new Vector();
        if (tag != Codes.DOCUMENTATION && tag != Codes.APPINFO)
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n.getNodeType() == Node.ELEMENT_NODE && tagOf((Element) n) != 0)
                    children.addElement(n);

        // The node is reserved whole before any string or child is added. The length counts the
        // tag, two chars per property, the PARENT pair unless this is the root, two chars per
        // child and END: with 2 properties, a parent and 3 children this is 1 + 4 + 2 + 6 + 1 =
        // 14.
        int p = size;
        int length = 1 + 2 * props.size() + (parent == -1 ? 0 : 2) + 2 * children.size() + 1;
        reserve(length);
        // q fills the reserved slots while intern and the recursive compiles append past them, so
        // q and size move independently.
        int q = p;
        code[q++] = tag;
        for (int i = 0; i < props.size(); i++) {
            char key = ((Character) props.elementAt(i)).charValue();
            Object v = values.elementAt(i);
            int value;                     // computed first: interning may move the code
            // Strings become STRING offsets, {uri, local} pairs become QNAME offsets, and Integers
            // are stored as the value itself.
            if (v instanceof String)
                value = intern((String) v);
            else if (v instanceof String[])
                value = qname((String[]) v);
            else
                value = ((Integer) v).intValue();
            code[q++] = key;
            code[q++] = (char) value;
        }
        // PARENT points back to the enclosing node, which always lies at a lower offset because
        // parents are reserved before their children.
        if (parent != -1) {
            code[q++] = Codes.PARENT;
            code[q++] = (char) parent;
        }
        // Each child is compiled in full, with its strings and descendants, before the next, so
        // siblings follow in document order; code is read again after each call because the
        // recursion may replace the array.
        for (int i = 0; i < children.size(); i++) {
            int child = compile((Element) children.elementAt(i), p);
            code[q++] = Codes.PTR;
            code[q++] = (char) child;
        }
        // END fills the last reserved slot, so q has used exactly length chars.
        code[q] = Codes.END;
        return p;
    }

    /** Adds a no-namespace attribute as a property of its kind. */
    private void addProperty(Vector props, Vector values, char key, String value, Element e) {
        Object v;
        // Codes decides the string and qname kinds first, so only keys it classes as neither reach
        // the numeric and flag branches.
        if (Codes.requiresString(key)) {
            v = value;
        } else if (Codes.requiresQName(key)) {
            v = resolve(value, e);
        } else if (key == Codes.MIN_OCCURS || key == Codes.MAX_OCCURS) {
            // Occurrence bounds are capped at 0xFFFF, the same value as unbounded: maxOccurs
            // '70000' and 'unbounded' are both stored as 65535, and non-numeric text fails.
            String s = value.trim();
            if (s.equals("unbounded")) {
                v = Integer.valueOf(0xFFFF);
            } else {
                try {
                    v = Integer.valueOf(new BigInteger(s).min(BigInteger.valueOf(0xFFFF)).intValue());
                } catch (NumberFormatException ex) {
                    throw new SchemaException(ex);
                }
            }
        } else if (key == Codes.FINAL) {
            // final is stored as 1 whatever its text, marking only that the attribute was present.
            v = Integer.valueOf(1);
        } else {
            // Other keys are flags: 'true' or '1' gives 1, and any other text, including 'TRUE',
            // gives 0.
            String s = value.trim();
            v = Integer.valueOf(s.equals("true") || s.equals("1") ? 1 : 0);
        }
        addSorted(props, values, key, v);
    }

    /** Keeps the properties in ascending key order. */
    private static void addSorted(Vector props, Vector values, char key, Object v) {
        // The scan stops at the first key not smaller than the new one, so a new key goes before
        // any equal key; keys [3, 9] plus 5 become [3, 5, 9].
        int i = 0;
        while (i < props.size() && ((Character) props.elementAt(i)).charValue() < key)
            i++;
        props.insertElementAt(Character.valueOf(key), i);
        values.insertElementAt(v, i);
    }

    /** @return {uri, local} of a QName value in the scope of e */
    private static String[] resolve(String value, Element e) {
        value = value.trim();
        int colon = value.indexOf(':');
        String uri;
        // An unprefixed name takes the default namespace in scope at e, or the empty string if
        // none is declared, so 'Foo' under xmlns='urn:a' gives {'urn:a', 'Foo'}; a prefix with no
        // declaration in scope fails.
        if (colon == -1) {
            uri = e.lookupNamespaceURI(null);
            if (uri == null)
                uri = "";
            return new String[] {uri, value};
        }
        String prefix = value.substring(0, colon);
        uri = e.lookupNamespaceURI(prefix);
        if (uri == null)
            throw new SchemaException("Undeclared prefix '" + prefix + "' in '" + value + "'");
        return new String[] {uri, value.substring(colon + 1)};
    }

    /** @return pointer to the one STRING of s */
    private int intern(String s) {
        // A repeated string returns the first record's offset, so every property with the same
        // text shares one STRING record.
        Integer p = (Integer) strings.get(s);
        if (p != null)
            return p.intValue();
        // q is taken before reserve so it marks the start of the new record: the STRING tag, the
        // chars and a ZERO terminator, s.length() + 2 chars in all.
        int q = size;
        reserve(s.length() + 2);
        code[q] = Codes.STRING;
        s.getChars(0, s.length(), code, q + 1);
        code[q + s.length() + 1] = Codes.ZERO;
        strings.put(s, Integer.valueOf(q));
        return q;
    }

    /** @return pointer to a new QNAME, after its STRINGs */
    private int qname(String[] name) {
        // Both strings are interned before the QNAME is placed, so the QNAME lies after them;
        // QNAMEs are not shared, and each call appends three chars.
        int uri = intern(name[0]);
        int local = intern(name[1]);
        int q = size;
        append(Codes.QNAME);
        append((char) uri);
        append((char) local);
        return q;
    }

    private void append(char c) {
        reserve(1);
        // reserve may replace the array, so the write goes through code after the call, into the
        // slot just added.
        code[size - 1] = c;
    }

    /** Grows the used size by n chars. */
    private void reserve(int n) {
        // The cap keeps every offset below 65535, so each one fits in one char.
        if (size + n > 0xFFFF)
            throw new SchemaException("The compiled schema is past 65535 chars.");
        // Growth doubles the array, or jumps straight to the needed size when that is larger; from
        // the initial empty array, a first reserve(5) gives length 5.
        if (size + n > code.length) {
            char[] c = new char[Math.max(code.length * 2, size + n)];
            System.arraycopy(code, 0, c, 0, size);
            code = c;
        }
        size += n;
    }

    /** Prints the code readably to System.out. */
    public void decompile() {
        // Starts past the three header chars and reads records in array order, telling them apart
        // by their first char; before any loadRaw the empty array prints nothing.
        int i = 3;
        while (i < code.length) {
            char tag = code[i];
            // A STRING is skipped by scanning to just past its zero terminator, while a QNAME is
            // always three chars.
            if (tag == Codes.STRING) {
                System.out.println("@" + i + " STRING \"" + walker.getString(i) + "\"");
                while (code[i++] != 0);
            } else if (tag == Codes.QNAME) {
                System.out.println("@" + i + " QNAME {" + walker.getURI(i) + "}" + walker.getLocalName(i));
                i += 3;
            } else if (tag == Codes.ROOT) {
                System.out.println("@" + i + " ROOT");
                // ROOT pairs are a namespace STRING offset and a schema node offset, read up to
                // END.
                for (i++; code[i] != Codes.END; i += 2)
                    System.out.println("    \"" + walker.getString(code[i]) + "\" @" + (int) code[i + 1]);
                i++;
            } else {
                System.out.println("@" + i + " " + Codes.MNEMONIC[tag]);
                // Node pairs are printed by key kind: strings and qnames through the walker, PTR
                // and PARENT as offsets, and the rest, such as occurrence bounds, as plain
                // numbers.
                for (i++; code[i] != Codes.END; i += 2) {
                    char key = code[i];
                    int v = code[i + 1];
                    String s;
                    if (Codes.requiresString(key))
                        s = "\"" + walker.getString(v) + "\"";
                    else if (Codes.requiresQName(key) || key == Codes.ARRAY_TYPE_QNAME)
                        s = "{" + walker.getURI(v) + "}" + walker.getLocalName(v);
                    else if (key == Codes.PTR || key == Codes.PARENT)
                        s = "@" + v;
                    else
                        s = String.valueOf(v);
                    System.out.println("    " + Codes.MNEMONIC[key] + " " + s);
                }
                i++;
            }
        }
    }

    /**
     * Writes one class per simple and complex type, anonymous ones included, and the TypeMappingRegistry.
     *@param dir the output directory
     *@param pkg the package, or null for none
     */
    public void generateAll(File dir, String pkg) {
        // map is replaced on each call: null for no package, otherwise a table whose '*' entry
        // sends every namespace to pkg.
        if (pkg == null) {
            map = null;
        } else {
            map = new Hashtable();
            map.put("*", pkg);
        }
        walker.update();
        Generator g = new Generator(this);
        g.update();
        g.clearTypeMappingRegistry();
        // Walks the ROOT pairs from one past the ROOT tag at the offset in code[2], taking each
        // schema node offset. It needs a loaded schema, since reading code[2] of the initial empty
        // array throws ArrayIndexOutOfBoundsException.
        for (int x = code[2] + 1; code[x] != Codes.END; x += 2)
            generateTypes(g, code[x + 1], dir);
        g.generateTypeMappingRegistry(dir);
    }

    /** Generates the types at and under p in pre-order. */
    private void generateTypes(Generator g, int p, File dir) {
        // In pre-order, a type is generated before the anonymous types nested in it, and types the
        // walker reports as SOAP arrays get no class of their own.
        if ((code[p] == Codes.SIMPLE_TYPE || code[p] == Codes.COMPLEX_TYPE) && !walker.isSoapArray(p))
            g.generate(p, dir);
        // Only PTR pairs are followed; property and PARENT pairs are skipped, so the walk never
        // goes back up.
        for (int x = p + 1; code[x] != Codes.END; x += 2)
            if (code[x] == Codes.PTR)
                generateTypes(g, code[x + 1], dir);
    }

    /** @return the code, as long as its used size */
    public char[] getCode() {
        // Returns the internal array itself, so changes made through it change this schema.
        return code;
    }

    public TreeWalker getWalker() {
        return walker;
    }

    public BuiltInManager getManager() {
        return manager;
    }

    public Mapper getMapper() {
        return mapper;
    }

    /** Maps XML names to Java identifiers. */
    public static final class Mapper {

        /**
         *@param xmlName an XML name
         *@return the name with '_' for characters not allowed, and a leading '_' where it could not start
         *        an identifier or is a keyword or literal
         */
        public String toClassIdentifier(String xmlName) {
            // Each char that cannot be in an identifier becomes '_': 'my-type' gives 'my_type',
            // '2nd' gives '_2nd', 'class' gives '_class' and '' gives '_'.
            StringBuffer b = new StringBuffer(xmlName.length() + 1);
            for (int i = 0; i < xmlName.length(); i++) {
                char c = xmlName.charAt(i);
                b.append(Character.isJavaIdentifierPart(c) ? c : '_');
            }
            String s = b.toString();
            if (s.length() == 0 || !Character.isJavaIdentifierStart(s.charAt(0)) || SourceVersion.isKeyword(s))
                s = "_" + s;
            return s;
        }
    }
}
