/*
 * Runtime exception for component-building errors, thrown by the impl0 classes when accept
 * receives a property they do not handle; constructors take nothing, a message, or a wrapped
 * cause.
 */
package com.zalmefen.lib.schema.components;

import com.zalmefen.lib.xml.util.NestedRuntimeException;

public class SchemaComponentException extends NestedRuntimeException {
    public SchemaComponentException() {
    }

    public SchemaComponentException(String message) {
        super(message);
    }

    public SchemaComponentException(Throwable cause) {
        super(cause);
    }
}
