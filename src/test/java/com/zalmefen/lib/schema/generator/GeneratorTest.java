/*
 * Tests the schema code generator end to end. commandLine writes the sample schema to a temporary
 * file and runs CommandLine. The other tests generate sources in package my.pkg, compile them with
 * the system Java compiler and load them in a fresh class loader together with the run-time
 * classes. The generated types only exist after that compile step, so they are reached by
 * reflection alone: checkString for facets, unmarshal and marshal for a DOM round trip, and
 * SOAPIdContainer for shared hrefs. Generator.OPTION_INLINE is a static flag seen by every test,
 * so the one test that clears it restores it in a finally block.
 */
package com.zalmefen.lib.schema.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmefen.lib.schema.Schema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class GeneratorTest {

    /**
     * Gives each test method fresh folders. compile asks for folders named "src" and "classes",
     * and newFolder refuses a name that already exists, so compile can run only once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each named simple type carries the facet kinds the checks below exercise: a range on Age, an
     * enumeration on Color, a length on base64 Blob, digits and a bound on Price, whitespace plus
     * a pattern on Code, a built-in base on Lang, and class subtraction on Hard. Employee extends
     * Person, and team is an anonymous element type with an unbounded member. Age's documentation
     * contains a newline.
     */
    private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns='urn:t' targetNamespace='urn:t'>"
        + "<xs:simpleType name='Age'><xs:annotation><xs:documentation>Years\nof life</xs:documentation></xs:annotation>"
        + "<xs:restriction base='xs:int'><xs:minInclusive value='0'/><xs:maxInclusive value='150'/></xs:restriction></xs:simpleType>"
        + "<xs:simpleType name='Color'><xs:restriction base='xs:string'><xs:enumeration value='red'/>"
        + "<xs:enumeration value='green'/></xs:restriction></xs:simpleType>"
        + "<xs:simpleType name='Ints'><xs:list itemType='xs:int'/></xs:simpleType>"
        + "<xs:simpleType name='Blob'><xs:restriction base='xs:base64Binary'><xs:maxLength value='4'/></xs:restriction></xs:simpleType>"
        + "<xs:simpleType name='Price'><xs:restriction base='xs:decimal'><xs:totalDigits value='4'/><xs:fractionDigits value='1'/><xs:maxInclusive value='500.5'/>"
        + "</xs:restriction></xs:simpleType><xs:simpleType name='Code'><xs:restriction base='xs:string'>"
        + "<xs:whiteSpace value='collapse'/><xs:pattern value='[a-z]+\\d+'/></xs:restriction></xs:simpleType>"
        + "<xs:simpleType name='Lang'><xs:restriction base='xs:language'/></xs:simpleType>"
        + "<xs:simpleType name='Hard'><xs:restriction base='xs:string'><xs:pattern value='[a-z-[aeiou]]+'/></xs:restriction></xs:simpleType>"
        + "<xs:complexType name='Person'><xs:sequence><xs:element name='name' type='xs:string'/>"
        + "<xs:element name='age' type='Age'/></xs:sequence><xs:attribute name='id' type='xs:string'/></xs:complexType>"
        + "<xs:complexType name='Employee'><xs:complexContent><xs:extension base='Person'><xs:sequence>"
        + "<xs:element name='tags' type='Ints'/><xs:element name='key' type='Blob' nillable='true'/>"
        + "</xs:sequence></xs:extension></xs:complexContent></xs:complexType>"
        + "<xs:element name='team'><xs:complexType><xs:sequence><xs:element name='lead' type='Person'/>"
        + "<xs:element name='member' type='Employee' maxOccurs='unbounded'/><xs:element name='length' type='xs:duration'/>"
        + "<xs:element name='color' type='Color'/></xs:sequence><xs:attribute name='name' type='xs:string'/>"
        + "</xs:complexType></xs:element></xs:schema>";

    /**
     * An instance of team with two members: the second one's key is nil through xsi:nil, tags is a
     * three-item list, and length is a duration.
     */
    private static final String DOC = "<team xmlns='urn:t' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' name='A'>"
        + "<lead id='1'><name>Ann</name><age>40</age></lead>"
        + "<member id='2'><name>Bob</name><age>30</age><tags>1 2 3</tags><key>AQID</key></member>"
        + "<member id='3'><name>Cy</name><age>20</age><tags>4</tags><key xsi:nil='true'/></member>"
        + "<length>P1D</length><color>red</color></team>";

    /**
     * The instance namespace, declared on the root built for marshalling.
     */
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    @Test
    public void commandLine() throws Exception {
        File xsd = tmp.newFile("sample.xsd");
        Files.write(xsd.toPath(), XSD.getBytes(StandardCharsets.UTF_8));
        File out = tmp.newFolder("out");
        // CommandLine prints to System.out, so the test captures that output and puts the real
        // stream back in finally, even when main throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        try {
            // Arguments are the -d flag, the schema file, the output folder and the package. The
            // files are expected under my/pkg, one folder per package segment.
            CommandLine.main(new String[] {"-d", xsd.getPath(), out.getPath(), "my.pkg"});
        } finally {
            System.setOut(stdout);
        }
        // Named types, the anonymous element team and TypeMappingRegistry must each yield a source
        // file.
        String[] names = {"Age", "Person", "team", "TypeMappingRegistry"};
        for (int i = 0; i < names.length; i++)
            assertTrue(names[i], new File(out, "my/pkg/" + names[i] + ".java").exists());
        // With -d the printed text begins with this header and names the Person type.
        assertTrue(b.toString().startsWith("@3 SCHEMA\n"));
        assertTrue(b.toString().contains("NAME \"Person\""));
    }

    @Test
    public void generateCompileAndRoundTrip() throws Exception {
        URLClassLoader loader = compile(XSD);

        // two documentation lines
        String age = new String(Files.readAllBytes(new File(tmp.getRoot(), "src/my/pkg/Age.java").toPath()), StandardCharsets.UTF_8);
        // The newline inside Age's documentation must become two Javadoc lines, each with its own
        // " * " prefix.
        assertTrue(age.contains(" * Years\n * of life\n"));

        // facets are checked
        checkString(loader, "Age", "30", null);
        checkString(loader, "Age", "200", "Facet failed.");
        checkString(loader, "Age", "-1", "Facet failed.");
        checkString(loader, "Color", "blue", "Facet failed.");
        // The decoded bytes of this value exceed Blob's maxLength of 4.
        checkString(loader, "Blob", "AQIDBAU=", "Facet failed.");
        // Trailing zeros don't count: 123.400 is 123.4, which has 4 total digits and 1 fraction
        // digit. 12345 has 5 digits, 0.05 needs 2 fraction digits, and 500.6 is above 500.5.
        checkString(loader, "Price", "123.400", null);
        checkString(loader, "Price", "12345", "Facet failed.");
        checkString(loader, "Price", "0.05", "Facet failed.");
        checkString(loader, "Price", "500.6", "Facet failed.");
        // Whitespace collapse turns " ab12 " into "ab12" before the pattern runs. "ab12x" fails
        // because the pattern must match the whole value.
        checkString(loader, "Code", " ab12 ", null);
        checkString(loader, "Code", "ab12x", "Facet failed.");
        checkString(loader, "Lang", "en-US", null);
        // The underscore breaks the xs:language form, so the built-in check fails before any facet
        // runs, and its message names the type.
        checkString(loader, "Lang", "en_US", "Built-in type check failed, 'xs:language'");
        checkString(loader, "Hard", "xyz", null);
        // Vowels are subtracted from a-z, so "ae" fails.
        checkString(loader, "Hard", "ae", "Facet failed.");

        Class team = loader.loadClass("my.pkg.team");
        Object first = unmarshal(team, parse(DOC));
        String dump = dump(first);
        // the list and the xs:duration members read as text
        assertTrue(dump, dump.contains("_length=P1D") && dump.contains("_tags=1 2 3"));
        // Employee's dump lists the inherited Person fields _age and _id among its own, in name
        // order.
        assertTrue(dump, dump.contains("_member=[my.pkg.Employee{_age=30, _id=2, _key=AQID"));

        // Builds an empty team root in urn:t and declares the xsd and xsi prefixes on it before
        // marshal writes into it.
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = d.createElementNS("urn:t", "team");
        root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
        root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsi", XSI);
        d.appendChild(root);
        team.getMethod("marshal", Element.class, String.class).invoke(first, root, "urn:t");
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(w));
        // Serializing, reparsing and unmarshalling must give the same dump as the first read, so
        // nothing is lost in the round trip.
        assertEquals(dump, dump(unmarshal(team, parse(w.toString()))));

        // two hrefs to one registered element give one object, whose CDATA text reads
        Class container = loader.loadClass("com.zalmefen.lib.jaxm.soap.SOAPIdContainer");
        Object c = container.getDeclaredConstructor().newInstance();
        container.getMethod("mapObject", String.class, Object.class).invoke(c, "e",
            parse("<m xmlns='urn:t' id='e'><name><![CDATA[Bo]]></name><age>3</age><tags/><key/></m>"));
        Object t = team.getDeclaredConstructor().newInstance();
        // Both members point at id "e", which was registered in the container before unmarshal
        // ran.
        team.getMethod("unmarshal", Element.class, container).invoke(t, parse("<team><member href='#e'/><member href='#e'/></team>"), c);
        Vector m = (Vector) team.getField("_member").get(t);
        // Identity, not equality: the two hrefs resolve to one shared object.
        assertTrue(m.get(0) == m.get(1));
        // The name came from a CDATA section and must still read as plain text.
        assertEquals("Bo", m.get(0).getClass().getField("_name").get(m.get(0)));
    }

    /** Generates the schema's classes in package my.pkg and compiles them, in one loader with the run time */
    private URLClassLoader compile(String xsd) throws Exception {
        File src = tmp.newFolder("src");
        File classes = tmp.newFolder("classes");
        Schema schema = new Schema();
        schema.loadRaw(new ByteArrayInputStream(xsd.getBytes(StandardCharsets.UTF_8)));
        schema.generateAll(src, "my.pkg");

        List args = new ArrayList();
        args.add("-d");
        args.add(classes.getPath());
        args.add("-cp");
        // The folder or jar holding ComplexType serves both as javac's class path and as one of
        // the loader's URLs.
        File runtime = new File(ComplexType.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        args.add(runtime.getPath());
        File[] files = new File(src, "my/pkg").listFiles();
        for (int i = 0; i < files.length; i++)
            args.add(files[i].getPath());
        // run returns 0 on success, and its null streams fall back to the standard ones.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) args.toArray(new String[0])));

        // generated classes and the run time in one loader: ComplexType finds members by Class.forName
        return new URLClassLoader(new URL[] {classes.toURI().toURL(), runtime.toURI().toURL(),
            org.apache.xerces.impl.xpath.regex.RegularExpression.class.getProtectionDomain().getCodeSource().getLocation()},
            ClassLoader.getPlatformClassLoader());
    }

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed because the generated code and the unmarshallers are given
        // namespaced elements.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * Creates an instance of c and fills it from e with a new, empty SOAPIdContainer. The
     * container is loaded through c's loader so the reflective lookup matches unmarshal's
     * parameter type.
     */
    private static Object unmarshal(Class c, Element e) throws Exception {
        Object o = c.getDeclaredConstructor().newInstance();
        Class container = c.getClassLoader().loadClass("com.zalmefen.lib.jaxm.soap.SOAPIdContainer");
        c.getMethod("unmarshal", Element.class, container).invoke(o, e, container.getDeclaredConstructor().newInstance());
        return o;
    }

    /**
     * Calls the generated checkString on a new instance of the type. If it returns, the expected
     * error must be null. If it throws, the wrapped cause's message must equal the expected error,
     * and a failure names the type and value.
     */
    private static void checkString(ClassLoader loader, String type, String value, String error) throws Exception {
        Object o = loader.loadClass("my.pkg." + type).getDeclaredConstructor().newInstance();
        try {
            o.getClass().getMethod("checkString", String.class).invoke(o, value);
            assertEquals(null, error);
        } catch (InvocationTargetException e) {
            assertEquals(type + " " + value, error, e.getCause().getMessage());
        }
    }

    /** The public instance fields of generated objects, sorted by name */
    private static String dump(Object o) throws Exception {
        if (o instanceof Vector) {
            List l = new ArrayList();
            for (int i = 0; i < ((Vector) o).size(); i++)
                l.add(dump(((Vector) o).elementAt(i)));
            return l.toString();
        }
        if (o == null || o instanceof String)
            return String.valueOf(o);
        TreeMap m = new TreeMap();
        Field[] fields = o.getClass().getFields();
        for (int i = 0; i < fields.length; i++)
            if (!Modifier.isStatic(fields[i].getModifiers()))
                m.put(fields[i].getName(), dump(fields[i].get(o)));
        return o.getClass().getName() + m;
    }

    @Test
    public void notInlineCheckCallsTheBaseClass() throws Exception {
        // With inlining off, Teen's check must also apply Age's facets. So -1 fails Age's
        // minInclusive of 0, and 20 fails Teen's maxInclusive of 19.
        Generator.OPTION_INLINE = false;
        URLClassLoader loader;
        try {
            loader = compile("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' xmlns='urn:t' targetNamespace='urn:t'>"
                + "<xs:simpleType name='Age'><xs:restriction base='xs:int'><xs:minInclusive value='0'/></xs:restriction></xs:simpleType>"
                + "<xs:simpleType name='Teen'><xs:restriction base='Age'><xs:maxInclusive value='19'/></xs:restriction></xs:simpleType>"
                + "</xs:schema>");
        } finally {
            // Restores the shared default even when generation or compilation fails.
            Generator.OPTION_INLINE = true;
        }
        checkString(loader, "Teen", "15", null);
        checkString(loader, "Teen", "-1", "Facet failed.");
        checkString(loader, "Teen", "20", "Facet failed.");
    }

    @Test
    public void escape() {
        // Newline, carriage return, tab and double quote each become their backslash escape.
        assertEquals("a\\nb\\r\\t\\\"", Generator.escape("a\nb\r\t\""));
    }
}
