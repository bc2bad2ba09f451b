/*
 * Generates the Java source of one complex type from the compiled schema held in a char array.
 * generate first walks the type's content with collectMembers, which appends each element and
 * attribute to six parallel Vectors, so index i names the same member in all of them. It then
 * writes one field per member, the derivation and clear methods, and a family of _d_* switch
 * methods keyed by that index. update must run before generate so that code and walker mirror the
 * owner's current state.
 */
package com.zalmefen.lib.schema.generator;

import com.zalmefen.lib.schema.SchemaException;

import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Writes the class of a complex type: one public field per member and the _d_* members ComplexType
 * marshals and unmarshals through.
 */
public final class GeneratorComplexType {
    private Generator owner;

    /**
     * A node's kind is read as code[index]; its children follow it as two-char entries up to END,
     * where a PTR entry is followed by the child's index.
     */
    private char[] code;

    protected TreeWalker walker;

    /* The members of the type being generated, in order */
    private Vector names;
    private Vector fields;
    private Vector types;
    private Vector classes;
    private Vector ids;
    private Vector flags;    // boolean[]{nillable, attribute, multiple, soapArray}

    protected GeneratorComplexType(Generator owner) {
        this.owner = owner;
    }

    /**
     * generate reads both copies, so call this again after the owner replaces its code or walker.
     */
    protected void update() {
        this.code = this.owner.code;
        this.walker = this.owner.walker;
    }

    /**
     * Writes the class for the type at typeIndex to a stream the owner opens under dir, and closes
     * that stream at the end.
     */
    protected void generate(int typeIndex, File dir) {
        String packageName = this.walker.getPackageOf(typeIndex);
        String className = this.walker.getNameOfType(typeIndex);
        // Only the simple name is kept, since the package line is written separately: a.b.Foo
        // becomes Foo.
        int dot = className.lastIndexOf('.');
        if (dot != -1) {
            className = className.substring(dot + 1);
        }

        // New Vectors on each call keep the members of a previously generated type out.
        // collectMembers must fill them before count is read.
        this.names = new Vector();
        this.fields = new Vector();
        this.types = new Vector();
        this.classes = new Vector();
        this.ids = new Vector();
        this.flags = new Vector();
        this.collectMembers(typeIndex);
        int count = this.names.size();
        PrintStream out = this.owner.openPrintStreamForType(typeIndex, dir);

        // Header.
        out.println(Generator.HEADER);
        out.println("// Location in compiled schema: @" + typeIndex);
        out.println();

        // Package.
        if (packageName != null && !packageName.equals("")) {
            out.println("package " + packageName + ";");
            out.println();
        }

        // Class definition.
        this.owner.generateDoc(typeIndex, out);
        out.println("public class " + className + " extends com.zalmefen.lib.schema.generator.ComplexType {");
        out.println();

        this.owner.generateOriginals(out, typeIndex, className);

        // Fields.
        for (int i = 0; i < count; i++) {
            // A multiple member gets a Vector created at declaration, so clear and _d_add can use
            // it at once; any other member is typed by its class and starts null.
            if (this.flag(i, 2)) {
                out.println("  public java.util.Vector " + this.fields.elementAt(i) + " = new java.util.Vector();");
            } else {
                out.println("  public " + this.types.elementAt(i) + " " + this.fields.elementAt(i) + ";");
            }
        }
        out.println();

        // Complex content is probed first and simple content is the fallback; with neither, both
        // derivation methods return false.
        int content = this.walker.getPTRTo(typeIndex, Codes.COMPLEX_CONTENT);
        if (content == -1) {
            content = this.walker.getPTRTo(typeIndex, Codes.SIMPLE_CONTENT);
        }
        boolean isExtension = content != -1 && this.walker.getPTRTo(content, Codes.EXTENSION) != -1;
        boolean isRestriction = content != -1 && this.walker.getPTRTo(content, Codes.RESTRICTION) != -1;

        out.println("  public boolean isDerivedByExtension() {");
        out.println("    return " + isExtension + ";");
        out.println("  }");
        out.println();
        out.println("  public boolean isDerivedByRestriction() {");
        out.println("    return " + isRestriction + ";");
        out.println("  }");
        out.println();

        // clear.
        out.println("  public void clear() {");
        // Vector fields are emptied in place rather than nulled, so they stay non-null as their
        // initialisers set up.
        for (int i = 0; i < count; i++) {
            if (this.flag(i, 2)) {
                out.println("    " + this.fields.elementAt(i) + ".removeAllElements();");
            } else {
                out.println("    " + this.fields.elementAt(i) + " = null;");
            }
        }
        out.println("  }");
        out.println();

        // Descriptions.
        out.println("  protected int _d_count() {");
        out.println("    return " + count + ";");
        out.println("  }");
        out.println();

        out.println("  protected int _d_index(java.lang.String s) {");
        // Lookup from XML name to member index in member order. The first match wins, so a name
        // that both a base and its extension declare resolves to the base's member.
        for (int i = 0; i < count; i++) {
            out.println("    if (s.equals(\"" + Generator.escape((String) this.names.elementAt(i)) + "\")) return " + i + ";");
        }
        out.println("    return -1;");
        out.println("  }");
        out.println();

        // Each array holds the case body for member i. setValues stays null for multiple members,
        // and countValues, getJValues and addValues stay null for single ones, so generateSwitch
        // leaves those cases out and the fallback applies.
        String[] nameValues = new String[count];
        String[] classValues = new String[count];
        String[] idValues = new String[count];
        String[] getValues = new String[count];
        String[] setValues = new String[count];
        String[] countValues = new String[count];
        String[] getJValues = new String[count];
        String[] addValues = new String[count];
        String[][] flagValues = new String[4][count];
        for (int i = 0; i < count; i++) {
            String field = (String) this.fields.elementAt(i);
            nameValues[i] = "return \"" + Generator.escape((String) this.names.elementAt(i)) + "\";";
            classValues[i] = "return \"" + Generator.escape((String) this.classes.elementAt(i)) + "\";";
            idValues[i] = "return " + this.ids.elementAt(i) + ";";
            getValues[i] = "return " + field + ";";
            for (int f = 0; f < 4; f++) {
                flagValues[f][i] = "return " + this.flag(i, f) + ";";
            }
            if (this.flag(i, 2)) {
                countValues[i] = "return " + field + ".size();";
                getJValues[i] = "return " + field + ".elementAt(j);";
                addValues[i] = field + ".addElement(o); return;";
            } else {
                // The cast means the generated _d_set throws ClassCastException when given an
                // object of another type.
                setValues[i] = field + " = (" + this.types.elementAt(i) + ") o; return;";
            }
        }
        this.generateSwitch(out, "java.lang.String _d_name(int i)", nameValues, "return null;");
        this.generateSwitch(out, "java.lang.String _d_class(int i)", classValues, "return null;");
        this.generateSwitch(out, "boolean _d_nillable(int i)", flagValues[0], "return false;");
        this.generateSwitch(out, "boolean _d_attribute(int i)", flagValues[1], "return false;");
        // An unknown index reports id 1, the same id addMember gives complex and SOAP array
        // members.
        this.generateSwitch(out, "int _d_id(int i)", idValues, "return 1;");
        this.generateSwitch(out, "boolean _d_multiple(int i)", flagValues[2], "return false;");
        this.generateSwitch(out, "boolean _d_isSoapArray(int i)", flagValues[3], "return false;");
        this.generateSwitch(out, "java.lang.Object _d_get(int i)", getValues, "return null;");
        // Void methods get an empty fallback, so an unknown index or a member of the wrong
        // multiplicity returns without effect.
        this.generateSwitch(out, "void _d_set(int i, java.lang.Object o)", setValues, "");
        this.generateSwitch(out, "int _d_count(int i)", countValues, "return 0;");
        this.generateSwitch(out, "java.lang.Object _d_get(int i, int j)", getJValues, "return null;");
        this.generateSwitch(out, "void _d_add(int i, java.lang.Object o)", addValues, "");
        out.println("}");
        out.close();
    }

    /** Writes a protected method switching on i; null cases are left out. */
    private void generateSwitch(PrintStream out, String signature, String[] cases, String otherwise) {
        out.println("  protected " + signature + " {");
        out.println("    switch (i) {");
        for (int i = 0; i < cases.length; i++) {
            if (cases[i] != null) {
                out.println("      case " + i + ": " + cases[i]);
            }
        }
        out.println("    }");
        // An empty otherwise writes no trailing statement, which compiles only for the void
        // signatures.
        if (otherwise.length() != 0) {
            out.println("    " + otherwise);
        }
        out.println("  }");
        out.println();
    }

    private boolean flag(int i, int f) {
        // f follows the order of the flags field: 0 nillable, 1 attribute, 2 multiple, 3
        // soapArray.
        return ((boolean[]) this.flags.elementAt(i))[f];
    }

    /** Collects the members of a complex type: those of an extended base first, then its particles. */
    private void collectMembers(int typeIndex) {
        int content = this.walker.getPTRTo(typeIndex, Codes.COMPLEX_CONTENT);
        if (content == -1) {
            content = this.walker.getPTRTo(typeIndex, Codes.SIMPLE_CONTENT);
        }
        // With no complex or simple content, the particles sit directly under the type node.
        if (content == -1) {
            this.collectParticles(typeIndex);
            return;
        }
        int extension = this.walker.getPTRTo(content, Codes.EXTENSION);
        int restriction = this.walker.getPTRTo(content, Codes.RESTRICTION);
        if (extension != -1) {
            int base = this.walker.getBaseOf(typeIndex);
            // A base index of 1 or below, or a base that is not a COMPLEX_TYPE node, adds nothing.
            // Recursing before collecting the extension's own particles gives the base members the
            // lower indexes.
            if (base > 1 && this.code[base] == Codes.COMPLEX_TYPE) {
                this.collectMembers(base);
            }
            this.collectParticles(extension);
        } else if (restriction != -1) {
            // A restriction collects only its own particles; the base's members are not added.
            this.collectParticles(restriction);
        }
    }

    /** Adds the ELEMENT and ATTRIBUTE children of p, searching SEQUENCE, CHOICE and ALL in turn. */
    private void collectParticles(int p) {
        // Starts after p's kind code and reads two chars per entry, skipping entries that are not
        // PTR. The loop stops only if END sits an odd number of places after p.
        for (int x = p + 1; this.code[x] != Codes.END; x += 2) {
            if (this.code[x] != Codes.PTR) {
                continue;
            }
            int e = this.code[x + 1];
            char kind = this.code[e];
            if (kind == Codes.ELEMENT || kind == Codes.ATTRIBUTE) {
                this.addMember(e);
            } else if (kind == Codes.SEQUENCE || kind == Codes.CHOICE || kind == Codes.ALL) {
                // Groups are searched depth first, so a member inside a nested sequence keeps its
                // place among its siblings.
                this.collectParticles(e);
            }
        }
    }

    /**
     * Records one member. A ref is followed to the top-level declaration for the name and nillable
     * flag, while the type and maxOccurs still come from the referring node e.
     */
    private void addMember(int e) {
        int declaration = e;
        int ref = this.walker.getProperty(e, Codes.REF);
        if (ref != -1) {
            declaration = this.walker.findTopLevelElementOrAttribute(ref);
            if (declaration == -1) {
                // A ref that names no top-level element or attribute stops generation with
                // SchemaException.
                throw new SchemaException("Unsatisfied ref from @" + e + " to " + this.walker.getQName(ref));
            }
        }
        int name = this.walker.getProperty(declaration, Codes.NAME);
        if (name == -1) {
            throw new SchemaException("A member without a name @" + e);
        }
        String xmlName = this.walker.getString(name);
        int type = this.walker.getTypeOf(e);

        boolean attribute = this.code[e] == Codes.ATTRIBUTE;
        // Attributes are never multiple. An element is multiple only when maxOccurs exceeds 1, so
        // an absent property (-1) counts as single.
        boolean multiple = !attribute && this.walker.getProperty(e, Codes.MAX_OCCURS) > 1;
        boolean nillable = this.walker.getProperty(declaration, Codes.NILLABLE) == 1;
        boolean soapArray = type > 1 && this.walker.isSoapArray(type);
        String className;
        int id;
        // SOAP arrays and complex types are held as their generated class with id 1. Every other
        // member is held as a String with its built-in id, and a built-in id of 1 becomes 0, so
        // here id 1 marks only generated classes.
        if (soapArray || (type > 1 && this.code[type] == Codes.COMPLEX_TYPE)) {
            className = this.walker.getNameOfType(type);
            id = 1;
        } else {
            className = "java.lang.String";
            id = this.walker.getBIDOf(type);
            if (id == 1) {
                id = 0;
            }
        }

        this.names.addElement(xmlName);
        // The field name is an underscore followed by the mapper's identifier for the XML name.
        this.fields.addElement("_" + this.owner.owner.getMapper().toClassIdentifier(xmlName));
        // types holds the declared field type and classes the member's class, so a multiple member
        // of class Foo gets a Vector field while _d_class still reports Foo.
        this.types.addElement(multiple ? "java.util.Vector" : className);
        this.classes.addElement(className);
        this.ids.addElement(Integer.valueOf(id));
        this.flags.addElement(new boolean[] {nillable, attribute, multiple, soapArray});
    }
}
