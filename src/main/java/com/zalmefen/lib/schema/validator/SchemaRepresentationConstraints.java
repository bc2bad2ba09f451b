package com.zalmefen.lib.schema.validator;

/**
 * <p>
 * Implements Schema Representation Constraints.<br>
 * See Structures, Appendix B<br>for details.
 * </p>
 */

final class SchemaRepresentationConstraints {

  private SchemaValidator owner;

  /**
   * Only stores the owner; this class declares no checks.
   */
  public SchemaRepresentationConstraints(SchemaValidator owner) {
    this.owner = owner;
  }
}
