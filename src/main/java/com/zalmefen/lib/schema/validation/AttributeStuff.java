/*
 * Holds the attribute uses of one schema component and checks a DOM element's attributes against
 * them. As the tree is built, addChild sorts components into declarations, group references and a
 * wildcard, and prepare passes down to each of them. validate then walks the element's attributes.
 * A declared attribute is looked up here and then, recursively, in the referenced groups. An
 * undeclared one must pass every wildcard reachable the same way. Required attributes are checked
 * last, again through the groups. Failures found here go through owner.err, which throws, so
 * checking stops at the first one.
 */
package com.zalmefen.lib.schema.validation;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The attribute declarations, attribute group references and attribute
 * wildcard of a complex type (or of a restriction, extension or attribute group).
 */
final class AttributeStuff {

    private VBase owner;
    private Vector attributes = new Vector(); // <VAttribute>
    private Vector groups = new Vector(); // <VAttributeGroup>
    private VAnyAttribute wildcard;

    AttributeStuff(VBase owner) {
        this.owner = owner;
    }

    void addChild(VBase c) {
        // Dispatches on the codes of VBase.getNameOfComponent: 3 is attribute, 5 is attributeGroup
        // and 22 is anyAttribute; any other child goes to err.
        switch(c.getType()) {
          case 3: // attribute
            attributes.add(c);
            break;
          case 5: // attribute group
            groups.add(c);
            break;
          case 22: // any attribute
            // Only one wildcard is kept per component, so a later anyAttribute replaces an earlier
            // one.
            wildcard = (VAnyAttribute) c;
            break;
          default:
            owner.err("", "");
        }
    }

    void clear() {
        attributes.clear();
        groups.clear();
        wildcard = null;
    }

    void prepare() {
        for(int i=0; i<attributes.size(); i++)
            ((VAttribute) attributes.get(i)).prepare();
        for(int i=0; i<groups.size(); i++)
            ((VAttributeGroup) groups.get(i)).prepare();
        if(wildcard != null)
            wildcard.prepare();
    }

    void validate(Element e) {
        NamedNodeMap m = e.getAttributes();
        for(int i=0; i<m.getLength(); i++) {
            Attr a = (Attr) m.item(i);
            String uri = a.getNamespaceURI();
            if(uri == null) uri = "";
            // Namespace declarations and attributes in the xsi namespace, such as xsi:type, are
            // never matched against declarations.
            if(uri.equals("http://www.w3.org/2000/xmlns/") || uri.equals("http://www.w3.org/2001/XMLSchema-instance"))
                continue;

            VAttribute d = find(uri, a.getLocalName());
            if(d != null) {
                if(d.isProhibited())
                    owner.err("", "Attribute "+VBase.formatQName(uri, a.getLocalName())+" is prohibited.", e);
                d.validate(a.getValue());
                continue;
            }

            // not declared: every wildcard in reach must accept it
            Vector w = new Vector();
            collectWildcards(w);
            // With no wildcard here or in any referenced group, an undeclared attribute is
            // rejected; otherwise each wildcard in turn may reject it.
            if(w.isEmpty())
                owner.err("", "Attribute "+VBase.formatQName(uri, a.getLocalName())+" is not declared.", e);
            for(int j=0; j<w.size(); j++)
                ((VAnyAttribute) w.get(j)).validate(a);
        }

        checkRequired(e);
    }

    private VAttribute find(String uri, String local) {
        for(int i=0; i<attributes.size(); i++) {
            VAttribute x = (VAttribute) attributes.get(i);
            // Local declarations are searched before groups, so a local one wins over a group's
            // declaration of the same name and namespace.
            if(local.equals(x.getName()) && uri.equals(x.getNamespace()))
                return x;
        }
        for(int i=0; i<groups.size(); i++) {
            VAttribute x = ((VAttributeGroup) groups.get(i)).getStuff().find(uri, local);
            if(x != null)
                return x;
        }
        return null;
    }

    private void collectWildcards(Vector w) {
        if(wildcard != null)
            w.add(wildcard);
        for(int i=0; i<groups.size(); i++)
            ((VAttributeGroup) groups.get(i)).getStuff().collectWildcards(w);
    }

    private void checkRequired(Element e) {
        for(int i=0; i<attributes.size(); i++) {
            VAttribute x = (VAttribute) attributes.get(i);
            if(!x.isRequired())
                continue;
            String uri = x.getNamespace();
            // hasAttributeNS takes null for "no namespace", so an empty namespace string is mapped
            // to null before the lookup.
            if(!e.hasAttributeNS(uri.equals("") ? null : uri, x.getName()))
                owner.err("", "Required attribute "+VBase.formatQName(uri, x.getName())+" is missing.", e);
        }
        for(int i=0; i<groups.size(); i++)
            ((VAttributeGroup) groups.get(i)).getStuff().checkRequired(e);
    }
}
