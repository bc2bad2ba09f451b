/*
 * Read view of a wildcard: its process-contents mode and namespace constraint, which is any, a
 * negated namespace, or explicit members given as a Vector or an array.
 */
package com.zalmefen.lib.schema.components;

import java.util.Vector;

public interface Wildcard extends Base {
    public boolean isProcessContentsSkip();
    public boolean isProcessContentsLax();
    public boolean isProcessContentsStrict();
    public boolean isNamespaceConstraintAny();
    public String getNamespaceConstraintNegated();
    public void getNamespaceConstraintMembers(Vector v);
    public String[] getNamespaceConstraintMembersAsArray();
}
