/*
 * Walks the schema's top-level components and, per kind code, prints properties through three
 * helpers: line prints a non-null value, ref names a top-level component or expands a nested one
 * recursively, and refs applies ref to each Vector element. The writer and topLevel set are
 * instance state reset by each print call, so one printer must not serve two print calls at once.
 * Properties are read straight from impl0 fields after casts, so a schema from another
 * implementation fails with ClassCastException.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.AttributeUse;
import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.Facet;
import com.zalmefen.lib.schema.components.Schema;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Vector;

/**
 * Prints the top-level components of a schema as text: a head line per component, then indented properties.
 * Top-level components are only named where they are referenced; the others are expanded.
 */
public class ComponentPrinter {
    /**
     * Indexed by getTypeOfComponent, so entry order must match the kind codes from 0 annotation to
     * 14 facet. Example: a complex type returns 4 and its block starts with "complex type
     * definition".
     */
    private static final String[] KINDS = {
        "annotation",
        "attribute declaration",
        "attribute group definition",
        "attribute use",
        "complex type definition",
        "element declaration",
        "identity-constraint definition",
        "model group",
        "model group definition",
        "notation declaration",
        "particle",
        "schema",
        "simple type definition",
        "wildcard",
        "facet"
        };

    /**
     * Indexed by stored codes; index 0 is a placeholder printed as "?".
     */
    private static final String[] COMPOSITORS = { "?", "all", "choice", "sequence" };
    private static final String[] VARIETIES = { "?", "atomic", "list", "union" };
    /**
     * A process-contents code of 0 maps to null, which line then omits.
     */
    private static final String[] PROCESS_CONTENTS = { null, "skip", "lax", "strict" };
    private static final String[] CATEGORIES = { "?", "key", "keyref", "unique" };

    /**
     * Set by each print call and used by all helper methods.
     */
    private PrintWriter out;
    /**
     * Holds the top-level components of the current print; ref prints these by name instead of
     * expanding them, which stops recursion at named components.
     */
    private HashSet topLevel = new HashSet();

    public ComponentPrinter() {
    }

    /**
     * Writes UTF-8 and includes built-ins; the flush pushes buffered text out without closing the
     * caller's stream.
     */
    public void print(Schema schema, OutputStream out) {
        PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        print(schema, w, true);
        w.flush();
    }

    /* one block per top-level component; built-ins only if printBuiltIn */
    void print(Schema schema, PrintWriter w, boolean printBuiltIn) {
        // Helpers write through this field, so it is set before anything is printed.
        out = w;
        Vector v = new Vector();
        ((SchemaImpl) schema).getTopLevelComponents(v);
        // Cleared first so components from an earlier print are not treated as top-level now.
        topLevel.clear();
        topLevel.addAll(v);
        int n = v.size();
        for (int i = 0; i < n; i++) {
            BaseImpl c = (BaseImpl) v.get(i);
            // Built-ins are skipped as blocks, yet references to them still print by name because
            // they remain in topLevel.
            if (c.builtIn && !printBuiltIn) {
                continue;
            }
            out.println(head(c));
            // Properties start two spaces in; each nested expansion adds two more.
            properties(c, "  ");
            out.println();
        }
        out.flush();
    }

    /**
     * Qualified components add their string form to identify them; other kinds print only the kind
     * word.
     */
    private static String head(Base c) {
        String kind = KINDS[c.getTypeOfComponent()];
        return c instanceof QualifiedBaseImpl ? kind + " " + c : kind;
    }

    private void line(String indent, String property, Object value) {
        // Null values are dropped, which is how absent properties and flags mapped to null for
        // false are omitted.
        if (value != null) {
            out.println(indent + property + ": " + value);
        }
    }

    /* a referenced component: top-level ones by name, others expanded */
    private void ref(String indent, String property, Base c) {
        if (c == null) {
            return;
        }
        // Top-level components print as "property: " plus their string form; anything else is
        // expanded in place.
        if (topLevel.contains(c)) {
            line(indent, property, c);
        } else {
            String head = head(c);
            // When the property label equals the kind word the head is printed once. Example: refs
            // with "attribute use" over an attribute use prints just "attribute use", while
            // "attribute wildcard" over a wildcard prints "attribute wildcard: wildcard".
            out.println(indent + (head.equals(property) ? head : property + ": " + head));
            // Recursion has no depth limit; each level adds two spaces of indent.
            properties(c, indent + "  ");
        }
    }

    private void properties(Base c, String indent) {
        // Codes 0, 11 and 14 and any unknown code fall to default and print no properties.
        switch (c.getTypeOfComponent()) {
        case 1: {
            AttributeDeclarationImpl a = (AttributeDeclarationImpl) c;
            ref(indent, "type", a.typeDefinition);
            line(indent, "default", a.defaultValue);
            line(indent, "fixed", a.fixedValue);
            break;
        }
        case 2: {
            AttributeGroupDefinitionImpl g = (AttributeGroupDefinitionImpl) c;
            refs(indent, "attribute use", g.attributeUses);
            ref(indent, "attribute wildcard", g.attributeWildcard);
            break;
        }
        case 3: {
            AttributeUseImpl u = (AttributeUseImpl) c;
            // Always printed, as true or false, since String.valueOf never yields null here.
            line(indent, "required", String.valueOf(u.isRequired));
            line(indent, "default", u.valueConstraintDefault);
            line(indent, "fixed", u.valueConstraintFixed);
            ref(indent, "attribute declaration", u.attributeDeclaration);
            break;
        }
        case 4: {
            ComplexTypeDefinitionImpl t = (ComplexTypeDefinitionImpl) c;
            ref(indent, "base", t.baseTypeDefinition);
            // Always printed; false shows as restriction.
            line(indent, "derivation", t.isDerivationMethodExtension ? "extension" : "restriction");
            // Abstract prints only when true, while mixed always prints.
            line(indent, "abstract", t.isAbstract ? "true" : null);
            line(indent, "mixed", String.valueOf(t.isMixed));
            // Printed explicitly because both content refs below print nothing when null.
            if (t.isContentTypeEmpty()) {
                line(indent, "content", "empty");
            }
            ref(indent, "content simple type", t.contentTypeSimpleTypeDefinition);
            ref(indent, "content", t.contentTypeContentModel);
            refs(indent, "attribute use", t.attributeUses);
            ref(indent, "attribute wildcard", t.attributeWildcard);
            break;
        }
        case 5: {
            ElementDeclarationImpl e = (ElementDeclarationImpl) c;
            ref(indent, "type", e.typeDefinition);
            // These flags print only when set.
            line(indent, "nillable", e.isNillable ? "true" : null);
            line(indent, "abstract", e.isAbstract ? "true" : null);
            line(indent, "default", e.defaultValue);
            line(indent, "fixed", e.fixedValue);
            refs(indent, "identity-constraint definition", e.identityConstraintDefinitions);
            break;
        }
        case 6: {
            IdentityConstraintDefinitionImpl d = (IdentityConstraintDefinitionImpl) c;
            // Printed through the definition's string form.
            line(indent, "name", d);
            // Category 1 is key, 2 keyref, 3 unique; 0 prints "?".
            line(indent, "category", CATEGORIES[d.category]);
            line(indent, "selector", d.selector);
            // One field line per entry, in stored order.
            for (int i = 0; i < d.fields.size(); i++) {
                line(indent, "field", d.fields.get(i));
            }
            break;
        }
        case 7: {
            ModelGroupImpl g = (ModelGroupImpl) c;
            // Compositor 1 is all, 2 choice, 3 sequence.
            line(indent, "compositor", COMPOSITORS[g.compositor]);
            refs(indent, "particle", g.particles);
            break;
        }
        case 8:
            ref(indent, "model group", ((ModelGroupDefinitionImpl) c).modelGroup);
            break;
        case 9: {
            NotationDeclarationImpl d = (NotationDeclarationImpl) c;
            line(indent, "public", d.publicIdentifier);
            line(indent, "system", d.systemIdentifier);
            break;
        }
        case 10: {
            ParticleImpl p = (ParticleImpl) c;
            // Example: minOccurs 0 and maxOccurs Integer.MAX_VALUE print "occurs: 0..unbounded"; 1
            // and 1 print "occurs: 1..1".
            line(indent, "occurs", p.minOccurs + ".."
                 + (p.maxOccurs == Integer.MAX_VALUE ? "unbounded" : String.valueOf(p.maxOccurs)));
            ref(indent, "term", p.term);
            break;
        }
        case 12: {
            SimpleTypeDefinitionImpl t = (SimpleTypeDefinitionImpl) c;
            ref(indent, "base", t.baseTypeDefinition);
            // Variety 1 is atomic, 2 list, 3 union.
            line(indent, "variety", VARIETIES[t.variety]);
            ref(indent, "item type", t.itemTypeDefinition);
            // Member types print only when the vector exists; a null item type is skipped inside
            // ref.
            if (t.memberTypeDefinitions != null) {
                refs(indent, "member type", t.memberTypeDefinitions);
            }
            // contains compares with equals, so the same facet object listed twice prints once.
            Vector printed = new Vector();
            for (int i = 0; i < t.facets.size(); i++) {
                Facet f = (Facet) t.facets.get(i);
                if (!printed.contains(f)) {
                    printed.add(f);
                    line(indent, "facet", f.getName() + "=" + f.getValue());
                }
            }
            break;
        }
        case 13: {
            WildcardImpl w = (WildcardImpl) c;
            // Any prints "##any", a negated constraint "not " plus its namespace, otherwise the
            // members joined by spaces, e.g. "urn:a urn:b".
            String ns = w.isNamespaceConstraintAny() ? "##any"
                : w.getNamespaceConstraintNegated() != null ? "not " + w.getNamespaceConstraintNegated()
                : String.join(" ", w.getNamespaceConstraintMembersAsArray());
            line(indent, "namespace", ns);
            // Code 1 is skip, 2 lax, 3 strict; 0 is omitted.
            line(indent, "process contents", PROCESS_CONTENTS[w.processContents]);
            break;
        }
        // Kinds without a case keep only the head line already printed by print or ref.
        default:
        }
    }

    /**
     * Applies ref to each element in order; each element must be a Base.
     */
    private void refs(String indent, String property, Vector v) {
        for (int i = 0; i < v.size(); i++) {
            ref(indent, property, (Base) v.get(i));
        }
    }
}
