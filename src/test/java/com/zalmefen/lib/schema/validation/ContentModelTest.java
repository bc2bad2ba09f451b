/*
 * Tests how content models match child elements: choices, all groups, complex and simple
 * extensions, namespace wildcards, element form, optional references, unions and unbounded
 * particles. loadR is given only a content model, and its schemas are tested against r documents.
 * Schemas.load takes whole declarations, and loads reports whether a schema loads at all.
 */
package com.zalmefen.lib.schema.validation;

import static com.zalmefen.lib.schema.validation.Schemas.loadR;
import static com.zalmefen.lib.schema.validation.Schemas.valid;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Content models: choice, all, extensions, wildcards, omitted refs, unions and unbounded particles. */
public class ContentModelTest {

    @Test
    public void choice() throws Exception {
        SchemaValidator v = loadR("<xs:sequence><xs:choice><xs:element name='a' minOccurs='0'/><xs:element name='b'/>"
            + "</xs:choice><xs:element name='c'/></xs:sequence>");
        // The choice can match nothing because its a branch is optional, so c alone is valid.
        assertTrue(valid(v, "<r><c/></r>"));
        assertTrue(valid(v, "<r><b/><c/></r>"));
        // After b has been chosen, the choice is used up, so a cannot come before c.
        assertFalse(valid(v, "<r><b/><a/><c/></r>"));

        // the branch that cannot be empty is taken
        v = loadR("<xs:choice><xs:sequence><xs:element name='a' minOccurs='0'/></xs:sequence>"
            + "<xs:sequence><xs:element name='a'/><xs:element name='d'/></xs:sequence></xs:choice>");
        // The first branch would match a alone and leave d unmatched, so only the second branch
        // fits.
        assertTrue(valid(v, "<r><a/><d/></r>"));

        v = loadR("<xs:sequence><xs:choice><xs:element name='a'/><xs:element name='b'/></xs:choice></xs:sequence>");
        // c matches neither branch of the choice.
        assertFalse(valid(v, "<r><c/></r>"));
    }

    // xs:all with elements in no namespace
    @Test
    public void all() throws Exception {
        SchemaValidator v = loadR("<xs:all><xs:element name='a'/><xs:element name='b'/></xs:all>");
        assertTrue(valid(v, "<r><b/><a/></r>"));
        // Order is free in an all group, but each element without minOccurs is required.
        assertFalse(valid(v, "<r><a/></r>"));
        // An all group with maxOccurs 2 must make the schema fail to load.
        assertFalse(Schemas.loads("<xs:element name='r'><xs:complexType><xs:all maxOccurs='2'><xs:element name='a'/>"
            + "</xs:all></xs:complexType></xs:element>"));
    }

    @Test
    public void extensions() throws Exception {
        SchemaValidator v = Schemas.load("<xs:complexType name='base'><xs:sequence><xs:element name='a'/></xs:sequence>"
            + "</xs:complexType><xs:element name='r'><xs:complexType><xs:complexContent><xs:extension base='base'>"
            + "<xs:sequence><xs:element name='b'/></xs:sequence></xs:extension></xs:complexContent></xs:complexType></xs:element>");
        assertTrue(valid(v, "<r><a/><b/></r>"));
        // The base type's particles come first, so b before a fails.
        assertFalse(valid(v, "<r><b/><a/></r>"));

        v = loadR("<xs:simpleContent><xs:extension base='xs:int'/></xs:simpleContent>");
        assertTrue(valid(v, "<r>5</r>"));
        // A simple-content extension of xs:int checks the text as an int.
        assertFalse(valid(v, "<r>z</r>"));
    }

    // ##local and ##targetNamespace wildcards
    @Test
    public void anyNamespaces() throws Exception {
        String head = " targetNamespace='urn:t'><xs:element name='r'><xs:complexType><xs:sequence><xs:any namespace='";
        String tail = "'/></xs:sequence></xs:complexType></xs:element>";
        SchemaValidator v = Schemas.load(head + "##local" + tail);
        // ##local accepts only unqualified children, so t:x fails.
        assertTrue(valid(v, "<t:r xmlns:t='urn:t'><x/></t:r>"));
        assertFalse(valid(v, "<t:r xmlns:t='urn:t'><t:x/></t:r>"));

        v = Schemas.load(head + "##targetNamespace" + tail);
        assertTrue(valid(v, "<t:r xmlns:t='urn:t'><t:x/></t:r>"));
        assertFalse(valid(v, "<t:r xmlns:t='urn:t'><x/></t:r>"));
    }

    // local elements: unqualified by default or by form, qualified by form or elementFormDefault
    @Test
    public void elementForm() throws Exception {
        String body = "><xs:element name='r'><xs:complexType><xs:sequence><xs:element name='u' form='unqualified'/>"
            + "<xs:element name='d'/><xs:element name='q' form='qualified'/></xs:sequence></xs:complexType></xs:element>";
        SchemaValidator v = Schemas.load(" targetNamespace='urn:t'" + body);
        // With no elementFormDefault, d is unqualified like u, and only q needs the namespace.
        assertTrue(valid(v, "<t:r xmlns:t='urn:t'><u/><d/><t:q/></t:r>"));
        assertFalse(valid(v, "<t:r xmlns:t='urn:t'><t:u/><d/><t:q/></t:r>"));

        v = Schemas.load(" targetNamespace='urn:t' elementFormDefault='qualified'" + body);
        // elementFormDefault qualifies d, while u's form attribute keeps it unqualified.
        assertTrue(valid(v, "<t:r xmlns:t='urn:t'><u/><t:d/><t:q/></t:r>"));
        assertFalse(valid(v, "<t:r xmlns:t='urn:t'><u/><d/><t:q/></t:r>"));
    }

    // an omitted element ref or group ref with minOccurs='0'
    @Test
    public void optionalRefs() throws Exception {
        SchemaValidator v = Schemas.load("<xs:element name='a'/><xs:group name='g'><xs:sequence><xs:element name='c'/>"
            + "</xs:sequence></xs:group><xs:element name='r'><xs:complexType><xs:sequence><xs:element ref='a' minOccurs='0'/>"
            + "<xs:group ref='g' minOccurs='0'/><xs:element name='b'/></xs:sequence></xs:complexType></xs:element>");
        // Both the element ref and the group ref may be left out completely.
        assertTrue(valid(v, "<r><b/></r>"));
        assertTrue(valid(v, "<r><a/><c/><b/></r>"));
    }

    // a union with an inline list member
    @Test
    public void unionOfInlineList() throws Exception {
        SchemaValidator v = Schemas.load("<xs:element name='r' type='u'/><xs:simpleType name='u'><xs:union><xs:simpleType>"
            + "<xs:list itemType='xs:int'/></xs:simpleType></xs:union></xs:simpleType>");
        // Each whitespace-separated token must be an int, so "1 a" fails.
        assertTrue(valid(v, "<r>1 2 3</r>"));
        assertFalse(valid(v, "<r>1 a</r>"));
    }

    // an unbounded particle that matches nothing
    @Test(timeout = 5000)
    public void unboundedEmptyParticle() throws Exception {
        // Each iteration of the inner sequence can match nothing. The timeout fails the test if
        // the validator keeps repeating empty iterations, and a minOccurs of 3 still lets "<b/>"
        // alone pass.
        for(String min : new String[] {"1", "3"}) {
            SchemaValidator v = loadR("<xs:sequence><xs:sequence minOccurs='" + min + "' maxOccurs='unbounded'>"
                + "<xs:element name='a' minOccurs='0'/></xs:sequence><xs:element name='b'/></xs:sequence>");
            assertTrue(valid(v, "<r><b/></r>"));
            assertTrue(valid(v, "<r><a/><a/><b/></r>"));
        }
    }
}
