/*
 * Loads the order.xsd resource with LoaderImpl, once from a parsed DOM Document and once from a
 * StreamSource URL, and checks both give the same top-level element and type. It then prints the
 * loaded schema as text and as HTML, walks the built-in type hierarchy that process() builds with
 * no input, and looks components up by namespace, name and kind.
 */
package com.zalmefen.lib.schema.components.impl0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalmefen.lib.schema.components.ElementDeclaration;
import com.zalmefen.lib.schema.components.Schema;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.w3c.dom.Document;

/* The loader as used: load, print, printAsHTML, process() and look-up. */
public class LoaderImplTest {
    /**
     * Relative name, resolved by getResource against this class's package.
     */
    private static final String ORDER = "order.xsd";

    private static Schema loadDOM() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets the DOM report the XSD namespace of each element.
        f.setNamespaceAware(true);
        Document d = f.newDocumentBuilder().parse(LoaderImplTest.class.getResourceAsStream(ORDER));
        return new LoaderImpl().load(d);
    }

    private static Schema loadSource() {
        return new LoaderImpl().load(new StreamSource(LoaderImplTest.class.getResource(ORDER).toString()));
    }

    private static void assertOrder(Schema s) {
        ElementDeclaration order = s.getTopLevelElementDeclaration("", "order");
        // The element's type must be the very object registered as the top-level type, so
        // references are resolved to one shared component.
        assertSame(s.getTopLevelTypeDefinition("", "OrderType"), order.getTypeDefinition());
        assertEquals("OrderType", order.getTypeDefinition().toString());
    }

    @Test
    public void loadsFromDocumentAndFromSource() throws Exception {
        assertOrder(loadDOM());
        assertOrder(loadSource());
    }

    @Test
    public void printsTextAndHTML() throws Exception {
        LoaderImpl l = new LoaderImpl();
        Schema s = loadDOM();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        l.print(s, out);
        String text = out.toString("UTF-8");
        assertTrue(text.contains("complex type definition {" + Xsd.XS + "}anyType"));
        assertTrue(text.contains("complex type definition OrderType"));
        assertTrue(text.contains("simple type definition Qty"));
        assertTrue(text.contains("facet: maxInclusive=100"));
        // In the text form an element declaration is followed on the next line by its type,
        // indented by two spaces.
        assertTrue(text.contains("element declaration order\n  type: OrderType"));

        out = new ByteArrayOutputStream();
        // The boolean decides whether built-in types are printed, so gMonthDay shows up only with
        // true.
        l.printAsHTML(s, out, false);
        String html = out.toString("UTF-8");
        assertTrue(html.contains("<html"));
        assertTrue(html.contains("OrderType"));
        assertFalse(html.contains("gMonthDay"));

        out = new ByteArrayOutputStream();
        l.printAsHTML(s, out, true);
        assertTrue(out.toString("UTF-8").contains("gMonthDay"));
    }

    @Test
    public void builtInHierarchy() {
        SchemaImpl s = (SchemaImpl) new LoaderImpl().process();
        String chain = "";
        // Walks from byte up its base types, adding each base's name, and stops on reaching
        // anySimpleType, so the last name added is anySimpleType.
        for (SimpleTypeDefinitionImpl t = (SimpleTypeDefinitionImpl) s.getTopLevelTypeDefinition(Xsd.XS, "byte");
             t != s.getSimpleURTypeDefinition(); t = (SimpleTypeDefinitionImpl) t.getBaseTypeDefinition()) {
            chain += t.getBaseTypeDefinition().getName() + " ";
        }
        assertEquals("short int long integer decimal anySimpleType ", chain);

        SimpleTypeDefinitionImpl nmtokens = (SimpleTypeDefinitionImpl) s.getTopLevelTypeDefinition(Xsd.XS, "NMTOKENS");
        assertTrue(nmtokens.isVarietyList());
        assertSame(s.getTopLevelTypeDefinition(Xsd.XS, "NMTOKEN"), nmtokens.getItemTypeDefinition());
        // The list type NMTOKENS has NMTOKEN as item type but anySimpleType as its base.
        assertSame(s.getSimpleURTypeDefinition(), nmtokens.getBaseTypeDefinition());

        ComplexTypeDefinitionImpl anyType = (ComplexTypeDefinitionImpl) s.getURTypeDefinition();
        // anyType is its own base, so a walk up the bases must stop at a known definition, as the
        // loop above does, or it never ends.
        assertSame(anyType, anyType.getBaseTypeDefinition());
    }

    @Test
    public void looksComponentsUp() throws Exception {
        SchemaImpl s = (SchemaImpl) loadDOM();
        // The third argument names the kind of component wanted; the returned component reports
        // that same kind, and the lookup gives null in another namespace.
        assertSame(s.getTopLevelTypeDefinition("", "Qty"), s.getTopLevelComponent("", "Qty", 12));
        assertEquals(2, s.getTopLevelComponent("", "Ids", 2).getTypeOfComponent());
        assertEquals(8, s.getTopLevelComponent("", "Notes", 8).getTypeOfComponent());
        assertEquals(null, s.getTopLevelComponent("urn:other", "Qty", 4));
        Vector v = new Vector();
        s.getTopLevelTypeDefinitions(v);
        assertEquals(2 + 44 + 3, v.size());
        // The Vector is cleared between the two calls, so the second count does not include the
        // first.
        v.clear();
        s.getTopLevelComponents(v);
        assertEquals(2 + 44 + 3 + 3, v.size());
    }
}
