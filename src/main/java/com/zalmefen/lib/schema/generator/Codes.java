package com.zalmefen.lib.schema.generator;

import java.lang.reflect.Field;

/**
 * These are XSD parser-cum-code-generator's mnemonic characters of the binary schema representation.
 */
public final class Codes {

    /** Magic number consisting of two magic chars */
    static public final int MAGIC = 0xF0B1A666;
    /**
     * High and low 16 bits of MAGIC, written as two chars.
     */
    static public final char MAGIC_H = (char) (MAGIC >> 16); // 0xf0b1
    static public final char MAGIC_L = (char) (MAGIC & 0xffff); // 0xa666

    /**
     * ZERO through ROOT fall in none of the header or mark ranges below.
     */
    static public final char ZERO = 0x0000; // term
    static public final char END = 0x0001; // term (ends all tags when read)
    static public final char STRING = 0x0002; // term type
    static public final char QNAME = 0x0003; // term type
    static public final char ROOT = 0x0004; // term root marker

    /** Defines the start of a suit of schema elements. */
    static public final char SCHEMA = 0x000A; // <SCHEMA TARGET_NAMESPACE=str
    static public final char ELEMENT = 0x000B; // <ELEMENT NAME=airport TYPE=0004 <Element Declaration
    static public final char ATTRIBUTE = 0x000C; // <ATTRIBUTE NAME=xyz TYPE=qname <Attribute Declaration
    static public final char ATTRIBUTE_GROUP = 0x000D; // <ATTRIBUTE_GROUP NAME=airport <Attribute Group
    static public final char SIMPLE_TYPE = 0x000E; // <SIMPLE_TYPE ... <SimpleType Locally Declared
    static public final char COMPLEX_TYPE = 0x000F; // <COMPLEX_TYPE ... <ComplexType Locally Declared
    static public final char SIMPLE_CONTENT = 0x0010; // <SIMPLE_CONTENT ... <Simple Content
    static public final char COMPLEX_CONTENT = 0x0011; // <COMPLEX_CONTENT ... <Complex Content
    static public final char ALL = 0x001f; // <ALL ... <All Element Declarations Present
    static public final char SEQUENCE = 0x0020; // <SEQUENCE ... <Sequence
    static public final char UNION = 0x0021; // <UNION ...
    static public final char CHOICE = 0x0022; // <CHOICE ... <Choice
    static public final char GROUP = 0x0023; // <GROUP ... <Group Reference
    static public final char ANY_ELEMENT = 0x0028; // <ANY_ELEMENT ... <Wildcard
    static public final char ANY_ATTRIBUTE = 0x0029; // <ANY_ATTRIBUTE ... <Wildcard Attribute
    static public final char ANY = 0x002a; //	<ANY ...
    static public final char LIST = 0x0033; // <LIST
    static public final char RESTRICTION = 0x34; //	<RESTRICTION ...
    static public final char EXTENSION = 0x35; // <EXTENSION ...
    static public final char KEY = 0x003c; //	<KEY ...
    static public final char KEYREF = 0x003d; // <KEYREF ...
    static public final char UNIQUE = 0x003e; // <UNIQUE ...
    static public final char SELECTOR = 0x003f;
    static public final char FIELD = 0x0040;
    static public final char ANNOTATION = 0x0046;
    static public final char DOCUMENTATION = 0x0047;
    static public final char APPINFO = 0x0048;
    static public final char NOTATION = 0x004E;
    static public final char LENGTH = 0x0065;
    static public final char MIN_LENGTH = 0x0066;
    static public final char MAX_LENGTH = 0x0067;
    static public final char PATTERN = 0x0068;
    static public final char ENUMERATION = 0x0069;
    static public final char WHITESPACE = 0x006a;
    static public final char MAX_INCLUSIVE = 0x006b;
    static public final char MAX_EXCLUSIVE = 0x006c;
    static public final char MIN_INCLUSIVE = 0x006d;
    static public final char MIN_EXCLUSIVE = 0x006f;
    static public final char PRECISION = 0x0070;
    static public final char SCALE = 0x0071;
    static public final char ENCODING = 0x0072;
    static public final char DURATION = 0x0073;
    static public final char PERIOD = 0x0074;
    static public final char TOTAL_DIGITS = 0x0075;
    static public final char FRACTION_DIGITS = 0x0076;
    static public final char INCLUDE = 0x0082;
    static public final char IMPORT = 0x0083;
    static public final char PTR = 0x00C8;
    static public final char BITS = 0x00C9;
    static public final char ID = 0x00CA;
    static public final char NAME = 0x00CB;
    static public final char TYPE = 0x00CC;
    static public final char MIN_OCCURS = 0x00CD;
    static public final char MAX_OCCURS = 0x00CE;
    static public final char BASE = 0x00CF;
    static public final char DEFAULT = 0x00D0;
    static public final char FIXED = 0x00d1;
    static public final char XPATH = 0x00d2;
    static public final char VALUE = 0x00d3;
    static public final char TARGET_NAMESPACE = 0x00d4;
    static public final char REF = 0x00d5;
    static public final char VERSION = 0x00d6;
    static public final char MEMBER_TYPES = 0x00d7;
    static public final char PROCESS_CONTENTS = 0x00d8;
    static public final char ITEM_TYPE = 0x00d9;
    static public final char NAMESPACE = 0x00da;
    static public final char SOURCE = 0x00db;
    static public final char PUBLIC = 0x00dc;
    static public final char SYSTEM = 0x00dd;
    static public final char ELEMENT_FORM_DEFAULT = 0x00de;
    static public final char BLOCK_DEFAULT = 0x00df;
    static public final char NILLABLE = 0x00e0;
    static public final char MIXED = 0x00e1;
    static public final char ABSTRACT = 0x00e2;
    static public final char SCHEMA_LOCATION = 0x00e3;
    static public final char ATTRIBUTE_FORM_DEFAULT = 0x00e4;
    static public final char CHARACTERS = 0x00fa;
    static public final char OUTER_NAME = 0x00fb;
    static public final char FINAL = 0x00fc;
    static public final char ARRAY_TYPE_QNAME = 0x00fe;
    static public final char ARRAY_TYPE_DIMENSIONS = 0x00ff;
    static public final char PARENT = 0x0104;

    /* ******* Flags ********/
    static public final char B_X = 1; //Mask bit set when X in XS:
    static public final char B_QUALIFIED = 2; //qualified *_FORM = istQualified or attrQualified
    static public final char B_SIMPLE = 4; //Simple or complex
    static public final char B_ABSTRACT = 8; //Abstract or not
    static public final char B_NILLABLE = 16; //Nillable or not
    static public final char B_MIXED = 32; //Mixed content or not
    static public final char B_FINAL_RESTRICTION = 64; //Final(stable) restriction bit
    static public final char B_FINAL_EXTENSION = 128; //Final(stable) extension bit
    static public final char B_FINAL_LIST = 256; //Final(stable) list bit
    static public final char B_FINAL_UNION = 512; //Final(stable) union bit
    static public final char B_BLOCK_RESTRICTION = 1024; //Bits specifiing block method
    static public final char B_BLOCK_EXTENSION = 2048;
    static public final char B_BLOCK_SUBSTITUTION = 4096;
    static public final char B_USE_REQUIRED = 8192; //Use optional/required or prohibiated
    static public final char B_USE_PROHIBITED = 16384;
    static public final char B_Y = 32768;

    /**
     * Maps a code value to its field name. It is filled reflectively in the static block; values
     * without a code stay null.
     */
    public static final String[] MNEMONIC;
    /**
     * Attribute marks whose value is a string.
     */
    private static final char[] REQ_S = {ID, NAME, DEFAULT, FIXED, XPATH, VALUE, TARGET_NAMESPACE,
        VERSION, MEMBER_TYPES, PROCESS_CONTENTS, NAMESPACE, SOURCE, PUBLIC, SYSTEM,
        ELEMENT_FORM_DEFAULT, BLOCK_DEFAULT, CHARACTERS};

    /**
     * Attribute marks whose value is a QName.
     */
    private static final char[] REQ_QN = {TYPE, BASE, REF, ITEM_TYPE};

    private Codes() {
    }

    static {
        // 1000 slots cover every code; the largest is PARENT at 0x0104 (260).
        MNEMONIC = new String[1000];
        Field[] fields = Codes.class.getFields();
        // Flag fields are skipped because their values reuse code values (B_X equals END,
        // B_QUALIFIED equals STRING). MAGIC_H and MAGIC_L exceed the table and would throw during
        // class initialisation. Codes must stay distinct, since getFields gives no fixed order and
        // a duplicate would overwrite a name.
        for (int i = 0; i < fields.length; i++)
            if (fields[i].getType() == char.class)
                if (!(fields[i].getName().startsWith("B_") || fields[i].getName().startsWith("MAGIC")))
                    try {
                        MNEMONIC[fields[i].getChar(null)] = fields[i].getName();
                    } catch (java.lang.IllegalAccessException e) {
                    }
    }

    /**
     * Tag codes run from SCHEMA up to, but not including, PTR.
     */
    public static boolean isHeader(char x) {
        return x >= SCHEMA && x < PTR;
    }

    public static boolean isFacetHeader(char x) {
        // Facet codes, 0x0064 to 0x00C7, are a subrange of the headers.
        return x >= 0x0064 && x < PTR;
    }

    public static boolean isMark(char x) {
        // Marks span 100 values from PTR, 0x00C8 to 0x012B, which covers every attribute code
        // through PARENT.
        return x >= PTR && x < PTR + 100;
    }

    public static boolean requiresString(char m) {
        return contains(REQ_S, m);
    }

    public static boolean requiresQName(char m) {
        return contains(REQ_QN, m);
    }

    private static boolean contains(char[] a, char ch) {
        for (int i = 0; i < a.length; i++)
            if (a[i] == ch)
                return true;
        return false;
    }

    /**
     * Loads class in a classpath safe way
     *@param name class to load
     *@return Loaded class
     *@exception NoClassDefFoundError in case class cannot be found
     */
    static Class loadClassAlt(String name) {
        try {
            // Turns the checked ClassNotFoundException into an Error, so callers need not declare
            // or catch it.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
