/*
 * Maps objects of schema-derived complex types to and from DOM elements, driven by a per-index
 * member table that subclasses supply through the abstract _d_ accessors (name, class, id,
 * nillable, attribute, multiplicity, get/set/add). marshal walks every member index and writes
 * attributes, SOAP arrays through the shared ArrayMarshaller, or one child element per value.
 * unmarshal first clears the object, copies matching attributes, then walks child elements,
 * resolving href references through a SOAPIdContainer. Nested complex members are created by
 * reflection and unmarshalled recursively. The array unmarshaller holds the type mapping and
 * container, which are set before it is used.
 */
package com.zalmefen.lib.schema.generator;

import com.zalmefen.lib.jaxm.soap.SOAPIdContainer;
import com.zalmefen.lib.schema.SchemaException;
import com.zalmefen.lib.schema.builtin.BuiltInManager;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class ComplexType extends Base {

    public final boolean isSimple() {
        return false;
    }

    public abstract boolean isDerivedByExtension();

    public abstract boolean isDerivedByRestriction();

    /**
     * A type counts as derived when either abstract derivation test holds.
     */
    public final boolean isDerived() {
        return isDerivedByExtension() || isDerivedByRestriction();
    }

    // Original Name stuff

    protected String originalNameOfType() {
        return "";
    }

    protected String originalTargetNamespace() {
        return null;
    }


    // Type mapping

    public void setMappingRegistry(TypeMapping tm) {
        // The mapping reaches only the array unmarshaller, which is used for members flagged as
        // SOAP arrays.
        _unmarshaller.setTypeMapping(tm);
    }
    
    
    public static String COMPLEX_TYPE_NAMESPACE_PREFIX = "tns";
    public static String ARRAY_ELEMENT_NAME = "item";


    /* Marshalling */

    protected ArrayMarshaller _marshaller = new ArrayMarshaller();
    /**
     * Returns the parent rather than the new text node, so callers keep working on the element.
     */
    private Element addTextSubElement(Element parent, String text) {
        Text t = parent.getOwnerDocument().createTextNode(text);
        parent.appendChild(t);
        return parent;
    }

    private Element createSubElement(Element parent, String localName, String namespace) {
        Element el = parent.getOwnerDocument().createElementNS(namespace, localName);
        parent.appendChild(el);
        return el;
    }


    /**
     * Each call appends exactly one child element, so a multiple member called once per value
     * produces sibling elements with the same name.
     */
    private void populate(Object value, Element parent, String localName, String namespace, int index) {
        Element created = createSubElement(parent, localName, namespace);
        if (value == null) {
            created.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "true");
        } else if (value instanceof ComplexType) {
            ((ComplexType)value).marshal(created, namespace);
        } else {
            // The xsi:type name is taken from BuiltInManager.NAMES at the absolute value of the
            // member id, so ids -3 and 3 yield the same name; the value is cast to String, so
            // non-complex values must already be strings.
            created.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type", "xsd:"+BuiltInManager.NAMES[Math.abs(_d_id(index))]);
            addTextSubElement(created, (String)value);
        }
    }

    public final void marshal(Element parent, String namespace) {
        // validate has an empty body, so this call has no effect yet.
        validate();
        int count = _d_count();
        for (int a = 0;  a < count;  ++a) {
            // Attribute members are written without a namespace and their value is cast to String.
            if (_d_attribute(a)) {
                parent.setAttribute(_d_name(a), (String)_d_get(a));
            } else if (_d_isSoapArray(a)) {
                Object value = _d_get(a);
                Element element = createSubElement(parent, _d_name(a), namespace);
                if (value == null) {
                    element.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:nil", "true");
                } else {
                    // The shared marshaller is given the current namespace before each array so
                    // items take the caller's namespace.
                    _marshaller.setItemNamespace(namespace);
                    _marshaller.marshal(value, element);
                }
            } else {
                if (_d_multiple(a)) {
                    int element_count = _d_count(a);
                    for (int b = 0;  b < element_count;  ++b) {
                        // The member index a, not the value position b, is passed, so every value
                        // of the member gets the same xsi:type.
                        populate(_d_get(a, b), parent, _d_name(a), namespace, a);
                    }
                } else {
                    Object value = _d_get(a);
                    populate(value, parent, _d_name(a), namespace, a);
                }
            }
        }
    }

    /* Unmarshalling */

    public boolean isReference(Element parent) {
        // Any non-empty href counts as a reference, whatever its format.
        return parent.getAttribute("href").length() != 0;
    }

    public String getReferenceId(Element parent) {
        String id = parent.getAttribute("href");
        // Strips the leading character of the trimmed href, so "#obj1" gives "obj1"; an href of
        // one character or less, such as "#", gives null.
        if (id != null  &&  id.trim().length() <= 1) {
            id = null;
        } else {
            id = id.trim().substring(1);
        }
        return id;
    }

    /** @return  the first text element in given parent node */
    public String getTextContent(Element parent) {
        // Returns only the first text or CDATA child, so for "a<!--c-->b" the result is "a"; with
        // no text child it returns "".
        Node child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                return child.getNodeValue();
            }
            child = child.getNextSibling();
        }
        return "";
    }

    /** @return  whether the given parent node has no element children */
    public boolean isEmpty(Element parent) {
        // Only element children are counted, so text, comments and CDATA do not make an element
        // non-empty.
        int count = 0;
        Node n = parent.getFirstChild();
        while (n != null) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                ++count;
            }
            n = n.getNextSibling();
        }
        return count <= 0;
    }


    /**
     * Returns the first member whose name matches; if that member is an attribute it throws
     * instead of searching further, and -1 means no member has the name.
     */
    private int _find_indexElement(String localname) {
        for (int a = 0;  a < _d_count();  ++a) {
            if (localname.equals(_d_name(a))) {
                if (!_d_attribute(a)) {
                    return a;
                } else {
                    throw new SchemaException("Not an element, but an attribute, '"+_d_name(a)+"'");
                }
            }
        }
        return -1;
    }

    /**
     * Subclasses return true for indices whose values go through the array marshaller and
     * unmarshaller.
     */
    protected boolean _d_isSoapArray(int id) {
        return false;
    }


    /* Array Handling */

    protected ArrayUnmarshaller _unmarshaller = new ArrayUnmarshaller();

    /* Other */

    public abstract void clear();

    public final void validate() {
    }


    private void _unmarshal(Element element, int index, SOAPIdContainer cont, boolean isref) {
        final String xsi = "http://www.w3.org/2001/XMLSchema-instance";
        // Only the attribute in the XML Schema instance namespace is checked; a prefix-only "nil"
        // attribute in another namespace is not seen.
        String nil = element.getAttributeNS(xsi, "nil");
        Object value;
        if (nil != null  &&  nil.length() != 0) {
            if (!nil.equals("true"))
                throw new SchemaException("The value of 'xsi:nil' is fixed as 'true'.");
            // A nil member must be nillable and have no element children; it is stored as null
            // through add or set, depending on multiplicity.
            if (!_d_nillable(index))
                throw new SchemaException("Not a nillable, bit 'xsi:nil' is present.");
            if (!isEmpty(element))
                throw new SchemaException("Elements with 'xsi:nil' must be empty.");
            if (_d_multiple(index)) {
                _d_add(index, null);
            } else {
                _d_set(index, null);
            }
        } else {
            // Any id other than 1 is handled as simple text content; id 1 selects the complex
            // branch.
            if (_d_id(index) != 1) {
                // Simple types
                if (_d_multiple(index)) {
                    _d_add(index, getTextContent(element));
                } else {
                    _d_set(index, getTextContent(element));
                }
                // The text is stored before this check, so a failing element leaves its value
                // already set.
                if (!isEmpty(element)) {
                    throw new SchemaException("Simple types cannot have child elements.");
                }
            } else {
                if (_d_isSoapArray(index)) {
                    // The container lets the array unmarshaller see the same id map as the
                    // enclosing message.
                    _unmarshaller.setContainer(cont);
                    value = _unmarshaller.unmarshal(element);
                    _d_set(index, value);
                } else {
                    ComplexType v;
                    try {
                        // The class name is tried first as given, then relative to this class's
                        // package; only the second failure is reported.
                        v = (ComplexType) Class.forName(_d_class(index)).newInstance();
                    } catch (Exception e) {
                        // Fall back to a class name relative to this package
                        try {
                            v = (ComplexType) Class.forName(getClass().getPackage().getName()+'.'+_d_class(index)).newInstance();
                        } catch (Exception ee) {
                            throw new SchemaException(ee);
                        }
                    }
                    if (isref) {
                        // The new object is registered under the element's id before its own
                        // fields are unmarshalled.
                        cont.mapObject(element.getAttribute("id"), v);
                    }
                    v.unmarshal(element, cont);
                    if (_d_multiple(index)) {
                        _d_add(index, v);
                    } else {
                        _d_set(index, v);
                    }
                }
            }
        }
    }

    public final void unmarshal(Element parent, SOAPIdContainer cont) {
        // Clearing first matters because multiple members accumulate through _d_add, so a second
        // unmarshal would otherwise append to old values.
        clear();
        NamedNodeMap attrs = parent.getAttributes();
        for (int a = 0;  a < attrs.getLength();  ++a) {
            Attr attr = (Attr) attrs.item(a);
            String localname = attr.getLocalName();
            // Attributes matching no member name are ignored; a name matching an element member
            // throws.
            for (int b = 0;  b < _d_count();  ++b) {
                if (localname.equals(_d_name(b))) {
                    if (_d_attribute(b)) {
                        _d_set(b, attr.getValue());
                    } else {
                        throw new SchemaException("Not an attribute, but an element, '"+_d_name(b)+"'");
                    }
                }
            }
        }

        
        NodeList   nl = parent.getChildNodes();
        int       len = nl.getLength();
        
        for (int i = 0;  i < len;  ++i) {
            Node n = nl.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) n;
                String localname = e.getLocalName();
                int index = _find_indexElement(localname);
                if (index != -1) {
                    if (isReference(e)) {
                        // The container may return an Element not yet unmarshalled, which is built
                        // with isref set, or an object already built, which is stored directly.
                        Object p = cont.getReferenced(getReferenceId(e));
                        if (p instanceof Element) {
                            _unmarshal((Element)p, index, cont, true);
                        } else {
                            if (_d_multiple(index)) {
                                // A non-Element referenced object is cast to ComplexType, so any
                                // other type raises a ClassCastException.
                                _d_add(index, (ComplexType)p);
                            } else {
                                _d_set(index, (ComplexType)p);
                            }
                        }
                    } else {
                        _unmarshal(e, index, cont, false);
                    }
                } else {
                    // Any element child matching no member name aborts the whole unmarshal.
                    throw new SchemaException("Element "+localname+" must not contain in message !");
                }
            }
        }
    }


    public static void main(String[] args) throws Exception {
    }

    /**
     * Member indices run from 0 to _d_count() - 1 and are shared by all accessors below.
     */
    protected abstract int      _d_count();
    protected abstract int      _d_index(java.lang.String s);
    protected abstract String   _d_name(int i);
    protected abstract String   _d_class(int i);
    protected abstract boolean  _d_nillable(int i);
    protected abstract boolean  _d_attribute(int i);
    protected abstract int      _d_id(int i);
    protected abstract Object   _d_get(int i);
    protected abstract void     _d_set(int i, Object o);
    // Multiple - only for elements
    protected abstract boolean  _d_multiple(int i);
    /**
     * For a multiple member, _d_count(i) gives how many values it holds and _d_get(i, i0) returns
     * the value at position i0.
     */
    protected abstract int      _d_count(int i);
    protected abstract Object   _d_get(int i, int i0);
    protected abstract void     _d_add(int i, Object o);
    
    
}
