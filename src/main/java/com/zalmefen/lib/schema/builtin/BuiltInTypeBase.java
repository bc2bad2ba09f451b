/*
 * Turns the lexical text of XML-Schema built-in values into Java values, prints Java values back
 * as text, checks lexical and value constraints, and adds two DOM marshalling steps. Most parsers
 * trim their input and wrap number and binary failures in the unchecked SchemaException. The
 * printers use the built-in id, of either sign, only to choose unsigned output for the four
 * unsigned widths. The checks throw a SchemaException naming the failed type, and some of them
 * accept every value. The only shared state is the static DatatypeFactory used by the duration and
 * calendar checks.
 */
package com.zalmefen.lib.schema.builtin;

import com.zalmefen.lib.schema.SchemaException;
import com.zalmefen.lib.schema.util.DateTimeConverter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.HexFormat;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Parsing, checking and marshalling of the values of the XML-Schema built-in types.
 * The XS_* classes and the generated classes extend it. The _parse_ and _toString_
 * members are named after BuiltInManager.getJavaTypeSuffix of the type; the _check_
 * members after the type.
 */
public abstract class BuiltInTypeBase {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * Created once when the class loads and shared by all instances for the duration and calendar
     * checks.
     */
    private static final DatatypeFactory FACTORY = DatatypeFactory.newDefaultInstance();

    /* Marshalling */

    protected void set_xsi_type(Element e, int id) {
        // The xsd prefix in the value is not declared here, so it resolves only where the document
        // binds it; the sign of id is dropped, so 18 and -18 both write xsd:string.
        e.setAttributeNS(XSI, "xsi:type", "xsd:" + BuiltInManager.NAMES[Math.abs(id)]);
    }

    protected void set_element_content(String s, Element e) {
        // Appends a text node without removing existing children, so e must belong to a document.
        e.appendChild(e.getOwnerDocument().createTextNode(s));
    }

    /* Parsing */

    protected String _parse_String(String s) {
        // Returned as is, without trimming, so surrounding whitespace is kept.
        return s;
    }

    protected boolean _parse_boolean(String s) {
        // After trimming, only the four XML forms are accepted, case-sensitively: ' 1 ' gives
        // true, and 'True' fails.
        String t = s.trim();
        if (t.equals("true") || t.equals("1")) {
            return true;
        }
        if (t.equals("false") || t.equals("0")) {
            return false;
        }
        throw new SchemaException("Not a boolean, '" + s + "'");
    }

    protected byte _parse_byte(String s) {
        // The byte keeps the low eight bits of any value in -128..255, so the unsignedByte text
        // '200' becomes (byte) -56, which _toString_byte prints back as '200' for id 44.
        return (byte) parseBits(s, 8);
    }

    protected short _parse_short(String s) {
        return (short) parseBits(s, 16);
    }

    protected int _parse_int(String s) {
        return (int) parseBits(s, 32);
    }

    protected long _parse_long(String s) {
        return parseBits(s, 64);
    }

    /** The value of s when it lies in the signed or the unsigned range of the width, as low bits. */
    private static long parseBits(String s, int width) {
        BigInteger v;
        try {
            v = new BigInteger(s.trim());
        } catch (RuntimeException e) {
            throw new SchemaException(e);
        }
        // bitLength excludes the sign, so a negative value may use width - 1 bits and a
        // non-negative one width bits. For width 8 this accepts -128..255, and '256' (9 bits) and
        // '-129' (8 bits) fail; for width 64, '18446744073709551615' passes and longValue gives
        // -1, the same bits.
        if (v.bitLength() > (v.signum() < 0 ? width - 1 : width)) {
            throw new SchemaException(new NumberFormatException("Out of range: " + s));
        }
        return v.longValue();
    }

    protected float _parse_float(String s) {
        String t = s.trim();
        // XML writes infinity as INF and -INF, which Float.parseFloat does not take; 'NaN' and
        // every other text go to Float.parseFloat, which also accepts Java forms such as
        // 'Infinity'.
        if (t.equals("INF")) {
            return Float.POSITIVE_INFINITY;
        }
        if (t.equals("-INF")) {
            return Float.NEGATIVE_INFINITY;
        }
        try {
            return Float.parseFloat(t);
        } catch (RuntimeException e) {
            throw new SchemaException(e);
        }
    }

    protected double _parse_double(String s) {
        String t = s.trim();
        // INF and -INF are handled as in _parse_float.
        if (t.equals("INF")) {
            return Double.POSITIVE_INFINITY;
        }
        if (t.equals("-INF")) {
            return Double.NEGATIVE_INFINITY;
        }
        try {
            return Double.parseDouble(t);
        } catch (RuntimeException e) {
            throw new SchemaException(e);
        }
    }

    protected BigDecimal _parse_BigDecimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            throw new SchemaException(e);
        }
    }

    protected BigInteger _parse_BigInteger(String s) {
        try {
            return new BigInteger(s.trim());
        } catch (RuntimeException e) {
            throw new SchemaException(e);
        }
    }

    protected Calendar _parse_Calendar(String s) {
        // The untrimmed text goes to DateTimeConverter, and any exception it throws passes through
        // unwrapped.
        return DateTimeConverter.parseDateTime(s);
    }

    /** xs:hexBinary text */
    protected byte[] _parse_byteArray(String s) {
        try {
            // parseHex takes either case and needs an even number of digits: '0aFF' gives {0x0A,
            // 0xFF}, while 'abc' fails.
            return HexFormat.of().parseHex(s.trim());
        } catch (RuntimeException e) {
            throw new SchemaException(e);
        }
    }

    /** xs:base64Binary text */
    protected byte[] _parse_base64Binary(String s) {
        try {
            // This is the package's Base64, whose MIME decoder skips line breaks, so the text is
            // not trimmed first.
            return Base64.decode(s);
        } catch (RuntimeException e) {
            throw new SchemaException(e);
        }
    }

    /* Printing */

    protected String _toString_String(String x, int id) {
        return x;
    }

    protected String _toString_boolean(boolean x, int id) {
        return String.valueOf(x);
    }

    protected String _toString_byte(byte x, int id) {
        // In BuiltInManager.NAMES, ids 44, 43, 41 and 38 are unsignedByte, unsignedShort,
        // unsignedInt and unsignedLong. For these the stored low bits print unsigned, so (byte)
        // -56 prints '200' for id 44 and '-56' for id 42.
        return Math.abs(id) == 44 ? String.valueOf(x & 0xFF) : String.valueOf(x);
    }

    protected String _toString_short(short x, int id) {
        return Math.abs(id) == 43 ? String.valueOf(x & 0xFFFF) : String.valueOf(x);
    }

    protected String _toString_int(int x, int id) {
        return Math.abs(id) == 41 ? Integer.toUnsignedString(x) : String.valueOf(x);
    }

    protected String _toString_long(long x, int id) {
        // For unsignedLong, the stored -1 prints '18446744073709551615'.
        return Math.abs(id) == 38 ? Long.toUnsignedString(x) : String.valueOf(x);
    }

    protected String _toString_float(float x, int id) {
        if (Float.isInfinite(x)) {
            // Infinities print in XML form, and NaN prints 'NaN', which is already the XML form.
            return x > 0 ? "INF" : "-INF";
        }
        return String.valueOf(x);
    }

    protected String _toString_double(double x, int id) {
        if (Double.isInfinite(x)) {
            return x > 0 ? "INF" : "-INF";
        }
        return String.valueOf(x);
    }

    protected String _toString_BigDecimal(BigDecimal x, int id) {
        // toPlainString never uses an exponent, so a value parsed from '1E+3' prints '1000'.
        return x.toPlainString();
    }

    protected String _toString_BigInteger(BigInteger x, int id) {
        return String.valueOf(x);
    }

    protected String _toString_Calendar(Calendar x, int id) {
        return DateTimeConverter.getRelative(x);
    }

    protected String _toString_byteArray(byte[] x, int id) {
        // Prints uppercase hex without separators: {0x0A, 0xFF} gives '0AFF'.
        return HexFormat.of().withUpperCase().formatHex(x);
    }

    protected String _toString_base64Binary(byte[] x, int id) {
        // The basic encoder adds no line breaks, unlike the MIME decoder used for parsing.
        return java.util.Base64.getEncoder().encodeToString(x);
    }

    /* Checking */

    private static SchemaException failed(String name) {
        // Returns rather than throws, so callers write throw failed(...); the message names the xs
        // type and keeps no cause.
        return new SchemaException("Built-in type check failed, 'xs:" + name + "'");
    }

    protected void _check_duration(String x) {
        try {
            // The factory throws on text that is not a duration form, such as one without the
            // leading 'P'; the cause is dropped.
            FACTORY.newDuration(x);
        } catch (RuntimeException e) {
            throw failed("duration");
        }
    }

    /** x must be the lexical form of a calendar value of the given kind. */
    private static void checkCalendar(String x, QName kind, String name) {
        try {
            // The kind is inferred from which fields the text sets, so a year-and-month value is
            // GYEARMONTH and passes _check_gYearMonth but fails _check_date; parse errors and
            // field mixes with no kind both reach the failure.
            if (FACTORY.newXMLGregorianCalendar(x).getXMLSchemaType().equals(kind)) {
                return;
            }
        } catch (RuntimeException e) {
            // fails below
        }
        throw failed(name);
    }

    protected void _check_dateTime(Calendar x) {
    }

    protected void _check_time(String x) {
        checkCalendar(x, DatatypeConstants.TIME, "time");
    }

    protected void _check_date(String x) {
        checkCalendar(x, DatatypeConstants.DATE, "date");
    }

    protected void _check_gYearMonth(String x) {
        checkCalendar(x, DatatypeConstants.GYEARMONTH, "gYearMonth");
    }

    protected void _check_gYear(String x) {
        checkCalendar(x, DatatypeConstants.GYEAR, "gYear");
    }

    protected void _check_gMonthDay(String x) {
        checkCalendar(x, DatatypeConstants.GMONTHDAY, "gMonthDay");
    }

    protected void _check_gDay(String x) {
        checkCalendar(x, DatatypeConstants.GDAY, "gDay");
    }

    protected void _check_gMonth(String x) {
        checkCalendar(x, DatatypeConstants.GMONTH, "gMonth");
    }

    protected void _check_base64Binary(byte[] x) {
    }

    protected void _check_hexBinary(byte[] x) {
    }

    protected void _check_anyURI(String x) {
        try {
            // java.net.URI rejects text such as an unescaped inner space; Exception is caught
            // because URISyntaxException is checked.
            new java.net.URI(x.trim());
        } catch (Exception e) {
            throw failed("anyURI");
        }
    }

    private static boolean isQName(String x) {
        // Splits at the first colon, so 'a:b:c' fails because 'b:c' is not an NCName, and ':a'
        // fails on its empty prefix.
        int i = x.indexOf(':');
        return i < 0 ? isNCName(x) : isNCName(x.substring(0, i)) && isNCName(x.substring(i + 1));
    }

    protected void _check_QName(String x) {
        if (!isQName(x)) {
            throw failed("QName");
        }
    }

    protected void _check_NOTATION(String x) {
        if (!isQName(x)) {
            throw failed("NOTATION");
        }
    }

    private static boolean isNormalized(String x) {
        // Spaces are allowed; only tab, carriage return and line feed break the rule.
        return x.indexOf('\t') < 0 && x.indexOf('\r') < 0 && x.indexOf('\n') < 0;
    }

    protected void _check_normalizedString(String x) {
        if (!isNormalized(x)) {
            throw failed("normalizedString");
        }
    }

    protected void _check_token(String x) {
        // A token also has no leading, trailing or doubled space: 'a b' passes, 'a  b' fails, and
        // the empty string passes.
        if (!isNormalized(x) || x.startsWith(" ") || x.endsWith(" ") || x.indexOf("  ") >= 0) {
            throw failed("token");
        }
    }

    protected void _check_language(String x) {
        // matches needs the whole string to fit the pattern: 'en-US' passes, while 'en_US' fails.
        if (!x.matches("[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*")) {
            throw failed("language");
        }
    }

    private static boolean isNameChar(char c) {
        // isLetterOrDigit covers all Unicode letters and digits, not only ASCII.
        return Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' || c == ':';
    }

    private static boolean isName(String x) {
        if (x.length() == 0) {
            return false;
        }
        // A Name may not start with a digit, '.' or '-', which an NMTOKEN allows, so '1a' is an
        // NMTOKEN but not a Name.
        char c = x.charAt(0);
        if (!Character.isLetter(c) && c != '_' && c != ':') {
            return false;
        }
        return isNmtoken(x);
    }

    private static boolean isNCName(String x) {
        // An NCName is a Name with no colon anywhere.
        return isName(x) && x.indexOf(':') < 0;
    }

    private static boolean isNmtoken(String x) {
        if (x.length() == 0) {
            return false;
        }
        for (int a = 0;  a < x.length();  ++a) {
            if (!isNameChar(x.charAt(a))) {
                return false;
            }
        }
        return true;
    }

    /** x must be a non-empty space-separated list of NMTOKENs, or of NCNames */
    private static boolean isList(String x, boolean ncnames) {
        // Trims, then splits on runs of spaces only, so 'a  b' gives two items, while a tab stays
        // inside an item and makes it fail. Empty or all-space text splits to one empty item,
        // which fails, so an empty list is rejected.
        String[] items = x.trim().split(" +");
        for (int a = 0;  a < items.length;  ++a) {
            if (ncnames ? !isNCName(items[a]) : !isNmtoken(items[a])) {
                return false;
            }
        }
        return true;
    }

    protected void _check_Name(String x) {
        if (!isName(x)) {
            throw failed("Name");
        }
    }

    protected void _check_NMTOKEN(String x) {
        if (!isNmtoken(x)) {
            throw failed("NMTOKEN");
        }
    }

    protected void _check_NCName(String x) {
        if (!isNCName(x)) {
            throw failed("NCName");
        }
    }

    protected void _check_NMTOKENS(String x) {
        if (!isList(x, false)) {
            throw failed("NMTOKENS");
        }
    }

    protected void _check_ID(String x) {
        // ID, IDREF and ENTITY share the NCName rule; neither uniqueness nor the targets of
        // references are checked here.
        if (!isNCName(x)) {
            throw failed("ID");
        }
    }

    protected void _check_IDREF(String x) {
        if (!isNCName(x)) {
            throw failed("IDREF");
        }
    }

    protected void _check_ENTITY(String x) {
        if (!isNCName(x)) {
            throw failed("ENTITY");
        }
    }

    protected void _check_IDREFS(String x) {
        if (!isList(x, true)) {
            throw failed("IDREFS");
        }
    }

    protected void _check_ENTITIES(String x) {
        if (!isList(x, true)) {
            throw failed("ENTITIES");
        }
    }

    protected void _check_decimal(BigDecimal x) {
    }

    protected void _check_integer(BigInteger x) {
    }

    protected void _check_nonPositiveInteger(long x) {
        // Zero passes this check and _check_nonNegativeInteger, but fails _check_negativeInteger
        // and _check_positiveInteger.
        if (x > 0) {
            throw failed("nonPositiveInteger");
        }
    }

    protected void _check_long(long x) {
    }

    protected void _check_nonNegativeInteger(long x) {
        if (x < 0) {
            throw failed("nonNegativeInteger");
        }
    }

    protected void _check_negativeInteger(long x) {
        if (x >= 0) {
            throw failed("negativeInteger");
        }
    }

    protected void _check_int(int x) {
    }

    protected void _check_unsignedLong(long x) {
    }

    protected void _check_positiveInteger(long x) {
        if (x <= 0) {
            throw failed("positiveInteger");
        }
    }

    protected void _check_short(short x) {
    }

    protected void _check_unsignedInt(int x) {
    }

    protected void _check_unsignedShort(short x) {
    }

    protected void _check_unsignedByte(byte x) {
    }

}
