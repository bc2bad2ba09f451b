/*
 * Parses numeric lexical values into BigDecimal, Double, Float, Long or BigInteger according to
 * kind. A value is rejected by a syntax pattern first and then by the inclusive and exclusive
 * bounds given to the constructor. Bounds are compared exactly as BigDecimals; doubles and floats
 * are converted through their shortest decimal string. equal and less go through compare, which
 * uses exact decimal order for finite values and Double.compare once an infinity or NaN is
 * involved.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.FundamentalFacets;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.regex.Pattern;

/**
 * The numeric types. parse() returns null for bad syntax and for values outside the bounds.
 */
class FundamentalFacetsNumericImpl implements FundamentalFacets {
    /* kinds */
    static final int DECIMAL = 1;
    static final int INTEGER = 2;
    static final int DOUBLE = 3;
    static final int FLOAT = 4;
    static final int LONG = 5;

    private static final Pattern INTEGER_SYNTAX = Pattern.compile("[+-]?[0-9]+");
    private static final Pattern DECIMAL_SYNTAX =
        Pattern.compile("[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)");
    private static final Pattern DOUBLE_SYNTAX =
        Pattern.compile("[+-]?([0-9]+(\\.[0-9]*)?|\\.[0-9]+)([Ee][+-]?[0-9]+)?");

    /* informational only */
    private boolean bounded;
    private Object maxInclusive;
    private Object minInclusive;
    private Object maxExclusive;
    private Object minExclusive;
    private int kind;

    FundamentalFacetsNumericImpl(boolean bounded, Object maxInclusive, Object minInclusive,
                                 Object maxExclusive, Object minExclusive, int kind) {
        this.bounded = bounded;
        this.maxInclusive = maxInclusive;
        this.minInclusive = minInclusive;
        this.maxExclusive = maxExclusive;
        this.minExclusive = minExclusive;
        this.kind = kind;
    }

    public Object parse(String s) {
        s = s.trim();
        // INF, -INF and NaN return before the syntax and bound checks, since new BigDecimal would
        // throw on them.
        if (kind == DOUBLE || kind == FLOAT) {
            if (s.equals("INF") || s.equals("-INF") || s.equals("NaN")) {
                double d = s.equals("NaN") ? Double.NaN
                    : s.equals("INF") ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
                return kind == DOUBLE ? (Object) Double.valueOf(d) : (Object) Float.valueOf((float) d);
            }
            if (!DOUBLE_SYNTAX.matcher(s).matches()) {
                return null;
            }
        } else if (!(kind == DECIMAL ? DECIMAL_SYNTAX : INTEGER_SYNTAX).matcher(s).matches()) {
            return null;
        }
        // Bounds are checked on the exact decimal before narrowing. With maxInclusive
        // Float.MAX_VALUE, "3.5E38" fails 3.5E38 > 3.4028235E38 and gives null, rather than
        // reaching Float.valueOf, which would make it infinity.
        BigDecimal value = new BigDecimal(s);
        // A null bound is skipped. An exclusive bound also rejects equality, so with minExclusive
        // 0 the text "0" gives null while "0.1" passes.
        if ((maxInclusive != null && value.compareTo(toBigDecimal(maxInclusive)) > 0)
            || (minInclusive != null && value.compareTo(toBigDecimal(minInclusive)) < 0)
            || (maxExclusive != null && value.compareTo(toBigDecimal(maxExclusive)) >= 0)
            || (minExclusive != null && value.compareTo(toBigDecimal(minExclusive)) <= 0)) {
            return null;
        }
        switch (kind) {
        case DECIMAL:
            return value;
        case DOUBLE:
            return Double.valueOf(s);
        case FLOAT:
            return Float.valueOf(s);
        default:
            // Every kind other than DECIMAL, DOUBLE and FLOAT was matched against INTEGER_SYNTAX,
            // which has no fraction, so toBigIntegerExact has nothing to discard.
            BigInteger i = value.toBigIntegerExact();
            // 9223372036854775807 has bitLength 63 and becomes a Long; 9223372036854775808 has
            // bitLength 64 and stays a BigInteger. INTEGER stays a BigInteger at any size.
            return i.bitLength() < 64 && kind == LONG ? Long.valueOf(i.longValue()) : i;
        }
    }

    /**
     * True for every non-floating Number, and for a Double or Float that is neither infinite nor
     * NaN.
     */
    private static boolean isFinite(Object o) {
        return !(o instanceof Double || o instanceof Float)
            || Double.isFinite(((Number) o).doubleValue());
    }

    private static BigDecimal toBigDecimal(Object o) {
        if (o instanceof BigDecimal) {
            return (BigDecimal) o;
        }
        if (o instanceof BigInteger) {
            return new BigDecimal((BigInteger) o);
        }
        if (o instanceof Double || o instanceof Float) {
            // the shortest decimal of the value: Float.MAX_VALUE is 3.4028235E38, its own literal
            return new BigDecimal(o.toString());
        }
        // Integral types other than BigInteger go through longValue, so they are exact only within
        // the long range.
        return BigDecimal.valueOf(((Number) o).longValue());
    }

    /* <0, 0 or >0; NaN equals NaN and is above everything else */
    private static int compare(Object a, Object b) {
        if (isFinite(a) && isFinite(b)) {
            // Exact order compares floats and doubles by their decimal strings: 0.1f and 0.1d are
            // both "0.1" and compare equal, where Double.compare would not.
            return toBigDecimal(a).compareTo(toBigDecimal(b));
        }
        // Reached when either side is infinite or NaN. Double.compare puts NaN above positive
        // infinity and equal to itself.
        return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }

    public boolean equal(Object a, Object b) {
        // A null on either side is never equal, so a failed parse matches nothing.
        return a != null && b != null && compare(a, b) == 0;
    }

    public boolean less(Object a, Object b) {
        if (a == null || b == null) {
            return false;
        }
        // compare ranks NaN highest; this guard leaves NaN unordered for less, while equal still
        // finds NaN equal to NaN.
        if (Double.isNaN(((Number) a).doubleValue()) || Double.isNaN(((Number) b).doubleValue())) {
            return false;
        }
        return compare(a, b) < 0;
    }

    public boolean isNumeric() {
        return true;
    }
}
