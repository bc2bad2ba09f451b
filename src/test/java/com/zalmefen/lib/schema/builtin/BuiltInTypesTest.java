/*
 * Checks the built-in XSD simple types on two levels: the shared _parse_, _toString_ and _check_
 * helpers of BuiltInTypeBase, and the XS_ classes that marshal a value onto a DOM element,
 * unmarshal text and validate lexical forms with checkString. Every rejection must surface as
 * SchemaException, which assertFails turns into a check. The cases cover range limits and low-bit
 * wrap-around for the integer types, booleans and infinities, dates and durations, hex and base64,
 * and the string and name types.
 */
package com.zalmefen.lib.schema.builtin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmefen.lib.schema.SchemaException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BuiltInTypesTest {

    /**
     * An empty anonymous subclass gives an instance on which the helpers can be called directly.
     */
    private static final BuiltInTypeBase BASE = new BuiltInTypeBase() { };

    private static Element element() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so the xsi:type attribute written by marshal can be read
        // back with getAttributeNS.
        f.setNamespaceAware(true);
        Document d = f.newDocumentBuilder().newDocument();
        Element e = d.createElement("v");
        d.appendChild(e);
        return e;
    }

    private static void assertFails(Runnable r) {
        // fail throws AssertionError, which is no SchemaException, so it passes through the catch
        // and reports input that was not rejected.
        try {
            r.run();
            fail("SchemaException expected");
        } catch (SchemaException expected) {
        }
    }

    @Test
    public void intMarshalsWithXsiType() throws Exception {
        Element e = element();
        new XS_int().marshal(42, e);
        assertEquals("xsd:int", e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type"));
        assertEquals("42", e.getTextContent());
        // unmarshal trims the surrounding spaces before parsing.
        assertEquals(42, new XS_int().unmarshal(" 42 "));
    }

    @Test
    public void integerRangesKeepTheLowBits() throws Exception {
        // 200 is outside the signed byte range but inside the unsigned one, so the low 8 bits are
        // kept: 200 - 256 = -56. Likewise 18446744073709551615 is 2^64 - 1, whose 64 bits are all
        // set, giving -1.
        assertEquals(-56, BASE._parse_byte("200"));
        assertEquals(-128, BASE._parse_byte("-128"));
        assertEquals(-1, BASE._parse_long("18446744073709551615"));
        // 256 and -32769 are outside both the signed and the unsigned range of their width, so
        // they are rejected rather than wrapped.
        assertFails(() -> BASE._parse_byte("256"));
        assertFails(() -> BASE._parse_short("-32769"));
        assertFails(() -> BASE._parse_int("1.5"));
        XS_unsignedByte ub = new XS_unsignedByte();
        Element e = element();
        // The round trip prints 200 and not -56, so the unsigned byte type formats its stored low
        // bits as unsigned.
        ub.marshal(ub.unmarshal("200"), e);
        assertEquals("200", e.getTextContent());
        // The int -1 formats as 4294967295, which is 2^32 - 1; the two long cases differ only in
        // the second argument, which decides between the unsigned and the signed form.
        assertEquals("4294967295", BASE._toString_int(-1, -41));
        assertEquals("18446744073709551615", BASE._toString_long(-1L, 38));
        assertEquals("-1", BASE._toString_long(-1L, 34));
    }

    @Test
    public void booleansAndInfinities() {
        // 1 is accepted as true even with surrounding spaces, while words other than the XSD
        // literals, such as yes, are rejected.
        assertTrue(BASE._parse_boolean(" 1 "));
        assertFalse(BASE._parse_boolean("false"));
        assertFails(() -> BASE._parse_boolean("yes"));
        assertEquals(Float.NEGATIVE_INFINITY, BASE._parse_float("-INF"), 0f);
        assertTrue(Double.isNaN(BASE._parse_double("NaN")));
        // Infinity is written with the XSD spelling INF, and a BigDecimal read from exponent form
        // 1E+2 is written out in plain form as 100.
        assertEquals("INF", BASE._toString_double(Double.POSITIVE_INFINITY, 14));
        assertEquals("100", BASE._toString_BigDecimal(BASE._parse_BigDecimal("1E+2"), 31));
    }

    @Test
    public void datesAndDateTimes() throws Exception {
        // A valid form passes for each type, while month 13, a full date given as a gYear, and a
        // duration without its leading P are rejected.
        new XS_date().checkString("2001-12-01");
        new XS_gYear().checkString("2001");
        new XS_duration().checkString("P1Y2M");
        assertFails(() -> new XS_date().checkString("2001-13-01"));
        assertFails(() -> new XS_gYear().checkString("2001-12-01"));
        assertFails(() -> new XS_duration().checkString("1Y"));
        assertFails(() -> new XS_dateTime().unmarshal("yesterday"));
        XS_dateTime dt = new XS_dateTime();
        Element e = element();
        // The leading space is trimmed on input, and the output always carries a three-digit
        // fraction and Z, so the written text differs from the input.
        dt.marshal(dt.unmarshal(" 2001-01-01T10:00:00Z"), e);
        assertEquals("2001-01-01T10:00:00.000Z", e.getTextContent());
    }

    @Test
    public void hexAndBase64() {
        // AQID is the base64 form of bytes 1, 2, 3; hex 0fa0 gives 0x0F = 15 and 0xA0 = 160, which
        // is -96 as a signed byte, and output uses upper-case digits.
        assertArrayEquals(new byte[] {1, 2, 3}, BASE._parse_base64Binary("AQID"));
        assertArrayEquals(new byte[] {15, -96}, BASE._parse_byteArray("0fa0"));
        assertEquals("0FA0", BASE._toString_byteArray(new byte[] {15, -96}, 12));
        assertEquals("AQID", BASE._toString_base64Binary(new byte[] {1, 2, 3}, 11));
        assertFails(() -> new XS_hexBinary().checkString("0G"));
        assertFails(() -> BASE._parse_base64Binary("A*"));
    }

    @Test
    public void stringAndIntegerChecks() {
        // -1 is below nonNegativeInteger's range, 0 below positiveInteger's, a double space breaks
        // token, and a tab breaks normalizedString.
        assertFails(() -> new XS_nonNegativeInteger().checkString("-1"));
        assertFails(() -> new XS_positiveInteger().checkString("0"));
        assertFails(() -> new XS_token().checkString("a  b"));
        assertFails(() -> new XS_normalizedString().checkString("a\tb"));
        assertFails(() -> new XS_language().checkString("en_US"));
        // Letter subtags joined by a hyphen pass in any case; the underscore form was rejected
        // above.
        for (String tag : new String[] {"en", "en-US", "EN", "deu"}) {
            new XS_language().checkString(tag);
        }
        new XS_token().checkString("a b");
        BASE._check_QName("xs:int");
        // NMTOKENS accepts runs of spaces between tokens, and anyURI accepts surrounding spaces
        // but not a space inside.
        BASE._check_NMTOKENS("1a  b.c");
        BASE._check_anyURI(" http://x/y ");
        // A colon is not allowed in an NCName, a Name must not start with a digit, and IDREFS
        // needs at least one name.
        assertFails(() -> BASE._check_NCName("xs:int"));
        assertFails(() -> BASE._check_Name("1a"));
        assertFails(() -> BASE._check_IDREFS(" "));
        assertFails(() -> BASE._check_anyURI("a b"));
        try {
            BASE._check_ENTITY("a:b");
            fail();
        } catch (SchemaException e) {
            // The message names the failing type with its xs: prefix.
            assertEquals("Built-in type check failed, 'xs:ENTITY'", e.getMessage());
        }
    }

}
