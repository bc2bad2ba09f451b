/*
 * Supplies the checks that generated simple types call for each facet. Length, range and digit
 * checks throw SchemaException through failed when a value breaks them, while enumeration and
 * pattern return a boolean for the caller to act on. Range checks come in long, double and Number
 * forms. The Number forms compare exactly, as a BigDecimal of the value's string. The whitespace
 * helpers implement replace and collapse.
 */
package com.zalmefen.lib.schema.generator;

import com.zalmefen.lib.schema.SchemaException;
import com.zalmefen.lib.schema.regular.RegularExpression;

import java.math.BigDecimal;

/**
 * The base of the generated simple types: the facet and white space members
 * their check methods call.
 */
public abstract class SimpleType extends Base {

    private static void failed() {
        // Every facet raises the same message, so the exception names neither the facet nor the
        // value.
        throw new SchemaException("Facet failed.");
    }

    /* Length facets */

    protected void _facet_length(String x, int v) {
        // String length counts UTF-16 chars, so a character outside the BMP counts as two; the
        // byte[] overloads count bytes.
        if (x.length() != v) failed();
    }

    protected void _facet_length(byte[] x, int v) {
        if (x.length != v) failed();
    }

    protected void _facet_minLength(String x, int v) {
        if (x.length() < v) failed();
    }

    protected void _facet_minLength(byte[] x, int v) {
        if (x.length < v) failed();
    }

    protected void _facet_maxLength(String x, int v) {
        if (x.length() > v) failed();
    }

    protected void _facet_maxLength(byte[] x, int v) {
        if (x.length > v) failed();
    }

    /* Enumeration and pattern */

    protected boolean _facet_enumeration(Object x, String v) {
        // Compares the String.valueOf text of the value, so a Double 1.0 gives "1.0" and does not
        // match "1".
        return String.valueOf(x).equals(v);
    }

    protected boolean _facet_pattern(Object x, String p) {
        // The pattern is compiled anew on every call.
        return new RegularExpression(p).matches(String.valueOf(x));
    }

    /* Range facets */

    private static int compare(Number x, long v) {
        // String.valueOf of a NaN or infinite Double is not a decimal, so the Number overloads
        // throw NumberFormatException on them.
        return new BigDecimal(String.valueOf(x)).compareTo(BigDecimal.valueOf(v));
    }

    private static int compare(Number x, double v) {
        // BigDecimal.valueOf(double) goes through the double's shortest string, so a bound of 0.1
        // compares as exactly 0.1.
        return new BigDecimal(String.valueOf(x)).compareTo(BigDecimal.valueOf(v));
    }

    protected void _facet_maxInclusive(long x, long v) {
        if (x > v) failed();
    }

    protected void _facet_maxInclusive(double x, double v) {
        // Written as !(x <= v) so that a NaN x fails every double range check, since any
        // comparison with NaN is false.
        if (!(x <= v)) failed();
    }

    protected void _facet_maxInclusive(Number x, long v) {
        if (compare(x, v) > 0) failed();
    }

    protected void _facet_maxInclusive(Number x, double v) {
        if (compare(x, v) > 0) failed();
    }

    protected void _facet_maxExclusive(long x, long v) {
        if (x >= v) failed();
    }

    protected void _facet_maxExclusive(double x, double v) {
        if (!(x < v)) failed();
    }

    protected void _facet_maxExclusive(Number x, long v) {
        if (compare(x, v) >= 0) failed();
    }

    protected void _facet_maxExclusive(Number x, double v) {
        if (compare(x, v) >= 0) failed();
    }

    protected void _facet_minInclusive(long x, long v) {
        if (x < v) failed();
    }

    protected void _facet_minInclusive(double x, double v) {
        if (!(x >= v)) failed();
    }

    protected void _facet_minInclusive(Number x, long v) {
        if (compare(x, v) < 0) failed();
    }

    protected void _facet_minInclusive(Number x, double v) {
        if (compare(x, v) < 0) failed();
    }

    protected void _facet_minExclusive(long x, long v) {
        if (x <= v) failed();
    }

    protected void _facet_minExclusive(double x, double v) {
        if (!(x > v)) failed();
    }

    protected void _facet_minExclusive(Number x, long v) {
        if (compare(x, v) <= 0) failed();
    }

    protected void _facet_minExclusive(Number x, double v) {
        if (compare(x, v) <= 0) failed();
    }

    /* Digits facets */

    protected void _facet_totalDigits(Object x, int v) {
        // Trailing fractional zeros are dropped first. 12.30 gives precision 3, scale 1, total 3;
        // 1200 strips to precision 2, scale -2, and the formula restores 4; 0.05 gives precision
        // 1, scale 2, total 1.
        BigDecimal d = new BigDecimal(String.valueOf(x)).stripTrailingZeros();
        if (d.precision() - d.scale() + Math.max(d.scale(), 0) > v) failed();
    }

    protected void _facet_fractionDigits(Object x, int v) {
        BigDecimal d = new BigDecimal(String.valueOf(x)).stripTrailingZeros();
        // Fraction digits are the positive scale after stripping, so 1.50 counts 1 and 1200 counts
        // 0.
        if (Math.max(d.scale(), 0) > v) failed();
    }

    /* White space */

    protected String _ws_replace(String x) {
        // Only tab, CR and LF become spaces; other whitespace characters are kept.
        return x.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');
    }

    protected String _ws_collapse(String x) {
        // Runs of spaces shrink to one and the ends are trimmed. A leading tab, "a", two newlines
        // and "b" become "a b".
        return _ws_replace(x).replaceAll(" +", " ").trim();
    }

}
