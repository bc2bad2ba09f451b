package com.zalmefen.lib.schema.validator;

import com.zalmefen.lib.xml.util.NestedRuntimeException;

/**
 * Thrown when a validation cannot be performed (no schema, wrong node kinds, parse failures).
 */
public final class SchemaValidationException extends NestedRuntimeException {

  /**
   * Unchecked, so callers need not declare it.
   */
  public SchemaValidationException() {
  }

  public SchemaValidationException(String message) {
    super(message);
  }

  /**
   * Hands the underlying cause to NestedRuntimeException.
   */
  public SchemaValidationException(Throwable nested) {
    super(nested);
  }
}
