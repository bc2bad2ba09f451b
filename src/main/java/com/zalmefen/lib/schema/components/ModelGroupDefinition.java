/*
 * Named model group; adds nothing beyond its name and target namespace.
 */
package com.zalmefen.lib.schema.components;

public interface ModelGroupDefinition extends QualifiedBase {
}
