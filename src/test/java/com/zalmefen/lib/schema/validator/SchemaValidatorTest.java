/*
 * Covers the ways SchemaValidator can be given an instance and its schema: a pair of file paths,
 * an element with an xsi:schemaLocation hint, a Document with xsi:noNamespaceSchemaLocation, and a
 * pair of DOM nodes. It also checks the rejection of an instance with no location and of a text
 * node. Helpers write text to temporary files and parse it namespace-aware, and the schema text is
 * shared with ProgramsTest.
 */
package com.zalmefen.lib.schema.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class SchemaValidatorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String file(String name, String text) throws Exception {
    // A null name gets a generated unique file; fixed names are used where the test pairs t.xml
    // with t.xsd.
    File f = name == null ? tmp.newFile() : tmp.newFile(name);
    Files.writeString(f.toPath(), text);
    // Absolute paths let the location hints in an instance resolve regardless of the working
    // directory.
    return f.getAbsolutePath();
  }

  private Document parse(String xml) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(new File(file(null, xml)));
  }

  private String resource(String name) throws Exception {
    // Test resources sit beside this class; going through the URI turns escaped characters such as
    // spaces back into a plain path.
    return new File(getClass().getResource(name).toURI()).getPath();
  }

  @Test
  public void validResourcePair() throws Exception {
    SchemaValidator v = new SchemaValidator();
    assertTrue(v.validate(resource("test.xml"), resource("test.xsd")));
    assertEquals("", v.getDescriptionOfTheFirstError());
  }

  @Test
  public void invalidPairDescribesTheFirstError() throws Exception {
    SchemaValidator v = new SchemaValidator();
    assertFalse(v.validate(file("t.xml", "<r>12x</r>"), file("t.xsd", ProgramsTest.XSD)));
    // The description is the message text followed by a space and the element's path /r[1].
    assertEquals("Value does not belong to the lexical space of its primitive type definition /r[1]",
        v.getDescriptionOfTheFirstError());
  }

  @Test
  public void schemaLocationPairTakesTheLastToken() throws Exception {
    String xsd = file("t.xsd", ProgramsTest.XSD);
    // schemaLocation holds a namespace followed by a location; the validator must use the last
    // token, the schema path, even though r has no namespace.
    Document d = parse("<r xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:schemaLocation='urn:x " + xsd + "'>5</r>");
    // The cast selects the overload whose second argument is a String.
    assertTrue(new SchemaValidator().validate(d.getDocumentElement(), (String) null));
  }

  @Test
  public void documentWithNoNamespaceSchemaLocation() throws Exception {
    String xsd = file("t.xsd", ProgramsTest.XSD);
    Document d = parse("<r xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='" + xsd + "'>5</r>");
    assertTrue(new SchemaValidator().validate(d));
  }

  @Test
  public void nodePair() throws Exception {
    Document xsd = parse(ProgramsTest.XSD);
    assertTrue(new SchemaValidator().validate(parse("<r>5</r>"), xsd.getDocumentElement()));
  }

  @Test(expected = SchemaValidationException.class)
  public void noLocation() throws Exception {
    // Neither a schema nor a location hint is given, so this must throw.
    new SchemaValidator().validate(parse("<r>5</r>").getDocumentElement());
  }

  @Test(expected = SchemaValidationException.class)
  public void textNodeIsRefused() throws Exception {
    Document d = parse("<r>5</r>");
    // The first child of r is the text node "5".
    new SchemaValidator().validate(d.getDocumentElement().getFirstChild(), d);
  }
}
