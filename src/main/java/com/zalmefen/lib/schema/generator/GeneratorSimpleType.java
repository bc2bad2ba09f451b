/*
 * Writes the Java source of one generated class per schema simple type. It reads the compiled
 * schema that the owning Generator holds as a char array and moves through it with a TreeWalker.
 * generate lays out the class: header, package, documentation, then check, checkString, unmarshal,
 * marshal and the derivation queries, with most answers worked out at generation time and printed
 * as literals. The body of check comes from generateCheckingCodeForSimpleType, which dispatches to
 * list, union or atomic handling; atomic handling emits the base type's check first (a built-in
 * check, a call to the base's generated class, or the base's own checks when inlining) and then
 * this type's facets. The b0Declared and b1Declared flags are shared across that recursion, so
 * each generated boolean local is declared once per method body.
 */
package com.zalmefen.lib.schema.generator;

import com.zalmefen.lib.schema.SchemaException;
import com.zalmefen.lib.schema.builtin.BuiltInManager;

import java.io.File;
import java.io.PrintStream;

public final class GeneratorSimpleType {
    /**
     * Generator whose compiled schema, walker and built-in manager this class reads; it also
     * supplies the output stream, header text, documentation and escaping.
     */
    private Generator owner;

    /**
     * Compiled schema: positions hold tags compared against Codes constants, or operands such as
     * the index of another position.
     */
    private char[] code;

    /**
     * True once 'boolean _b0' has been printed into the current check body; later enumeration
     * groups then only reset _b0 instead of declaring a second local of the same name.
     */
    protected boolean b0Declared;

    /**
     * Same role as b0Declared, for the _b1 local used by pattern facets.
     */
    protected boolean b1Declared;

    /**
     * Navigator over the compiled schema, copied from the owner by update.
     */
    protected TreeWalker walker;

    protected BuiltInManager manager;

    private String base;

    /**
     * Takes only the code array here; walker and manager stay null until update copies them from
     * the owner.
     */
    protected GeneratorSimpleType(Generator owner) {
        this.owner = owner;
        this.code = this.owner.code;
    }

    /**
     * Re-reads code, walker and manager from the owner, so this object uses whatever the owner
     * holds at the time of the call.
     */
    protected void update() {
        this.code = this.owner.code;
        this.walker = this.owner.walker;
        this.manager = this.owner.manager;
    }

    /**
     * Emits the generated class for typeIndex into a stream that the owner opens for dir. The kind
     * of derivation is decided by whether the type has a RESTRICTION, UNION or LIST child pointer,
     * since getPTRTo returns -1 when that child is absent.
     */
    protected void generate(int typeIndex, File dir) {
        PrintStream out = this.owner.openPrintStreamForType(typeIndex, dir);

        String packageName = this.walker.getPackageOf(typeIndex);
        String className = this.walker.getNameOfType(typeIndex);
        // A dotted name keeps only the part after the last dot, e.g. a.b.Color gives Color; a name
        // without a dot is used whole.
        int dot = className.lastIndexOf('.');
        if (dot != -1) {
            className = className.substring(dot + 1);
        }

        this.update();

        // A null or empty package name prints no package line, so the class lands in the default
        // package.
        boolean hasPackage = packageName != null && !packageName.equals("");
        boolean isRestriction = this.walker.getPTRTo(typeIndex, Codes.RESTRICTION) != -1;
        boolean isUnion = this.walker.getPTRTo(typeIndex, Codes.UNION) != -1;
        boolean isList = this.walker.getPTRTo(typeIndex, Codes.LIST) != -1;

        // Header.
        out.println(Generator.HEADER);
        // Records the type's position in the compiled schema as a comment, e.g. '// Location in
        // compiled schema: @42'.
        out.println("// Location in compiled schema: @" + typeIndex);
        out.println();

        // Package.
        if (hasPackage) {
            out.println();
            out.print("package ");
            out.print(packageName);
            out.println(";");
        }
        out.println();

        // Class definition.
        this.owner.generateDoc(typeIndex, out);
        out.print("public final class ");
        out.print(className);
        out.println(" extends com.zalmefen.lib.schema.generator.SimpleType {");
        out.println();

        // The type's built-in id picks the Java value type used in the method signatures and the
        // suffix that names the runtime _parse_ and _toString_ helpers.
        int id = this.walker.getBIDOf(typeIndex);
        String javaType = BuiltInManager.getJavaType(id);
        String javaTypeSuffix = BuiltInManager.getJavaTypeSuffix(id);

        this.owner.generateOriginals(out, typeIndex, className);

        // check.
        out.println("  public void check(" + javaType + " _x) {");
        // The check body uses the parameter name _x and a four-space indent; the checking
        // generators print straight into out.
        this.generateCheckingCodeForSimpleType(typeIndex, id, out, "_x", "    ");
        out.println("  }");
        out.println();

        // checkString.
        out.println("  public void checkString(java.lang.String _x) {");
        // checkString parses the text with the helper for the built-in type and then runs the same
        // check on the result.
        out.println("    check(_parse_" + javaTypeSuffix + "(_x));");
        out.println("  }");
        out.println();

        // unmarshal.
        out.println("  public " + BuiltInManager.getJavaType(id) + " unmarshal(java.lang.String _x) {");
        out.println("    return _parse_" + javaTypeSuffix + "(_x);");
        out.println("  }");
        out.println();

        // marshal.
        out.println("  public void marshal(" + javaType + " _x, org.w3c.dom.Element _root) {");
        // The built-in id is printed as a literal, so an id of -4 gives set_xsi_type(_root,-4);.
        out.println("    set_xsi_type(_root,"+id+");");
        out.println("    java.lang.String _s = _toString_" + javaTypeSuffix + "(_x, " + id + ");");
        out.println("    set_element_content(_s,_root);");
        out.println("  }");
        out.println();

        // isDerivedByRestriction.
        out.println("  public boolean isDerivedByRestriction() {");
        // Each boolean is concatenated as the text true or false, so the generated method returns
        // a constant.
        out.println("    return " + isRestriction + ";");
        out.println("  }");
        out.println();

        // isDerivedByUnion.
        out.println("  public boolean isDerivedByUnion() {");
        out.println("    return " + isUnion + ";");
        out.println("  }");
        out.println();

        // isDerivedByList.
        out.println("  public boolean isDerivedByList() {");
        out.println("    return " + isList + ";");
        out.println("  }");
        out.println();

        // itemType.
        out.println("  public java.lang.String itemType() {");
        if (isList) {
            // The item type's name is written in quotes as a string literal.
            int itemIndex = this.walker.getItemTypeOfList(typeIndex);
            out.println("    return \"" + this.walker.getNameOfType(itemIndex) + "\";");
        } else {
            out.println("    return null;");
        }
        out.println("  }");
        out.println();

        // baseType.
        out.println("  public java.lang.String baseType() {");
        if (isRestriction) {
            // The base name is looked up through the walker of the owner's own owner.
            int baseIndex = this.owner.owner.getWalker().getBaseOf(typeIndex);
            out.println("    return \"" + this.owner.owner.getWalker().getNameOfType(baseIndex) + "\";");
        } else {
            out.println("    return null;");
        }
        out.println("  }");
        out.println("}");
    }

    /**
     * Chooses how to check a value of typeIndex. A type with a RESTRICTION child, or any index of
     * zero or below, is treated as atomic. Otherwise the type must be a list or a union, or a
     * SchemaException is thrown. Position 1 emits nothing.
     */
    protected void generateCheckingCodeForSimpleType(
            int typeIndex, int id, PrintStream out, String arg, String indent) {
        // xs:anySimpleType
        if (typeIndex == 1) {
            return;
        }

        if (typeIndex > 0 && this.walker.getPTRTo(typeIndex, Codes.RESTRICTION) == -1) {

            // LIST and UNION
            // --------------------------------------------------------------
            if (this.walker.getPTRTo(typeIndex, Codes.LIST) != -1) {
                this.generateCheckingCodeForListSimpleType(typeIndex, id, out, arg, indent);
            } else if (this.walker.getPTRTo(typeIndex, Codes.UNION) != -1) {
                this.generateCheckingCodeForUnionSimpleType(typeIndex, id, out, arg, indent);
            } else {
                throw new SchemaException("Neither RESTRICTION, nor LIST, nor UNION. @" + typeIndex);
            }

        } else {

            // ATOMIC (and built-in)
            // --------------------------------------------------------------
            this.generateCheckingCodeForAtomicSimpleType(typeIndex, id, out, arg, indent);
        }
    }

    private void generateCheckingCodeForListSimpleType(
            int typeIndex, int id, PrintStream out, String arg, String indent) {
    }

    private void generateCheckingCodeForUnionSimpleType(
            int typeIndex, int id, PrintStream out, String arg, String indent) {
    }

    /**
     * Each call starts a fresh generated method body, which is why both declaration flags are
     * reset first. Without inlining, a base index of exactly 1 matches neither branch, so no base
     * check is emitted.
     */
    private void generateCheckingCodeForAtomicSimpleType(
            int typeIndex, int id, PrintStream out, String arg, String indent) {

        // The generated _b0/_b1 flags have not been declared yet in this method body.
        this.b1Declared = false;
        this.b0Declared = false;

        if (Generator.OPTION_INLINE) {
            this.generateCheckingCodeForAtomicSimpleType0(typeIndex, id, out, arg, indent);
        } else {
            // The base type's class checks the base; this type adds its own facets.
            int baseIndex = this.walker.getBaseOf(typeIndex);
            // A user-defined base is checked by building the base's generated class and calling
            // its check, e.g. '(new Color()).check(_x);'.
            if (baseIndex > 1) {
                out.println(indent +
                    "(new " + this.owner.owner.getWalker().getNameOfType(baseIndex) +
                    "()).check(" + arg + ");");
            } else if (baseIndex <= 0) {
                this.generateCheckingCodeForBuiltIn(baseIndex, out, arg, indent);
            }
            // getPTRTo finds the RESTRICTION child whose entries list this type's own facets; -1
            // means it has none.
            int facets = this.walker.getPTRTo(typeIndex, Codes.RESTRICTION);
            if (facets != -1) {
                this.generateFacets(facets, id, out, arg, indent);
            }
        }
    }

    /**
     * Prints the runtime check for a built-in from its negative id; e.g. -3 gives
     * '_check_time(_x);'. Every id from 0 to -44 is listed, the first group printing nothing, and
     * any other id throws.
     */
    private void generateCheckingCodeForBuiltIn(int id, PrintStream out, String arg, String indent) {

        // Built-in ids are negative.
        switch (-id) {
            case 0:
            case 10:
            case 13:
            case 14:
            case 18:
            case 34:
            case 37:
            case 40:
            case 42:

                // Nothing to do.
                break;

            // Date related types.
            case 1:
                out.println(indent + "_check_duration(" + arg + ");");
                break;
            case 2:
                out.println(indent + "_check_dateTime(" + arg + ");");
                break;
            case 3:
                out.println(indent + "_check_time(" + arg + ");");
                break;
            case 4:
                out.println(indent + "_check_date(" + arg + ");");
                break;
            case 5:
                out.println(indent + "_check_gYearMonth(" + arg + ");");
                break;
            case 6:
                out.println(indent + "_check_gYear(" + arg + ");");
                break;
            case 7:
                out.println(indent + "_check_gMonthDay(" + arg + ");");
                break;
            case 8:
                out.println(indent + "_check_gDay(" + arg + ");");
                break;
            case 9:
                out.println(indent + "_check_gMonth(" + arg + ");");
                break;
            case 11:
                out.println(indent + "_check_base64Binary(" + arg + ");");
                break;
            case 12:
                out.println(indent + "_check_hexBinary(" + arg + ");");
                break;
            case 15:
                out.println(indent + "_check_anyURI(" + arg + ");");
                break;
            case 16:
                out.println(indent + "_check_QName(" + arg + ");");
                break;
            case 17:
                out.println(indent + "_check_NOTATION(" + arg + ");");
                break;
            case 19:
                out.println(indent + "_check_normalizedString(" + arg + ");");
                break;
            case 20:
                out.println(indent + "_check_token(" + arg + ");");
                break;
            case 21:
                // The value has to be a special type of String.
                out.println(indent + "boolean __b2 = " + arg + ".matches(\"[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*\");");
                out.println(indent + "if (!__b2) {");
                out.println(indent + "  throw new com.zalmefen.lib.schema.SchemaException(\"Built-in type check failed, 'xs:language'\");");
                out.println(indent + "}");
                break;
            case 22:
                out.println(indent + "_check_Name(" + arg + ");");
                break;
            case 23:
                out.println(indent + "_check_NMTOKEN(" + arg + ");");
                break;
            case 24:
                out.println(indent + "_check_NCName(" + arg + ");");
                break;
            case 25:
                out.println(indent + "_check_NMTOKENS(" + arg + ");");
                break;
            case 26:
                out.println(indent + "_check_ID(" + arg + ");");
                break;
            case 27:
                out.println(indent + "_check_IDREF(" + arg + ");");
                break;
            case 28:
                out.println(indent + "_check_ENTITY(" + arg + ");");
                break;
            case 29:
                out.println(indent + "_check_IDREFS(" + arg + ");");
                break;
            case 30:
                out.println(indent + "_check_ENTITIES(" + arg + ");");
                break;

            case 31:
                out.println(indent + "_check_decimal(" + arg + ");");
                break;
            case 32:
                out.println(indent + "_check_integer(" + arg + ");");
                break;
            case 33:
                out.println(indent + "_check_nonPositiveInteger(" + arg + ");");
                break;
            case 35:
                out.println(indent + "_check_nonNegativeInteger(" + arg + ");");
                break;
            case 36:
                out.println(indent + "_check_negativeInteger(" + arg + ");");
                break;
            case 38:
                out.println(indent + "_check_unsignedLong(" + arg + ");");
                break;
            case 39:
                out.println(indent + "_check_positiveInteger(" + arg + ");");
                break;
            case 41:
                out.println(indent + "_check_unsignedInt(" + arg + ");");
                break;
            case 43:
                out.println(indent + "_check_unsignedShort(" + arg + ");");
                break;
            case 44:
                out.println(indent + "_check_unsignedByte(" + arg + ");");
                break;

            default:
                throw new SchemaException("Built-in id not recognized, " + id);
        }
    }

    /**
     * Inlining variant: it walks the base chain recursively, so checks print from the root down.
     * For C restricting B restricting built-in -4, it prints _check_date, then B's facets, then
     * C's facets. When typeIndex is itself a built-in, it checks with id, the type's built-in id,
     * not with typeIndex.
     */
    private void generateCheckingCodeForAtomicSimpleType0(
            int typeIndex, int id, PrintStream out, String arg, String indent) {
        if (typeIndex <= 0) {
            this.generateCheckingCodeForBuiltIn(id, out, arg, indent);
            return;
        } else if (this.code[typeIndex] != Codes.SIMPLE_TYPE) {
            throw new SchemaException("Not a built-in and not a SIMPLE_TYPE");
        }
        int baseIndex = this.walker.getBaseOf(typeIndex);

        if (baseIndex <= 0) {
            this.generateCheckingCodeForBuiltIn(baseIndex, out, arg, indent);
        } else if (baseIndex > 1) {
            this.generateCheckingCodeForAtomicSimpleType0(baseIndex, id, out, arg, indent);
        }

        int facets = this.walker.getPTRTo(typeIndex, Codes.RESTRICTION);
        if (facets != -1) {
            this.generateFacets(facets, id, out, arg, indent);
        }

    }

    /**
     * Emits one statement per facet of the RESTRICTION record at facetsIndex. Its entries follow
     * as tag and operand pairs, hence the step of two; a PTR entry names a child, END stops the
     * scan, so the record must end with END. Enumerations and patterns are alternatives: a group
     * passes if any one value matches, and it is tested once after the loop.
     */
    private void generateFacets(int facetsIndex, int id, PrintStream out, String arg, String indent) {

        boolean hasEnumeration = false;
        boolean hasPattern = false;
        int facetIndex;
        int valueIndex;
        String value;
        String escaped;

        loop: for (int i = facetsIndex + 1;; i += 2) {
            switch (this.code[i]) {

                case Codes.PTR:
                    facetIndex = this.code[i + 1];
                    break;

                case Codes.END:
                    break loop;

                default:
                    // Other entries are skipped.
                    continue;
            }

            if (this.code[facetIndex] == Codes.ANNOTATION) {
                // Annotations produce no checking code.
                continue;
            }
            if (!Codes.isFacetHeader(this.code[facetIndex])) {
                throw new SchemaException("A child of a RESTRICTION is not a facet. ");
            }

            // A facet without a VALUE property gets an empty value.
            valueIndex = this.walker.getProperty(facetIndex, Codes.VALUE);
            if (valueIndex == -1) {
                value = "";
            } else {
                value = this.walker.getString(valueIndex);
            }
            // Range bounds: integers as long literals, others as double literals.
            String bound = value + (value.matches("[-+]?[0-9]+") ? "L" : "D");

            switch (this.code[facetIndex]) {
                case Codes.LENGTH:
                    // Length facets paste the value text directly into the call as a Java literal.
                    out.println(indent + "_facet_length(" + arg + ", " + value + ");");
                    break;
                case Codes.MIN_LENGTH:
                    out.println(indent + "_facet_minLength(" + arg + ", " + value + ");");
                    break;
                case Codes.MAX_LENGTH:
                    out.println(indent + "_facet_maxLength(" + arg + ", " + value + ");");
                    break;
                // For values a and b this prints 'boolean _b0 = false;', then '_b0 = _b0 ||
                // _facet_enumeration(_x, "a");' and the same line for b; the failing test follows
                // after the loop.
                case Codes.ENUMERATION:
                    if (!hasEnumeration) {
                        out.print(indent + "");
                        if (!this.b0Declared) {
                            out.print("boolean ");
                            this.b0Declared = true;
                        }
                        out.print("_b0 = false;");
                        out.println();
                        hasEnumeration = true;
                    }
                    // The value is escaped because it is placed inside a Java string literal.
                    escaped = escape(value);
                    out.print(indent + "_b0 = _b0 || _facet_enumeration(" + arg + ", \"");
                    out.println(escaped + "\");");
                    break;
                case Codes.WHITESPACE:
                    // Only types whose Java suffix is String are normalized. The parameter is
                    // reassigned, e.g. collapse gives '_x = _ws_collapse(_x);', so only facet
                    // statements printed after this one see the normalized value.
                    if (BuiltInManager.getJavaTypeSuffix(id).equals("String") && !value.equals("preserve")) {
                        out.println(indent + arg + " = _ws_" + value + "(" + arg + ");");
                    }
                    break;
                case Codes.MAX_INCLUSIVE:
                    // TODO: Switch according to the type!
                    out.println(indent + "_facet_maxInclusive(" + arg + ", " + bound + ");");
                    break;
                case Codes.MAX_EXCLUSIVE:
                    // TODO: Switch according to the type!
                    out.println(indent + "_facet_maxExclusive(" + arg + ", " + bound + ");");
                    break;
                case Codes.MIN_INCLUSIVE:
                    // TODO: Switch according to the type!
                    out.println(indent + "_facet_minInclusive(" + arg + ", " + bound + ");");
                    break;
                case Codes.MIN_EXCLUSIVE:
                    // TODO: Switch according to the type!
                    out.println(indent + "_facet_minExclusive(" + arg + ", " + bound + ");");
                    break;
                case Codes.TOTAL_DIGITS:
                    out.println(indent + "_facet_totalDigits(" + arg + ", " + value + ");");
                    break;
                case Codes.FRACTION_DIGITS:
                    out.println(indent + "_facet_fractionDigits(" + arg + ", " + value + ");");
                    break;
                case Codes.PATTERN:
                    // Works like the enumeration group, collecting alternatives in _b1.
                    if (!hasPattern) {
                        out.print(indent);
                        if (!this.b1Declared) {
                            out.print("boolean ");
                            this.b1Declared = true;
                        }
                        out.print("_b1 = false;");
                        out.println();
                        hasPattern = true;
                    }
                    out.print(indent + "_b1 = _b1 || _facet_pattern(" + arg + ", \"");
                    out.print(escape(value));
                    out.print("\");");
                    out.println();
                    break;
                default:
                    throw new SchemaException("Facet not recognized.");
            }
        }

        // These tests run after every facet has been read, so each sees all of its group's
        // alternatives; they are printed at a fixed four-space indent.
        if (hasEnumeration) {
            out.println("    if (!_b0) {");
            out.println("      throw new com.zalmefen.lib.schema.SchemaException(\"Facet failed.\");");
            out.println("    }");
        }

        if (hasPattern) {
            out.println("    if (!_b1) {");
            out.println("      throw new com.zalmefen.lib.schema.SchemaException(\"Facet failed.\");");
            out.println("    }");
        }
    }

    /**
     * Delegates to Generator.escape, so both this class and the Generator escape text through the
     * same routine.
     */
    public static String escape(String s) {
        return Generator.escape(s);
    }


    /**
     * Prints the escaped form of a tab character to standard output.
     */
    public static void main(String[] args) throws Exception {
        System.out.println(escape("\t"));
    }
}
