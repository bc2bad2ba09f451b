/*
 * Gives every schema component its context, set by setContext right after construction: the
 * validator, the owning schema, the parent component and the source xsd element. Subclasses supply
 * getType, addChild and prepare. The rest are shared helpers: error reporting, parsing schema
 * attribute values, finding top-level components through the validator by target namespace, and
 * naming component codes. err both reports to the validator's PSVI handler and throws, so every
 * check built on it stops at the first failure.
 */
package com.zalmefen.lib.schema.validation;

import com.zalmefen.lib.schema.util.Tools;
import com.zalmefen.lib.xml.dom.DOM;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Base of all the components of a validation tree.
 * Holds the context of a component: the validator, the owner schema,
 * the parent component and the xsd element it was built from.
 */
public abstract class VBase {

    private SchemaValidator validator;
    private VSchema ownerSchema;
    private VBase parent;
    private Element xsd;

    protected VBase() {
    }

    protected final VBase setContext(SchemaValidator validator, VSchema ownerSchema, VBase parent, Element xsd) {
        this.validator = validator;
        this.ownerSchema = ownerSchema;
        this.parent = parent;
        this.xsd = xsd;
        return this;
    }

    // the context of another component, for one made from it
    protected final VBase setContext(VBase from) {
        // Copies all four fields, parent and xsd included, so a component derived from another
        // reports its errors at the same xsd element.
        return setContext(from.validator, from.ownerSchema, from.parent, from.xsd);
    }

    protected void clear() {
    }

    /**
     * Codes follow getNameOfComponent: 1 to 23 for the component elements and 101 to 112 for
     * facets.
     */
    protected abstract int getType();

    protected abstract void addChild(VBase child);

    protected abstract void prepare();

    protected boolean isFacet() {
        return false;
    }

    protected VSchema getOwnerSchema() {
        return ownerSchema;
    }

    protected VBase getParent() {
        return parent;
    }

    public void print(PrintStream out, int indent) {
        spc(out, indent);
        out.print(getNameOfComponent(getType()));
        if(this instanceof Named)
            out.print(" name='"+((Named)this).getName()+"'");
        else if(this instanceof VTypeBase)
            out.print(" name='"+((VTypeBase)this).getName()+"'");
        out.println();
    }

    protected void spc(PrintStream out, int indent) {
        for(int i=0; i<indent; i++)
            out.print(' ');
    }

    //////////////////////////////////////////////////
    // errors and attribute values
    //////////////////////////////////////////////////

    protected void err(String id, String message) {
        err(id, message, null);
    }

    // reports the error to the psvi handler, then throws it: never returns.
    protected void err(String id, String message, Element eXML) {
        // xsd locates the error in the schema and eXML in the instance, when one is known. The
        // report comes first, so the handler sees the error before the throw unwinds the caller.
        validator.getPSVIHandler().error(id, null, message, xsd, eXML);
        throw new SchemaValidationException(id, message);
    }

    protected boolean parseBoolean(String v, boolean def, String attr) {
        if(v == null)
            return def;
        // Accepts the four xs:boolean lexical forms; for example, "1" gives true and a null v
        // gives the caller's default.
        if(v.equals("true") || v.equals("1"))
            return true;
        if(v.equals("false") || v.equals("0"))
            return false;
        err("", "'"+attr+"' must be a boolean: '"+v+"'.");
        return def;
    }

    protected boolean parseBoolean(String v, boolean def, String trueWord, String falseWord, String attr) {
        if(v == null)
            return def;
        if(v.equals(trueWord))
            return true;
        if(v.equals(falseWord))
            return false;
        err("", "'"+attr+"' must be either '"+trueWord+"' or '"+falseWord+"': '"+v+"'.");
        return def;
    }

    /**
     * Builds one flag per entry of items. A null value copies the defaults, allValue sets every
     * flag, and otherwise each whitespace-separated token sets its item's flag. With items
     * {"extension","restriction"}, "restriction" gives {false,true}; a repeated token sets the
     * same flag again, and an unknown one ends in err.
     */
    protected boolean[] parseList(String v, String[] items, boolean[] defaults, String allValue, String attr) {
        boolean[] r = new boolean[items.length];
        if(v == null) {
            // Math.min keeps a defaults array of another length from overrunning r; slots without
            // a default stay false.
            if(defaults != null)
                System.arraycopy(defaults, 0, r, 0, Math.min(defaults.length, r.length));
            return r;
        }
        if(v.equals(allValue)) {
            for(int i=0; i<r.length; i++)
                r[i] = true;
            return r;
        }
        StringTokenizer st = new StringTokenizer(v);
        while(st.hasMoreTokens()) {
            String s = st.nextToken();
            int i = 0;
            while(i<items.length && !items[i].equals(s))
                i++;
            if(i == items.length)
                err("", "'"+s+"' is not allowed in '"+attr+"'.");
            r[i] = true;
        }
        return r;
    }

    //////////////////////////////////////////////////
    // lookups of top-level components
    //////////////////////////////////////////////////

    protected VElement findElement(String uri, String local) {
        return validator.getSchemaWithTarget(uri, this).getElementWithLocalName(local);
    }

    protected VGroup findGroup(String uri, String local) {
        return validator.getSchemaWithTarget(uri, this).getGroupWithLocalName(local);
    }

    protected VAttribute findAttribute(String uri, String local) {
        return validator.getSchemaWithTarget(uri, this).getAttributeWithLocalName(local);
    }

    protected VAttributeGroup findAttributeGroup(String uri, String local) {
        return validator.getSchemaWithTarget(uri, this).getAttributeGroupWithLocalName(local);
    }

    protected VTypeBase findType(String uri, String local) {
        // Names in the XML Schema namespace come from the validator's built-in table and end in
        // err when absent; all other names come from the schema whose target namespace is uri.
        if("http://www.w3.org/2001/XMLSchema".equals(uri)) {
            VTypeBase r = (VTypeBase) validator.getBuiltIn().get(local);
            if(r == null)
                err("", "Built-in type "+formatQName(uri, local)+" not found.");
            return r;
        }
        return validator.getSchemaWithTarget(uri, this).getTypeWithLocalName(local);
    }

    protected void prepareAll(Hashtable h) {
        // Hashtable enumeration order is unspecified, so prepare must not depend on the order of
        // its siblings here.
        Enumeration e = h.elements();
        while(e.hasMoreElements())
            ((VBase) e.nextElement()).prepare();
    }

    protected void prepareAll(Vector v) {
        for(int i=0; i<v.size(); i++)
            ((VBase) v.get(i)).prepare();
    }

    //////////////////////////////////////////////////
    // static helpers
    //////////////////////////////////////////////////

    // splits s at whitespace into out, returns the number of tokens
    protected static int tokenize(String s, String[] out) {
        // out must have room for every token; the caller sizes it, or the array store throws.
        StringTokenizer st = new StringTokenizer(s);
        int n = 0;
        while(st.hasMoreTokens())
            out[n++] = st.nextToken();
        return n;
    }

    // like tokenize(), in buf or a bigger new array; unused slots are null
    protected static String[] tokenizeAndResize(String s, String[] buf) {
        StringTokenizer st = new StringTokenizer(s);
        int n = st.countTokens();
        // A buffer at least as long as the token count is reused; for example, "a b" into a
        // four-slot buf gives {"a","b",null,null}.
        if(buf == null || buf.length < n)
            buf = new String[n];
        int i = 0;
        while(st.hasMoreTokens())
            buf[i++] = st.nextToken();
        for(; i<buf.length; i++)
            buf[i] = null;
        return buf;
    }

    protected static String formatQName(String uri, String local) {
        return Tools.formatQName(uri, local);
    }

    private static final String[] NAMES = {
        null, "schema", "element", "attribute", "complexType", "attributeGroup", "group", "all", "choice",
        "sequence", "any", "unique", "key", "keyref", "selector", "field", "simpleType", "list", "union",
        "restriction", "simpleContent", "complexContent", "anyAttribute", "extension",
    };

    private static final String[] FACET_NAMES = {
        "length", "minLength", "maxLength", "pattern", "enumeration", "whiteSpace", "maxInclusive",
        "minInclusive", "maxExclusive", "minExclusive", "totalDigits", "fractionDigits",
    };

    protected static String getNameOfComponent(int type) {
        // Code 0, codes from 24 through 100, and codes above 112 all give null.
        if(type > 0 && type < NAMES.length)
            return NAMES[type];
        if(type >= 101 && type < 101+FACET_NAMES.length)
            return FACET_NAMES[type-101];
        return null;
    }

    protected static String getConcatenatedContent(Element e) {
        // getTextContent joins the text of all descendant text nodes, not only that of direct
        // children.
        return e.getTextContent();
    }

    // '/qname[n]' steps from the root, n counting the same-named siblings
    protected static String toXPath(Element e) {
        return DOM.toXPath(e);
    }
}
