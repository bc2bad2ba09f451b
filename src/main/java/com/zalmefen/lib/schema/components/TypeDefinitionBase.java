/*
 * Common supertype of simple and complex type definitions, adding nothing to QualifiedBase.
 */
package com.zalmefen.lib.schema.components;

public interface TypeDefinitionBase extends QualifiedBase {
}
