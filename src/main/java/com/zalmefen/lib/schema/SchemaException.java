package com.zalmefen.lib.schema;

/**
 * Thrown when a schema, a generated class or a built-in type meets a value or a
 * structure it cannot handle. It is unchecked: generated code throws it from
 * methods that declare nothing.
 */
public class SchemaException extends RuntimeException {

    public SchemaException(String message) {
        super(message);
    }

    /**
     * The message becomes the cause's toString, so a wrapped parse error keeps its own text.
     */
    public SchemaException(Throwable cause) {
        super(cause);
    }

}
