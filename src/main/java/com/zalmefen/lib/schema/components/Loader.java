package com.zalmefen.lib.schema.components;

import java.io.OutputStream;

import org.w3c.dom.Node;

/**
 * Builds a Schema from a schema document and prints its components.
 */
public abstract class Loader {
    /* a Document or an xs:schema Element */
    public abstract Schema load(Node xsSchemaNode);

    public abstract void print(Schema schema, OutputStream out);

    /**
     * When printBuiltIn is false, built-in components are left out of the output.
     */
    public abstract void printAsHTML(Schema schema, OutputStream out, boolean printBuiltIn);
}
