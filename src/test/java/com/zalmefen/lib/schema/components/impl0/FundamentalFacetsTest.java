/*
 * Gets the FundamentalFacets of built-in simple types from a fresh SchemaImpl and checks that
 * parse turns a valid lexical form into a value object and returns null for anything out of syntax
 * or range. It also checks that equal and less compare those parsed values, with null never equal
 * to anything. Most cases sit right at a range edge.
 */
package com.zalmefen.lib.schema.components.impl0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmefen.lib.schema.components.FundamentalFacets;

import org.junit.Test;

public class FundamentalFacetsTest {
    /**
     * A single SchemaImpl is shared by all tests, which only read its built-in definitions.
     */
    private static final SchemaImpl SCHEMA = new SchemaImpl();

    private static FundamentalFacets ff(String type) {
        return ((SimpleTypeDefinitionImpl) SCHEMA.getTopLevelTypeDefinition(Xsd.XS, type)).getFundamentalFacets();
    }

    @Test
    public void integerBoundsAndSyntax() {
        // 2147483647 is the largest int, so one more is out of range; surrounding spaces are
        // accepted.
        assertNotNull(ff("int").parse(" 2147483647 "));
        assertNull(ff("int").parse("2147483648"));
        assertNull(ff("int").parse("1.5"));
        assertNull(ff("unsignedByte").parse("256"));
        assertNull(ff("positiveInteger").parse("0"));
        // positiveInteger has no upper bound, so a 20-digit value beyond the long range still
        // parses.
        assertNotNull(ff("positiveInteger").parse("99999999999999999999"));
        // +7 and 7 parse to equal values, so equality is by value, not by text.
        assertTrue(ff("int").equal(ff("int").parse("+7"), ff("int").parse("7")));
        assertTrue(ff("int").less(ff("int").parse("-8"), ff("int").parse("7")));
    }

    @Test
    public void floatAcceptsZeroAndNegatives() {
        FundamentalFacets f = ff("float");
        assertNotNull(f.parse("-1.5"));
        assertNotNull(f.parse("0"));
        assertNotNull(f.parse("-INF"));
        // 1e39 is beyond the largest float, 3.4028235E38, which itself is accepted; a comma as
        // decimal separator is rejected.
        assertNull(f.parse("1e39"));
        assertNotNull(f.parse("3.4028235E38"));
        assertNull(f.parse("1,5"));
        // -INF is below every finite value, here -150.
        assertTrue(f.less(f.parse("-INF"), f.parse("-1.5E2")));
        assertNotNull(ff("double").parse("-1e300"));
        // decimal has no exponent form, unlike float and double.
        assertNull(ff("decimal").parse("1e3"));
    }

    @Test
    public void booleanValues() {
        assertEquals(Boolean.TRUE, ff("boolean").parse("1"));
        assertNull(ff("boolean").parse("yes"));
    }

    @Test
    public void dateTimeAndDuration() {
        FundamentalFacets f = ff("dateTime");
        assertNotNull(f.parse("2001-10-26T21:32:52"));
        assertNull(f.parse("tomorrow"));
        FundamentalFacets d = ff("duration");
        assertTrue(d.less(d.parse("P1D"), d.parse("P2D")));
        assertFalse(d.less(d.parse("P2D"), d.parse("P1D")));
    }

    @Test
    public void nullIsNeverEqual() {
        assertFalse(ff("string").equal(null, "x"));
        assertFalse(ff("int").equal(null, ff("int").parse("1")));
    }
}
