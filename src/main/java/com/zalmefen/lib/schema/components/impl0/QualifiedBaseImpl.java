/*
 * Adds the name and target namespace shared by named components to BaseImpl, and renders them in
 * toString.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.QualifiedBase;

public abstract class QualifiedBaseImpl extends BaseImpl implements QualifiedBase {
    protected String name;
    protected String targetNamespace;

    protected QualifiedBaseImpl() {
    }

    public String getName() {
        return name;
    }

    public String getTargetNamespace() {
        return targetNamespace;
    }

    /* {ns}name, name when there is no namespace, anonymous when there is no name */
    public String toString() {
        // An empty string counts as missing. A component in namespace "ns" with name "" prints as
        // anonymous, and a name "x" with no namespace prints as x.
        if (name == null || name.equals("")) {
            return "anonymous";
        }
        if (targetNamespace == null || targetNamespace.equals("")) {
            return name;
        }
        return "{" + targetNamespace + "}" + name;
    }
}
