/*
 * Components identified by a local name together with a target namespace.
 */
package com.zalmefen.lib.schema.components;

public interface QualifiedBase extends Base {
    public String getName();
    public String getTargetNamespace();
}
