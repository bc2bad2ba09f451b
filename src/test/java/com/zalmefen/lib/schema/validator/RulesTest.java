/*
 * Checks structural and value rules of the validator through validate(String, String), which takes
 * an instance path and then a schema path and returns whether validation passed. Each valid call
 * writes both texts to fresh temporary files, builds a new SchemaValidator and keeps it in the
 * field v. A test can then read the first error or the contribution values of the latest call. r
 * and simple wrap content in an element r with an anonymous complex or simple type.
 */
package com.zalmefen.lib.schema.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Content models, facets and attributes, through validate(String, String). */
public class RulesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Replaced by every valid call, so it always reflects the latest validation.
   */
  private SchemaValidator v;

  private String file(String text) throws Exception {
    File f = tmp.newFile();
    Files.writeString(f.toPath(), text);
    return f.getPath();
  }

  /** Validates xml against a schema with the given root attributes and body. */
  private boolean valid(String attrs, String body, String xml) throws Exception {
    v = new SchemaValidator();
    // The instance path comes first and the schema path second; attrs are placed on the xs:schema
    // start tag after the xmlns:xs declaration.
    return v.validate(file(xml), file("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' " + attrs + ">" + body + "</xs:schema>"));
  }

  private boolean valid(String body, String xml) throws Exception {
    return valid("", body, xml);
  }

  /** Element r of an anonymous complex type. */
  private static String r(String content) {
    return "<xs:element name='r'><xs:complexType>" + content + "</xs:complexType></xs:element>";
  }

  private static String simple(String st) {
    return "<xs:element name='r'><xs:simpleType>" + st + "</xs:simpleType></xs:element>";
  }

  /**
   * Completes an element declaration with type xs:string, so "<xs:element name='a'" + S is a whole
   * empty element.
   */
  private static final String S = " type='xs:string'/>";

  @Test
  public void sequence() throws Exception {
    String s = r("<xs:sequence><xs:element name='a'" + S + "<xs:element name='b'" + S + "</xs:sequence>");
    assertTrue(valid(s, "<r><a/><b/></r>"));
    // A sequence enforces order, and leaving out b also fails.
    assertFalse(valid(s, "<r><b/><a/></r>"));
    assertFalse(valid(s, "<r><a/></r>"));
  }

  @Test
  public void choice() throws Exception {
    String s = r("<xs:choice><xs:element name='a' type='xs:int'/><xs:element name='b'" + S + "</xs:choice>");
    assertTrue(valid(s, "<r><b>x</b></r>"));
    // The choice takes the a branch by name, and the failing int value is not rescued by trying b.
    assertFalse(valid(s, "<r><a>abc</a></r>")); // a bad value in a choice branch
    // A choice admits only one of its branches.
    assertFalse(valid(s, "<r><a>1</a><b/></r>"));
    s = r("<xs:choice><xs:element name='a' minOccurs='0'" + S + "<xs:element name='b'" + S + "</xs:choice>");
    assertTrue(valid(s, "<r><b/></r>")); // a later alternative after an optional one that matches nothing
    // With a optional, the choice may also match nothing at all.
    assertTrue(valid(s, "<r/>"));
  }

  @Test
  public void all() throws Exception {
    String s = r("<xs:all><xs:element name='a'" + S + "<xs:element name='b'" + S + "</xs:all>");
    assertTrue(valid(s, "<r><b/><a/></r>"));
    // In xs:all each element occurs once in any order; a missing b or a second a fails.
    assertFalse(valid(s, "<r><a/></r>"));
    assertFalse(valid(s, "<r><a/><a/><b/></r>"));
  }

  @Test
  public void occurrences() throws Exception {
    String s = r("<xs:sequence><xs:element name='a' minOccurs='2' maxOccurs='3'" + S + "</xs:sequence>");
    assertTrue(valid(s, "<r><a/><a/></r>"));
    assertFalse(valid(s, "<r><a/></r>"));
    // Four occurrences exceed maxOccurs 3.
    assertFalse(valid(s, "<r><a/><a/><a/><a/></r>"));
  }

  /**
   * The sequence repeats without bound and its only particle can match nothing; the timeout makes
   * the test fail if matching never ends instead of rejecting the undeclared b.
   */
  @Test(timeout = 5000)
  public void unboundedSequenceOfOptional() throws Exception {
    String s = r("<xs:sequence maxOccurs='unbounded'><xs:element name='a' minOccurs='0'" + S + "</xs:sequence>");
    assertFalse(valid(s, "<r><a/><b/></r>"));
  }

  @Test
  public void wildcards() throws Exception {
    String s = r("<xs:sequence><xs:any namespace='##other'/></xs:sequence>");
    String tns = "targetNamespace='urn:t'";
    // ##other excludes the target namespace, so t:x in urn:t is rejected while o:x in urn:o is
    // accepted.
    assertFalse(valid(tns, s, "<t:r xmlns:t='urn:t'><t:x/></t:r>"));
    assertTrue(valid(tns, s, "<t:r xmlns:t='urn:t'><o:x xmlns:o='urn:o'/></t:r>"));
  }

  @Test
  public void extension() throws Exception {
    String s = "<xs:complexType name='B'><xs:sequence><xs:element name='a'" + S + "</xs:sequence></xs:complexType>"
        + r("<xs:complexContent><xs:extension base='B'><xs:sequence><xs:element name='b'" + S
        + "</xs:sequence></xs:extension></xs:complexContent>");
    // The extension appends b after the base type's a, so the reversed order fails.
    assertTrue(valid(s, "<r><a/><b/></r>"));
    assertFalse(valid(s, "<r><b/><a/></r>"));
  }

  @Test
  public void mixed() throws Exception {
    // mixed='true' allows text around the child elements.
    assertTrue(valid(r("<xs:sequence><xs:element name='b'" + S + "</xs:sequence>").replace("<xs:complexType>", "<xs:complexType mixed='true'>"),
        "<r>hello <b/> world</r>"));
  }

  @Test
  public void facets() throws Exception {
    assertFalse(valid(simple("<xs:restriction base='xs:string'><xs:pattern value='[0-9]{3}'/></xs:restriction>"), "<r>12a</r>"));
    assertFalse(valid(simple("<xs:restriction base='xs:string'><xs:enumeration value='x'/><xs:enumeration value='y'/></xs:restriction>"), "<r>z</r>"));
    // 101 exceeds the inclusive maximum of 100.
    assertFalse(valid(simple("<xs:restriction base='xs:integer'><xs:maxInclusive value='100'/></xs:restriction>"), "<r>101</r>"));
    assertFalse(valid(simple("<xs:restriction base='xs:string'><xs:length value='2'/></xs:restriction>"), "<r>abc</r>"));
    // 12345 has five digits, more than the two allowed.
    assertFalse(valid(simple("<xs:restriction base='xs:integer'><xs:totalDigits value='2'/></xs:restriction>"), "<r>12345</r>")); // totalDigits of an integer
  }

  @Test
  public void unionOfIntAndBoolean() throws Exception {
    assertTrue(valid(simple("<xs:union memberTypes='xs:int xs:boolean'/>"), "<r>true</r>"));
    // "true" is not an int but is a boolean, and a passing validation leaves the first-error
    // description empty.
    assertEquals("", v.getDescriptionOfTheFirstError());
  }

  @Test
  public void floatAcceptsNegativesAndZero() throws Exception {
    String s = "<xs:element name='r' type='xs:float'/>";
    assertTrue(valid(s, "<r>-1.5</r>"));
    assertTrue(valid(s, "<r>0</r>"));
  }

  @Test
  public void lists() throws Exception {
    // maxLength on a list type counts items: two items are within 3.
    assertTrue(valid(simple("<xs:restriction base='xs:NMTOKENS'><xs:maxLength value='3'/></xs:restriction>"), "<r>a b</r>")); // restriction of a built-in list
    String s = simple("<xs:list><xs:simpleType><xs:restriction base='xs:string'><xs:maxLength value='1'/></xs:restriction></xs:simpleType></xs:list>");
    // The item type's maxLength of 1 applies to each item, so "bb" fails in the next case.
    assertTrue(valid(s, "<r>a b c</r>")); // inline item type of a list
    assertFalse(valid(s, "<r>a bb</r>"));
  }

  @Test
  public void topLevelDeclarationsTakeTheTargetNamespace() throws Exception {
    String s = "<xs:attribute name='lang'" + S + r("<xs:attribute ref='t:lang'/>");
    // A top-level attribute belongs to the target namespace, so the reference t:lang and the
    // instance attribute t:lang both resolve to urn:t.
    assertTrue(valid("targetNamespace='urn:t' xmlns:t='urn:t'", s, "<t:r xmlns:t='urn:t' t:lang='en'/>"));
    s = r("<xs:sequence><xs:element name='a' type='xs:int'/></xs:sequence>");
    // A local element declared unqualified has no namespace, while the top-level r is in urn:t.
    assertTrue(valid("targetNamespace='urn:t' elementFormDefault='unqualified'", s, "<t:r xmlns:t='urn:t'><a>5</a></t:r>"));
  }

  @Test
  public void attributes() throws Exception {
    String s = r("<xs:attribute name='v' type='xs:int' use='required'/>");
    assertFalse(valid(s, "<r/>"));
    // The first error description names the missing required attribute.
    assertTrue(v.getDescriptionOfTheFirstError().startsWith("A required attribute is missing"));
    assertFalse(valid(r("<xs:attribute name='v' type='xs:int' fixed='5'/>"), "<r v='6'/>")); // fixed attribute value
    // Without a type, any simple value is accepted.
    assertTrue(valid(r("<xs:attribute name='v'/>"), "<r v='q'/>")); // attribute without a type
    s = "<xs:element name='r' type='xs:int'/>";
    assertFalse(valid(s, "<r v='1'>5</r>")); // an element of a simple type
    // The xmlns:t declaration must not count as an attribute of a simple-typed element.
    assertTrue(valid("targetNamespace='urn:t'", s, "<t:r xmlns:t='urn:t'>5</t:r>")); // a namespace declaration is no attribute
  }

  @Test
  public void fixedElement() throws Exception {
    String s = "<xs:element name='r' type='xs:int' fixed='5'/>";
    // 05 equals 5 as an int, and empty content takes the fixed value.
    assertTrue(valid(s, "<r>05</r>") && valid(s, "<r/>")); // the same value; no content takes the fixed one
    assertFalse(valid(s, "<r>6</r>"));
  }

  @Test
  public void anonymousTypeInATargetNamespace() throws Exception {
    assertTrue(valid("targetNamespace='urn:t'", r(""), "<t:r xmlns:t='urn:t'/>"));
    Vector names = new Vector(), values = new Vector();
    v.getContributionAugmentationNames(names);
    v.getContributionValues(values);
    // names and values are filled in parallel, so the value at the index of that name shows
    // whether r's type was anonymous.
    assertEquals(Boolean.TRUE, values.get(names.indexOf("[type definition anonymous]")));
  }

  @Test
  public void prohibitedAttributeIsNotInherited() throws Exception {
    String s = "<xs:complexType name='B'><xs:attribute name='a'" + S.replace("/>", " use='required'/>") + "</xs:complexType>"
        + r("<xs:complexContent><xs:restriction base='B'><xs:attribute name='a' use='prohibited'/></xs:restriction></xs:complexContent>");
    // The restriction prohibits a, so r without a is valid even though the base type requires it.
    assertTrue(valid(s, "<r/>"));
  }

  @Test
  public void xsiType() throws Exception {
    // xsi:type switches r to xs:int, so 12a fails although the declared type is xs:string.
    assertFalse(valid("<xs:element name='r'" + S,
        "<r xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xs='http://www.w3.org/2001/XMLSchema' xsi:type='xs:int'>12a</r>"));
  }
}
