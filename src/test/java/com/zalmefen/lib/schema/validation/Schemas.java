/*
 * Builds validators from inline schema text and writes a sample schema with its instances to disk
 * for the file-based tests. Inline XML goes through a fresh namespace-aware DOM builder on each
 * call. load wraps component text in an xs:schema element before passing the document to
 * SchemaValidator.load. valid and loads turn a SchemaValidationException into false, so a test can
 * assert either outcome; any other exception still propagates and fails the test.
 */
package com.zalmefen.lib.schema.validation;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Helpers of the tests: inline schemas and instances, and a sample schema with its instances. */
final class Schemas {

    /**
     * The start tag is left open so callers can append schema attributes before closing it.
     */
    static final String XS = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'";

    /**
     * root needs one b of type color (red or green), then any number of int n elements, and a
     * required int id attribute.
     */
    static final String S_XSD = XS + ">\n"
        + "<xs:element name='root'><xs:complexType><xs:sequence>\n"
        + "<xs:element name='b' type='color'/><xs:element name='n' type='xs:int' minOccurs='0' maxOccurs='unbounded'/>\n"
        + "</xs:sequence><xs:attribute name='id' type='xs:int' use='required'/></xs:complexType></xs:element>\n"
        + "<xs:simpleType name='color'><xs:restriction base='xs:string'>\n"
        + "<xs:enumeration value='red'/><xs:enumeration value='green'/></xs:restriction></xs:simpleType>\n"
        + "</xs:schema>\n";

    private Schemas() {
    }

    // s.xsd with one valid (ok.xml) and one invalid (bad.xml) instance
    static void writeSample(File dir) throws Exception {
        write(dir, "s.xsd", S_XSD);
        // The processing instructions give the schema, the expected result and a comment; leaving
        // out n is allowed because its minOccurs is 0.
        write(dir, "ok.xml", "<?schema s.xsd?><?expected 1?><?comment ok?>\n<root id='3'><b>red</b><n>1</n></root>\n");
        // blue is not in the color enumeration, so this instance is invalid even though every
        // other part matches.
        write(dir, "bad.xml", "<?schema s.xsd?><?expected 0?><?comment bad enum?>\n<root id='3'><b>blue</b></root>\n");
    }

    static File write(File dir, String name, String content) throws Exception {
        File f = new File(dir, name);
        // Encodes as UTF-8 explicitly rather than with the platform default.
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    static Document parse(String xml) throws Exception {
        return builder().parse(new InputSource(new StringReader(xml)));
    }

    static Document parse(File f) throws Exception {
        return builder().parse(f);
    }

    private static javax.xml.parsers.DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
        // Without namespace awareness the xs: prefixed elements would not resolve to the XML
        // Schema namespace.
        bf.setNamespaceAware(true);
        return bf.newDocumentBuilder();
    }

    // a validator loaded with the given top-level components (schema attributes may lead 'body')
    static SchemaValidator load(String body) throws Exception {
        SchemaValidator v = new SchemaValidator();
        // A body that begins with a space is taken as attributes continuing the start tag, so no
        // '>' is added; for example " targetNamespace='urn:t'><xs:element .../>" yields
        // "<xs:schema xmlns:xs='...' targetNamespace='urn:t'><xs:element .../></xs:schema>".
        v.load(parse(XS + (body.startsWith(" ") ? "" : ">") + body + "</xs:schema>"));
        return v;
    }

    // a complex type element 'r' with the given content
    static SchemaValidator loadR(String content) throws Exception {
        return load("<xs:element name='r'><xs:complexType>" + content + "</xs:complexType></xs:element>");
    }

    static boolean valid(SchemaValidator v, String xml) throws Exception {
        try {
            v.validate(parse(xml));
            return true;
        } catch(SchemaValidationException e) {
            // Only validation failures become false; parse errors of a malformed instance still
            // throw.
            return false;
        }
    }

    static boolean loads(String body) throws Exception {
        try {
            load(body);
            return true;
        } catch(SchemaValidationException e) {
            // A body that is not well-formed XML fails in parse, which is not caught here.
            return false;
        }
    }
}
