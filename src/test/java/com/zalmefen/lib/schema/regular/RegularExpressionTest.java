/*
 * Checks that RegularExpression matches only whole strings and supports XML Schema character-class
 * subtraction and the \i and \c name escapes.
 */
package com.zalmefen.lib.schema.regular;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegularExpressionTest {
    /**
     * The pattern must accept match and reject miss.
     */
    private static void check(String pattern, String match, String miss) {
        RegularExpression re = new RegularExpression(pattern);
        assertTrue(re.matches(match));
        assertFalse(re.matches(miss));
    }

    @Test
    public void matchesTheWholeString() {
        // "a123b" contains "123" yet fails, because the match must cover the whole input.
        check("[0-9]{3}", "123", "a123b");
    }

    @Test
    public void subtractionAndNameClasses() {
        check("[a-z-[aeiou]]+", "xyz", "xaz");
        // \i allows a name-start character, which excludes a leading digit. \c allows the dot,
        // hyphen and digit that follow.
        check("\\i\\c*", "_a.b-1", "1ab");
    }
}
