/*
 * Writes a DOM Document as indented XML: print recurses through the tree, normalize escapes text
 * and attribute values, sortAttributes orders attributes by name, and writeOut sends every
 * character either to a buffered byte stream, UTF-8 encoded by writeUTF8, or to a FileWriter. The
 * write overloads reset the DTD and depth and choose the sink before printing, so state lives in
 * the instance and writes must not overlap. Flushing is done inline at the end of the document
 * case. main times 500 repeated writes of one parsed stylesheet to a file next to it.
 */
package com.zalmefen.lib.xml;

import com.zalmefen.lib.xml.parser.DOMParser;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Title: StandardDOMWriterOpt
 * </p>
 * <p>
 * Description: Writes a DOM tree as indented XML.
 * </p>
 * 
 */

public class StandardDOMWriterOpt
{
    /** Output stream */
    private BufferedOutputStream out = null;
    /**
     * Character sink consulted only when out is null; each write overload sets one of the two
     * sinks and clears the other.
     */
    private FileWriter fileWriter = null;
    /** DTD declaration written after the XML declaration */
    private String dtd;
    /** Canonical format? */
    private boolean canonical = false;
    /** Indentation counter */
    private int counter = 0;
    /** New line character */
    private static int NL = 0x0A;
    /** High surrogate waiting for its pair (UTF-8 output) */
    private char highSurrogate = 0;

    /**
     * Constructor
     */
    public StandardDOMWriterOpt()
    {
    }

    /**
     * Constructor
     * @param _canonical - canonical format?
     */
    public StandardDOMWriterOpt(boolean _canonical)
    {
        canonical = _canonical;
    }

    /**
     * Saves the tree to disk.
     * @param node - the Document
     * @param dest - output filename
     * @throws IOException
     */
    private void print (Node node, String dest) throws IOException
    {
        // Opening the file as a byte sink makes the declaration name UTF-8; the file is closed in
        // finally even if printing throws.
        out = new BufferedOutputStream(new FileOutputStream(dest));
        try
        {
            print(node);
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Each char is forwarded separately, so a surrogate pair inside the string is paired across
     * two writeUTF8 calls.
     */
    private void writeOut (String s) throws IOException
    {
        int l = s.length();
        for (int i = 0; i < l; ++i)
            writeOut((int)s.charAt(i));
    }

    private void writeOut (char ch) throws IOException
    {
        writeOut((int)ch);
    }

    /**
     * Sign extension turns (byte)0xE2 into -30, which is below 0x80, and
     * BufferedOutputStream.write keeps its low eight bits, 0xE2.
     */
    private void writeOut (byte ch) throws IOException
    {
        writeOut((int)ch);
    }

    /**
     * Writes the char as UTF-8 bytes; a high surrogate waits for its pair.
     */
    private void writeUTF8 (int ch) throws IOException
    {
        // Below 0x80 one byte is written directly. A high surrogate writes nothing yet; e.g.
        // U+1F600 comes as D83D then DE00 and is emitted as F0 9F 98 80.
        if (ch < 0x80)
            out.write(ch);
        else if (Character.isHighSurrogate((char)ch))
            highSurrogate = (char)ch;
        else
        {
            // Combining the stored high surrogate with this char lets getBytes encode one full
            // code point; clearing the field stops it pairing again.
            String s = (highSurrogate != 0) ? new String(new char[] {highSurrogate, (char)ch}) : String.valueOf((char)ch);
            highSurrogate = 0;
            out.write(s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The byte stream is preferred; if neither sink is set nothing is written.
     */
    private void writeOut (int ch) throws IOException
    {
        if (out != null)
            writeUTF8(ch);
        else
        if (fileWriter != null)
            fileWriter.write(ch);
    }

    /**
     * Writes the node and its subtree.
     * @param node - the node to write
     * @throws IOException
     */
    private void print (Node node) throws IOException
    {
        // is there anything to do?
        if (node == null)
            return;

        // counter holds the depth: it rises before each start tag and falls after the matching end
        // tag, so the root is indented two spaces and its children four.
        int type = node.getNodeType();
        switch (type)
        {
        // print document
        case Node.DOCUMENT_NODE:
        {
            if (!canonical)
            {
                // Encoding follows the sink: UTF-8 for the byte stream, else the FileWriter's
                // encoding, normalised by Charset.forName so a historical name like UTF8 is
                // declared as UTF-8.
                writeOut("<?xml version=\"1.0\" encoding=\"" + (out != null ? "UTF-8" : Charset.forName(fileWriter.getEncoding()).name()) + "\" ?>");
                writeOut(NL);

                if (dtd != null)
                {
                    writeOut(dtd);
                    writeOut(NL);
                }
            }

            // Only the root element is printed, so nodes beside it in the document, such as
            // comments, are not written.
            print(((Document)node).getDocumentElement());
            // Flushes whichever sink is active; with out null it relies on fileWriter being set.
            if (out != null) out.flush(); else fileWriter.flush();

            break;
        }

        // print element with attributes
        case Node.ELEMENT_NODE:
        {
            writeOut(NL);
            counter++;
            addEmptySpace(out, counter);

            writeOut('<');
            writeOut(node.getNodeName());

            // Sorted names give a fixed attribute order independent of the DOM's own order.
            Attr attrs[] = sortAttributes(node.getAttributes());
            Attr attr = null;
            for (int i = 0; i < attrs.length; i++)
            {
                attr = attrs[i];
                writeOut(' ');
                writeOut(attr.getNodeName());
                writeOut("=\"");
                // Attribute values are escaped, double quotes included, since double quotes
                // delimit them.
                normalize(attr.getNodeValue());
                writeOut('"');
            }
            writeOut('>');

            NodeList children = node.getChildNodes();
            if (children != null)
            {
                int len = children.getLength();
                for (int i = 0; i < len; i++)
                {
                    print(children.item(i));
                }
            }

            break;
        }

        // handle entity reference nodes
        case Node.ENTITY_REFERENCE_NODE:
        {
            // In canonical mode the reference's children are printed in its place; otherwise
            // &name; is written unchanged.
            if (canonical)
            {
                NodeList children = node.getChildNodes();
                if (children != null)
                {
                    int len = children.getLength();
                    for (int i = 0; i < len; i++)
                    {
                        print(children.item(i));
                    }
                }
            }
            else
            {
                writeOut('&');
                writeOut(node.getNodeName());
                writeOut(';');
            }
            break;
        }

        // print cdata sections
        case Node.CDATA_SECTION_NODE:
        {
            if (canonical)
            {
                normalize(node.getNodeValue());
            }
            else
            {
                // Outside canonical mode CDATA text goes out verbatim between the markers, with no
                // escaping.
                writeOut("<![CDATA[");
                writeOut(node.getNodeValue());
                writeOut("]]>");
            }
            break;
        }

        // print text
        case Node.TEXT_NODE:
        {
            // Text that isWhiteSpace accepts is skipped; any other text is trimmed and written on
            // its own line one level deeper, so '  x y ' becomes 'x y'.
            if (!StandardDOMParser.isWhiteSpace(node.getNodeValue()))
            {
                writeOut(NL);
                counter++;
                addEmptySpace(out, counter);
                normalize(node.getNodeValue().trim());
                counter--;
            }
            break;
        }

        // print processing instruction
        case Node.PROCESSING_INSTRUCTION_NODE:
        {
            writeOut("<?");
            writeOut(node.getNodeName());
            String data = node.getNodeValue();
            if (data != null && data.length() > 0)
            {
                writeOut(' ');
                writeOut(data);
            }
            writeOut("?>");
            break;
        }
        }

        // The end tag is written on a new line at the start tag's indent even when the element has
        // no children; decrementing then returns counter to the parent's depth.
        if (type == Node.ELEMENT_NODE)
        {
            writeOut(NL);
            addEmptySpace(out, counter);
            writeOut("</");
            writeOut(node.getNodeName());
            writeOut('>');

            counter--;
        }
    }

    /**
     * Emits two spaces per depth level via writeOut, so the active sink gets them; counter 2 gives
     * four spaces.
     */
    private void addEmptySpace (OutputStream out, int counter)
            throws java.io.IOException
    {
        for (int i = 0; i < counter; i++)
        {
            writeOut(' ');
            writeOut(' ');
        }

    }        

    /**
     * Writes a Document.
     * @param doc - the Document
     * @param dest - output filename
     * @param _dtd - DTD declaration
     * @throws IOException
     */
    public void write (Document doc, String dest, String _dtd) throws IOException
    {
        dtd = _dtd;
        // Depth and both sinks are reset so print(node, dest) creates the file sink and the root
        // starts at depth 1.
        counter = 0;
        out = null;
        fileWriter = null;
        print(doc, dest);
        out.close();
        dtd = null;
    }

    /**
     * Writes a Document.
     * @param doc - the Document
     * @param stream - output stream
     * @param _dtd - DTD declaration
     * @throws IOException
     */
    public void write (Document doc, OutputStream stream, String _dtd) throws IOException
    {
        dtd = _dtd;
        counter = 0;
        // The caller's stream is wrapped, flushed at the end of the document and left open for the
        // caller to close.
        this.out = new BufferedOutputStream(stream);
        fileWriter = null;
        print(doc);
        dtd = null;
    }        

    /**
     * Writes a Document.
     * @param doc - the Document
     * @param fw - output file writer
     * @param _dtd - DTD declaration
     * @throws IOException
     */
    public void write (Document doc, FileWriter fw, String _dtd) throws IOException
    {
        dtd = _dtd;
        // This writer's encoding becomes the declared encoding; print flushes it but does not
        // close it.
        fileWriter = fw;
        out = null;
        counter = 0;
        print(doc);
        dtd = null;
    }
    
    /**
     * Normalizes the given string.
     */
    protected void normalize (String s) throws java.io.IOException
    {
        // Replaces <, >, & and " with entities; CR and LF become numeric references only when
        // canonical, CR as &#13;. A null string produces no output.
        int len = (s != null) ? s.length() : 0;
        char ch = 0;
        for (int i = 0; i < len; ++i)
        {
            ch = s.charAt(i);
            switch (ch)
            {
                case '<':
                {
                    writeOut("&lt;");
                    break;
                }
                case '>':
                {
                    writeOut("&gt;");
                    break;
                }
                case '&':
                {
                    writeOut("&amp;");
                    break;
                }
                case '"':
                {
                    writeOut("&quot;");
                    break;
                }
                case '\r':
                case '\n':
                {
                    // When not canonical the case falls through to default and the line break is
                    // written as is.
                    if (canonical)
                    {
                        writeOut("&#");
                        writeOut(Integer.toString(ch));
                        writeOut(';');
                        break;
                    }
                    // else, default print char
                }
                default:
                {
                    writeOut((int)ch);
                }
            }
        }
    }

    /**
     * Returns the given attributes as a new array sorted by name.
     */
    protected Attr[] sortAttributes (NamedNodeMap attrs)
    {

        // Selection sort by String.compareTo, which compares UTF-16 code units, so uppercase sorts
        // first: c, B, b become B, b, c. A null map yields an empty array.
        int len = (attrs != null) ? attrs.getLength() : 0;
        Attr array[] = new Attr[len];
        for (int i = 0; i < len; ++i)
        {
            array[i] = (Attr)attrs.item(i);
        }
        String name = null;
        int index = -1;
        String curName = null;
        for (int i = 0; i < len - 1; ++i)
        {
            name = array[i].getNodeName();
            index = i;
            for (int j = i + 1; j < len; ++j)
            {
                curName = array[j].getNodeName();
                if (curName.compareTo(name) < 0)
                {
                    name = curName;
                    index = j;
                }
            }
            // Swap only when a smaller name turned up later in the array.
            if (index != i)
            {
                Attr temp = array[i];
                array[i] = array[index];
                array[index] = temp;
            }
        }

        return (array);

    }

    public static void main (String args[])
    {
        try
        {
            DOMParser parser = new DOMParser();
            String pp = "d:/develop/xml2000/tests/xsltmark2/testcases/brutal.xsl";
            String ppout = pp + ".out";

            Document doc = parser.parse(pp);
            StandardDOMWriterOpt wr = new StandardDOMWriterOpt();
            
        // The document is parsed once before the clock starts, so only the 500 writes are timed;
        // each write recreates the same output file, and the total is printed in milliseconds.
        int iter = 500;            
        long start = System.currentTimeMillis();            
        for (int i=0; i<iter; i++)
            wr.write(doc, ppout, "");
        long elapsed = System.currentTimeMillis() - start;            
        System.out.println(elapsed);            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
