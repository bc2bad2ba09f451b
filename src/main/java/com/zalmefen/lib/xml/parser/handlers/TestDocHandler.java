/*
 * Echoes parser events to standard output as XML text, printing each callback's fragment as it
 * arrives. Start tags are built across startElementStart, addAttribute and startElementEnd; an
 * ATTLIST is built across its start, item and end callbacks; and a DOCTYPE is printed around the
 * DTD callbacks. Attribute values, entity values and external IDs go through quote. References are
 * printed in resolved form.
 */
package com.zalmefen.lib.xml.parser.handlers;

import com.zalmefen.lib.xml.parser.DocHandler;
import com.zalmefen.lib.xml.parser.ParserException;
import com.zalmefen.lib.xml.parser.helpers.CharArray;
import com.zalmefen.lib.xml.parser.helpers.Entity;
import com.zalmefen.lib.xml.parser.helpers.Reference;

import java.util.Vector;

/**
 * <p>
 * This DocHandler prints the parser events back to standard output
 * as XML text.
 * </p>
 */

public class TestDocHandler
        implements DocHandler
{

    public static final boolean DEBUG = true;
    boolean wroteDTDKv = false;

    public void println(String s)
    {
        System.out.println(s);
    }

    public void print(String s)
    {
        System.out.print(s);
    }

    /**
     * A value that contains a double quote is wrapped in single quotes, with each ' written as
     * &#39;, so he said "it's" becomes 'he said "it&#39;s"'. Any other value is wrapped in double
     * quotes unchanged, so it's becomes "it's".
     */
    public String quote(String str)
    {
        if(str.indexOf("\"") != -1)
            return "'" + str.replace("'", "&#39;") + "'";
        else
            return "\"" + str + "\"";
    }

    public void onXMLDecl(String version, String encoding, String standalone)
    {
        // All three strings must be non-null. The declaration is printed only if at least one of
        // them is non-empty, and empty parts are skipped, so version 1.0 alone gives <?xml
        // version="1.0"?>.
        if(version.length() + encoding.length() + standalone.length() > 0)
        {
            print("<?xml");
            if(version.length() > 0)
                print(" version=" + quote(version));
            if(encoding.length() > 0)
                print(" encoding=" + quote(encoding));
            if(standalone.length() > 0)
                print(" standalone=" + quote(standalone));
            print("?>\n");
        }
    }

    public void startElementStart(String uri, CharArray localName, CharArray qname)
            throws Exception
    {
        System.out.print("<" + qname);
    }

    public void addAttribute(String uri, CharArray prefix, CharArray localName, CharArray qname,
                             String type, CharArray value)
            throws Exception
    {
        System.out.print(" " + qname + "=" + quote(value.getString()));
    }

    public void startElementEnd(boolean emptyElement)
            throws Exception
    {
        // An empty element is closed here with />, and endElement then prints nothing for it when
        // it gets the same flag.
        if(emptyElement)
            System.out.print("/>");
        else
            System.out.print(">");
    }

    public void endElement(String uri, CharArray localName, CharArray qname, boolean emptyElement)
            throws Exception
    {
        if(!emptyElement)
            System.out.print("</" + qname + ">");
    }

    public void startDocument()
            throws ParserException
    {
    }

    public void endDocument()
            throws ParserException
    {
    }

    public void charData(CharArray pcdata, boolean cdata)
            throws ParserException
    {
        print(pcdata.toString());
    }

    public void onPI(CharArray target, CharArray data)
            throws ParserException
    {
        print("<?" + target + " " + data + "?>");
    }

    public void onComment(CharArray data)
            throws ParserException
    {
        print("<!--" + data + "-->");
    }

    public void onCDSect(CharArray data)
            throws ParserException
    {
        print("<![CDATA[" + data + "]]>");
    }

    public void onDTDElement(CharArray name, CharArray spec)
            throws ParserException
    {
        print("<!ELEMENT " + name + " " + spec + ">\n");
    }

    public void onDTDAttListStart(CharArray elemname)
            throws ParserException
    {
        print("<!ATTLIST " + elemname);
    }

    public void onDTDAttListItem(CharArray name, CharArray attname, String type,
                                 String defdecl, CharArray defvalue, String enumdecl)
            throws ParserException
    {
        // Each item goes on its own line after the ATTLIST name, and the first argument is not
        // printed. For attname id, type CDATA, no enumeration, #IMPLIED and no default, this
        // prints a newline followed by id CDATA #IMPLIED.
        print("\n " + attname + " " + type);
        if(enumdecl.length() > 0)
            print(" " + enumdecl);
        print(" " + defdecl);
        if(defvalue.getSize() > 0)
            print(" " + quote(defvalue.getString()));
    }

    public void onDTDAttListEnd()
            throws ParserException
    {
        print(">\n");
    }

    /**
     * Joins the restored text of each Reference in order. Every element must be a Reference or the
     * cast throws, and an empty Vector gives an empty string.
     */
    public String getValueString(Vector s)
            throws ParserException
    {
        String result = "";
        for(int i = 0; i < s.size(); i++)
            result = result + ((Reference) s.get(i)).restore();

        return result;
    }

    public void onDTDEntity(Entity entity)
            throws Exception
    {
        print("<!ENTITY ");
        // Parameter entities get the % marker. An entity with neither a public nor a system ID
        // prints its quoted value, as in <!ENTITY e "x">. Otherwise the external ID follows, plus
        // NDATA and the notation name when one is set.
        if(entity.isPE())
            print("% ");
        print(entity.getName().toString());
        if(entity.getPub().getSize() + entity.getSys().getSize() == 0)
            print(" " + quote(entity.getValue().toString()) + ">");
        else
        {
            print(" " + writeExternalID(entity.getPub(), entity.getSys()));
            if(entity.getNote().getSize() > 0)
                print(" NDATA " + entity.getNote());
            print(">");
        }
        print("\n");
    }

    public void onDTDUnparsedEntity(String name, String publicid, String systemid, String notationname, boolean percent)
            throws ParserException
    {
    }

    public void onDTDNotation(CharArray name, CharArray publicid, CharArray systemid)
            throws ParserException
    {
        System.out.print("<!NOTATION " + name + writeExternalID(publicid, systemid) + ">");
    }

    /**
     * Returns the ID with its leading space, so callers can append it straight after a name. The
     * keyword depends on which IDs are non-empty: only the system ID a.dtd gives SYSTEM "a.dtd",
     * and neither ID gives an empty string.
     */
    public String writeExternalID(CharArray pub, CharArray sys)
            throws ParserException
    {
        if(pub.length() == 0 && sys.length() == 0)
            return "";
        if(pub.length() == 0 && sys.length() > 0)
            return " SYSTEM " + quote(sys.toString());
        if(pub.length() > 0 && sys.length() == 0)
            return " PUBLIC " + quote(pub.toString());
        else
            return " PUBLIC " + quote(pub.toString()) + " " + quote(sys.toString());
    }

    public void startDTD(CharArray name, CharArray publicid, CharArray systemid)
            throws ParserException
    {
        // The [ that opens the internal subset is always printed, and endDTD closes it with ]>,
        // even when no declarations come between them.
        print("<!DOCTYPE " + name + writeExternalID(publicid, systemid) + "[\n");
    }

    public void endDTD()
            throws ParserException
    {
        print("]>\n");
    }

    public void onContentReference(Reference ref)
            throws ParserException
    {
        // Prints the reference's resolved text, not the reference itself.
        print(ref.resolve());
    }

    public void startPrefixMapping(String prefix, String uri)
    {
    }

    public void endPrefixMapping(String prefix)
    {
    }

    public void onWarning(String message)
            throws Exception
    {
        // Warnings share standard output with the echoed XML and are marked by a fixed prefix.
        System.out.println("=-= Repored Warning: " + message);
    }

    public void onStartContentEntity(CharArray name, boolean expanding)
            throws Exception
    {
    }

    public void onEndContentEntity(CharArray name)
            throws Exception
    {
    }

    public void onCustomEvent(int type, Object obj)
            throws Exception
    {
    }
}
