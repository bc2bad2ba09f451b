/*
 * Compiles a small inline XSD with Schema and checks the char array it produces, both by reading
 * the array directly through child and by asking TreeWalker for types and properties, so the two
 * views must agree. The checks cover the header words, the root node, top-level type lookup,
 * parent pointers, a type name resolved through the default namespace, the unbounded maxOccurs
 * value, shared interned namespace strings, the name given to an anonymous type and the arrayType
 * dimension count. Malformed or unresolvable schemas must throw SchemaException, and Schema.Mapper
 * must turn XML names into legal Java identifiers.
 */
package com.zalmefen.lib.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalmefen.lib.schema.generator.Codes;
import com.zalmefen.lib.schema.generator.TreeWalker;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SchemaTest {

    /**
     * The default namespace equals the target namespace, so the unprefixed type='Age' resolves to
     * the Age declared here; the wsdl-prefixed arrayType with two bracket pairs feeds the
     * dimension check.
     */
    private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns='urn:t'"
        + " targetNamespace='urn:t' xmlns:w='http://schemas.xmlsoap.org/wsdl/'>"
        + "<xs:simpleType name='Age'><xs:restriction base='xs:int'/></xs:simpleType>"
        + "<xs:complexType name='P'><xs:sequence><xs:element name='age' type='Age' maxOccurs='unbounded'/>"
        + "<xs:element name='n' type='xs:string'/><xs:element name='team'><xs:complexType/></xs:element>"
        + "</xs:sequence><xs:attribute name='a' w:arrayType='xs:int[][]' type='xs:string'/></xs:complexType>"
        + "</xs:schema>";

    static Schema load(String xsd) {
        // A new Schema per load, so no state carries over between the schemas under test.
        Schema s = new Schema();
        s.loadRaw(new ByteArrayInputStream(xsd.getBytes(StandardCharsets.UTF_8)));
        return s;
    }

    /** n-th child node of p */
    private static int child(char[] c, int p, int n) {
        // After the node's own slot come pairs of (tag, value) chars up to Codes.END; because of
        // the && short-circuit, n is only counted down on PTR tags. For n = 1 the first PTR is
        // skipped and the second one's target is returned; -1 means the node has fewer than n + 1
        // children.
        for (p++; c[p] != Codes.END; p += 2)
            if (c[p] == Codes.PTR && n-- == 0)
                return c[p + 1];
        return -1;
    }

    @Test
    public void codeFormat() {
        Schema s = load(XSD);
        char[] c = s.getCode();
        TreeWalker w = s.getWalker();
        assertEquals(Codes.MAGIC_H, c[0]);
        assertEquals(Codes.MAGIC_L, c[1]);
        // c[2] holds the index of the ROOT node, and the SCHEMA node starts right after the header
        // at index 3.
        assertEquals(Codes.ROOT, c[c[2]]);
        assertEquals(Codes.SCHEMA, c[3]);

        int age = w.findTopLevelType("urn:t", "Age");
        // Indexes 0 and 1 hold the magic words, so any real node lies above 1.
        assertTrue(age > 1);
        assertEquals(-37, w.getBIDOf(age));

        int p = w.findTopLevelType("urn:t", "P");
        // The sequence is P's first child and its attribute the second, which the arrayType check
        // relies on.
        int seq = child(c, p, 0);
        int ageElement = child(c, seq, 0);
        int n = child(c, seq, 1);
        int team = child(c, seq, 2);
        // parent pointers, the unprefixed type resolved through xmlns, maxOccurs
        assertEquals(seq, w.getProperty(ageElement, Codes.PARENT));
        assertEquals(p, w.getProperty(seq, Codes.PARENT));
        assertEquals(age, w.getTypeOf(ageElement));
        // maxOccurs='unbounded' is stored as 0xFFFF, the largest value a char slot can hold.
        assertEquals(0xFFFF, w.getProperty(ageElement, Codes.MAX_OCCURS));
        // interned strings: the XSD namespace of xs:int and xs:string, and the target namespace
        int intQName = w.getProperty(child(c, age, 0), Codes.BASE);
        int stringQName = w.getProperty(n, Codes.TYPE);
        assertEquals(c[intQName + 1], c[stringQName + 1]);
        // The slot after the ROOT node matches the namespace slot of Age's QName, so the target
        // namespace is interned only once as well.
        assertEquals(c[c[2] + 1], c[w.getProperty(ageElement, Codes.TYPE) + 1]);
        // the anonymous type is named after its element
        assertEquals("team", w.getNameOfType(w.getTypeOf(team)));
        // arrayType 'xs:int[][]' has two bracket pairs, so the count is 2.
        assertEquals(2, w.getProperty(child(c, p, 1), Codes.ARRAY_TYPE_DIMENSIONS));
    }

    @Test
    public void errors() {
        // An element type with an unbound prefix q, a root outside the XSD namespace, and a
        // document cut off mid-tag.
        String[] bad = {"<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='e' type='q:T'/></xs:schema>",
            "<schema/>", "<xs:schema"};
        for (int i = 0; i < bad.length; i++)
            try {
                load(bad[i]);
                // fail throws AssertionError, which the SchemaException catch does not catch, so a
                // schema that loads without error fails the test.
                fail(bad[i]);
            } catch (SchemaException e) {
            }
    }

    @Test
    public void mapper() {
        Schema.Mapper m = new Schema().getMapper();
        // A hyphen becomes an underscore, a leading digit gets an underscore in front, and a Java
        // keyword gets an underscore prefix.
        assertEquals("my_name", m.toClassIdentifier("my-name"));
        assertEquals("_1a", m.toClassIdentifier("1a"));
        assertEquals("_class", m.toClassIdentifier("class"));
    }
}
