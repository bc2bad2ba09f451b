/*
 * Checks simple-value validation: pattern and length facets on strings, range facets on decimals,
 * and the lexical checks of the built-in int, date and QName types. Every schema declares a single
 * element r, and Schemas.valid reports whether an instance passes.
 */
package com.zalmefen.lib.schema.validation;

import static com.zalmefen.lib.schema.validation.Schemas.load;
import static com.zalmefen.lib.schema.validation.Schemas.valid;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Simple values: facets and the built-in types. */
public class ValueTest {

    /**
     * Gives r an anonymous simple type that restricts xs:string with the given facets.
     */
    private static SchemaValidator restriction(String facets) throws Exception {
        return load("<xs:element name='r'><xs:simpleType><xs:restriction base='xs:string'>" + facets
            + "</xs:restriction></xs:simpleType></xs:element>");
    }

    @Test
    public void facets() throws Exception {
        // Two pattern facets in one restriction let a value match either of them, and the match
        // covers the whole value, so a123b fails.
        SchemaValidator v = restriction("<xs:pattern value='[0-9]{3}'/><xs:pattern value='x'/>");
        assertTrue(valid(v, "<r>123</r>"));
        assertTrue(valid(v, "<r>x</r>"));
        assertFalse(valid(v, "<r>a123b</r>"));

        v = restriction("<xs:minLength value='2'/><xs:maxLength value='3'/>");
        assertTrue(valid(v, "<r>ab</r>"));
        assertFalse(valid(v, "<r>a</r>"));
        assertFalse(valid(v, "<r>abcd</r>"));

        // range facets compare decimals, also past the int range
        v = load("<xs:element name='r'><xs:simpleType><xs:restriction base='xs:decimal'><xs:minExclusive value='-0.5'/>"
            + "<xs:maxInclusive value='3000000000'/></xs:restriction></xs:simpleType></xs:element>");
        // Surrounding whitespace is dropped before the decimal check; 2999999999.5 is past the int
        // range but still below the inclusive bound of 3000000000.
        assertTrue(valid(v, "<r> 2999999999.5 </r>"));
        assertFalse(valid(v, "<r>3000000001</r>"));
        // -0.5 equals the exclusive lower bound, so it is rejected.
        assertFalse(valid(v, "<r>-0.5</r>"));
        // z is not a decimal at all.
        assertFalse(valid(v, "<r>z</r>"));
    }

    @Test
    public void builtIns() throws Exception {
        SchemaValidator v = load("<xs:element name='r'><xs:complexType><xs:sequence>"
            + "<xs:element name='i' type='xs:int' minOccurs='0'/><xs:element name='d' type='xs:date' minOccurs='0'/>"
            + "<xs:element name='q' type='xs:QName' minOccurs='0'/></xs:sequence></xs:complexType></xs:element>");
        // Spaces around an int value are accepted.
        assertTrue(valid(v, "<r><i> 5 </i></r>"));
        assertFalse(valid(v, "<r><i>x</i></r>"));
        assertTrue(valid(v, "<r><d>2001-12-03</d></r>"));
        // Month 13 is out of range.
        assertFalse(valid(v, "<r><d>2001-13-03</d></r>"));
        assertTrue(valid(v, "<r><q>a:b</q></r>"));
    }
}
