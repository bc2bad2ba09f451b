/*
 * Runs one validation from the classpath: it parses a schema and an instance document, loads the
 * schema into components, prints them to standard output, then validates the instance's root
 * element.
 */
package com.zalmefen.lib.schema.validator;

import com.zalmefen.lib.schema.components.Loader;
import com.zalmefen.lib.schema.components.Schema;
import com.zalmefen.lib.schema.components.impl0.LoaderImpl;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

final public class Main {

  public static void main(String[] args) throws Exception {

    DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
    bf.setValidating(false);
    // Both documents go through this one builder, and without namespace awareness their DOM nodes
    // would carry no namespace URIs.
    bf.setNamespaceAware(true);
    DocumentBuilder builder = bf.newDocumentBuilder();
    Document xsd = builder.parse(ClassLoader.getSystemResourceAsStream("com/zalmefen/lib/schema/validator/test.xsd"));
    Document xml = builder.parse(ClassLoader.getSystemResourceAsStream("com/zalmefen/lib/schema/validator/test.xml"));

    Loader loader = new LoaderImpl();
    Schema schema = loader.load(xsd);
    loader.print(schema, System.out);

    SchemaValidator validator = new SchemaValidator();
    validator.validate(xml.getDocumentElement(), schema);

  }
}
