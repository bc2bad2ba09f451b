/*
 * Tests SOAP-encoded arrays through ArrayUnmarshaller and ArrayMarshaller. read wraps item
 * elements in an array element that carries the encoding namespace's itemType and arraySize
 * attributes. roundTrip marshals a Java array, serializes it with an identity transform, reparses
 * it and reads it back. Each expected result's Java array type shows which component type the item
 * type or the array's shape must produce.
 */
package com.zalmefen.lib.schema.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.zalmefen.lib.schema.SchemaException;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class SoapArrayTest {

    private static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /** An array element with the given item type, size and items. */
    private static Object read(String itemType, String size, String items) throws Exception {
        // The items string is inserted as-is, so the tests control whitespace, CDATA and item
        // count directly.
        return new ArrayUnmarshaller().unmarshal(parse("<a xmlns:e='" + ENC + "' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
                + " e:itemType='xsd:" + itemType + "' e:arraySize='" + size + "'>" + items + "</a>"));
    }

    /** Marshals under a root declaring xsd, serializes, re-parses and unmarshals. */
    private static Object roundTrip(Object array) throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The root has no namespace. Only the xsd prefix is declared on it before marshal writes
        // the array.
        Element root = d.createElementNS(null, "a");
        root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
        d.appendChild(root);
        new ArrayMarshaller().marshal(array, root);
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(w));
        return new ArrayUnmarshaller().unmarshal(parse(w.toString()));
    }

    @Test
    public void intArrayReads() throws Exception {
        assertArrayEquals(new int[] {1, 2}, (int[]) read("int", "2", "<i>1</i><i>2</i>"));
    }

    @Test
    public void arraysRoundTrip() throws Exception {
        assertArrayEquals(new int[] {7, -3}, (int[]) roundTrip(new int[] {7, -3}));
        assertArrayEquals(new byte[] {1, -2}, (byte[]) roundTrip(new byte[] {1, -2}));
        // A two-dimensional String array must come back with its shape and type, as String[][].
        String[][] s = {{"a", "b", "c"}, {"d", "e", "f"}};
        assertArrayEquals(s, (String[][]) roundTrip(s));
    }

    @Test
    public void itemTypesFollowTheIdTable() throws Exception {
        // long gives long[], decimal gives BigDecimal[], date stays text in a String[], and
        // unsignedByte gives byte[], which keeps -1 as read.
        assertArrayEquals(new long[] {5}, (long[]) read("long", "1", "<i>5</i>"));
        assertArrayEquals(new BigDecimal[] {new BigDecimal("1.5")}, (BigDecimal[]) read("decimal", "1", "<i>1.5</i>"));
        assertArrayEquals(new String[] {"2001-01-01"}, (String[]) read("date", "1", "<i>2001-01-01</i>"));
        assertArrayEquals(new byte[] {-1}, (byte[]) read("unsignedByte", "1", "<i>-1</i>"));
    }

    @Test
    public void leadingStarTakesTheRest() throws Exception {
        // With four items and a second dimension of 2, the leading star works out to 4 / 2 = 2
        // rows.
        int[][] a = (int[][]) read("int", "* 2", "<i>1</i><i>2</i><i>3</i><i>4</i>");
        assertArrayEquals(new int[][] {{1, 2}, {3, 4}}, a);
    }

    @Test
    public void prettyPrintedArrayReads() throws Exception {
        // Whitespace text between the items must be skipped, both when the size is a star and when
        // it is a number.
        assertArrayEquals(new int[] {1, 2}, (int[]) read("int", "*", "\n  <i>1</i>\n  <i>2</i>\n"));
        assertArrayEquals(new int[] {3}, (int[]) read("int", "1", "\n  <i>3</i>\n"));
    }

    @Test
    public void itemTextReads() throws Exception {
        // An empty item reads as an empty string, and CDATA content reads as literal text.
        assertArrayEquals(new String[] {"", "a<b"}, (String[]) read("string", "2", "<i/><i><![CDATA[a<b]]></i>"));
        // Both "1" and " true " read as true, so the boolean value is trimmed before it is parsed.
        assertArrayEquals(new boolean[] {true, true}, (boolean[]) read("boolean", "2", "<i>1</i><i> true </i>"));
    }

    @Test
    public void arrayWithoutItemTypeReadsTypedItems() throws Exception {
        // Without itemType, each item's xsi:type picks its value type, so the Object[] holds an
        // Integer and a String.
        assertArrayEquals(new Object[] {1, "x"}, (Object[]) new ArrayUnmarshaller().unmarshal(parse("<a xmlns:xsi="
                + "'http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
                + "<i xsi:type='xsd:int'>1</i><i xsi:type='xsd:string'>x</i></a>")));
    }

    @Test
    public void sizeNotMatchingTheItemsFails() throws Exception {
        // "3" expects more items than the two given, "2 2" needs four, and "x" is not a size, so
        // each must throw SchemaException.
        for (String size : new String[] {"3", "2 2", "x"}) {
            try {
                read("int", size, "<i>1</i><i>2</i>");
                fail(size);
            } catch (SchemaException expected) {
            }
        }
    }

}
