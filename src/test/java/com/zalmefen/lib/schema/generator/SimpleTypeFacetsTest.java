package com.zalmefen.lib.schema.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmefen.lib.schema.SchemaException;

import java.math.BigDecimal;

import org.junit.Test;

public class SimpleTypeFacetsTest {

    private static final SimpleType T = new SimpleType() { };

    private static void assertFails(Runnable r) {
        try {
            r.run();
            fail("Facet failed expected");
        } catch (SchemaException e) {
            assertEquals("Facet failed.", e.getMessage());
        }
    }

    @Test
    public void rangesDigitsAndLengths() {
        T._facet_maxInclusive(150, 150L);
        assertFails(() -> T._facet_maxInclusive(151, 150L));
        assertFails(() -> T._facet_minExclusive(1.0f, 1L));
        assertFails(() -> T._facet_maxExclusive(new BigDecimal("1.5"), 1L));
        T._facet_totalDigits(new BigDecimal("123.400"), 4);
        assertFails(() -> T._facet_totalDigits(new BigDecimal("1E+3"), 3));
        assertFails(() -> T._facet_fractionDigits("0.05", 1));
        assertFails(() -> T._facet_maxLength(new byte[3], 2));
        assertFails(() -> T._facet_length("abc", 2));
    }

    @Test
    public void enumerationPatternAndWhiteSpace() {
        assertTrue(T._facet_enumeration(42, "42"));
        assertTrue(T._facet_pattern("ab12", "[a-z]+\\d+"));
        assertFalse(T._facet_pattern("ab12x", "[a-z]+\\d+"));
        assertEquals("a  b", T._ws_replace("a\t\nb"));
        assertEquals("a b", T._ws_collapse(" a \t\r\n b "));
    }

}
