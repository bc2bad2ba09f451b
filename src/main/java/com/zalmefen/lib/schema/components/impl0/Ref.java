package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.xml.dom.QNameResolver;

import org.w3c.dom.Element;

/**
 * A QName in a schema document that names a top-level component, resolved once all are loaded.
 */
class Ref {
    private BaseImpl from;
    private String qName;
    private Element e;
    private int toWhat;
    private String prop;
    private boolean resolved = false;

    Ref(BaseImpl from, String qName, Element e, int toWhat, String prop) {
        this.from = from;
        this.qName = qName;
        this.e = e;
        this.toWhat = toWhat;
        this.prop = prop;
    }

    BaseImpl getFrom() {
        return from;
    }

    void resolve(LoaderImpl loader) {
        if (resolved) {
            return;
        }
        // Set before the lookup, so a cycle through requestResolutionOf returns here at once. A
        // Ref that threw is not tried again.
        resolved = true;
        if (toWhat == 6) {
            // keyref refer: identity constraints are not looked up
            return;
        }
        // The prefix in qName is resolved against the namespaces in scope at e.
        Base c = from.getOwnerSchema().getTopLevelComponent(
            QNameResolver.qnameToURI(qName, e), QNameResolver.qnameToLocalName(qName), toWhat);
        if (c == null) {
            throw new SchemaComponentException("Cannot resolve \"" + qName + "\"");
        }
        // the component may itself refer to components declared later
        loader.requestResolutionOf(c);
        from.accept(c, toWhat, prop, loader);
    }
}
