package com.zalmefen.lib.schema.builtin;

/**
 * The table of the XML-Schema built-in types. The id of a built-in type is its
 * index in NAMES; callers pass it positive or negative.
 */
public final class BuiltInManager {

    /**
     * The order fixes the ids. JAVA_TYPES, SUFFIXES and the id checks 38, 41, 43 and 44 in
     * BuiltInTypeBase depend on these positions.
     */
    public static final String[] NAMES = {
        "anyType", "duration", "dateTime", "time", "date", "gYearMonth", "gYear",
        "gMonthDay", "gDay", "gMonth", "boolean", "base64Binary", "hexBinary",
        "float", "double", "anyURI", "QName", "NOTATION", "string",
        "normalizedString", "token", "language", "Name", "NMTOKEN", "NCName",
        "NMTOKENS", "ID", "IDREF", "ENTITY", "IDREFS", "ENTITIES", "decimal",
        "integer", "nonPositiveInteger", "long", "nonNegativeInteger",
        "negativeInteger", "int", "unsignedLong", "positiveInteger", "short",
        "unsignedInt", "byte", "unsignedShort", "unsignedByte"
    };

    private static final String[] JAVA_TYPES = new String[NAMES.length];

    private static final String[] SUFFIXES = new String[NAMES.length];

    static {
        for (int a = 0;  a < NAMES.length;  ++a) {
            // Types not set below, such as duration, time and the name and list types, are held as
            // String.
            JAVA_TYPES[a] = "java.lang.String";
        }
        JAVA_TYPES[0]  = "java.lang.Object";
        JAVA_TYPES[2]  = "java.util.Calendar";
        JAVA_TYPES[10] = "boolean";
        JAVA_TYPES[11] = "byte[]";
        JAVA_TYPES[12] = "byte[]";
        JAVA_TYPES[13] = "float";
        JAVA_TYPES[14] = "double";
        JAVA_TYPES[31] = "java.math.BigDecimal";
        JAVA_TYPES[32] = "java.math.BigInteger";
        JAVA_TYPES[33] = "long";
        JAVA_TYPES[34] = "long";
        JAVA_TYPES[35] = "long";
        JAVA_TYPES[36] = "long";
        JAVA_TYPES[37] = "int";
        JAVA_TYPES[38] = "long";
        JAVA_TYPES[39] = "long";
        JAVA_TYPES[40] = "short";
        JAVA_TYPES[41] = "int";
        JAVA_TYPES[42] = "byte";
        JAVA_TYPES[43] = "short";
        JAVA_TYPES[44] = "byte";
        for (int a = 0;  a < NAMES.length;  ++a) {
            // The suffix is the simple name: "java.math.BigDecimal" gives "BigDecimal", while
            // "byte[]" and primitive names stay as they are.
            SUFFIXES[a] = JAVA_TYPES[a].substring(JAVA_TYPES[a].lastIndexOf('.') + 1);
        }
        // Both binary types are held as byte[], so they need distinct suffixes to select different
        // parsers.
        SUFFIXES[11] = "base64Binary";
        SUFFIXES[12] = "byteArray";
    }

    /** @return  the id of the built-in type with the given local name, or -1 */
    public static int getId(String local) {
        // Exact, case-sensitive linear search.
        for (int a = 0;  a < NAMES.length;  ++a) {
            if (NAMES[a].equals(local)) {
                return a;
            }
        }
        return -1;
    }

    /** @return  the local name of the built-in type, id of either sign */
    public static String getName(int id) {
        // Math.abs turns -1 into 1, so the -1 returned by getId must be checked before it is
        // passed here.
        return NAMES[Math.abs(id)];
    }

    /** @return  the Java type that holds values of the built-in type, id of either sign */
    public static String getJavaType(int id) {
        return JAVA_TYPES[Math.abs(id)];
    }

    /** @return  the suffix of the _parse_ and _toString_ members for the built-in type, id of either sign */
    public static String getJavaTypeSuffix(int id) {
        return SUFFIXES[Math.abs(id)];
    }

}
