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

    public String quote(String str)
    {
        if(str.indexOf("\"") != -1)
            return new StringBuffer().append("'").append(str.replace("'", "&#39;")).append("'").toString();
        else
            return new StringBuffer().append("\"").append(str).append("\"").toString();
    }

    public void onXMLDecl(String version, String encoding, String standalone)
    {
        if(version.length() + encoding.length() + standalone.length() > 0)
        {
            print("<?xml");
            if(version.length() > 0)
                print(new StringBuffer().append(" version=").append(quote(version)).toString());
            if(encoding.length() > 0)
                print(new StringBuffer().append(" encoding=").append(quote(encoding)).toString());
            if(standalone.length() > 0)
                print(new StringBuffer().append(" standalone=").append(quote(standalone)).toString());
            print("?>\n");
        }
    }

    public void startElementStart(String uri, CharArray localName, CharArray qname)
            throws Exception
    {
        System.out.print(new StringBuffer().append("<").append(qname).toString());
    }

    public void addAttribute(String uri, CharArray prefix, CharArray localName, CharArray qname,
                             String type, CharArray value)
            throws Exception
    {
        System.out.print(new StringBuffer().append(" ").append(qname).append("=").append(quote(value.getString())).toString());
    }

    public void startElementEnd(boolean emptyElement)
            throws Exception
    {
        if(emptyElement)
            System.out.print("/>");
        else
            System.out.print(">");
    }

    public void endElement(String uri, CharArray localName, CharArray qname, boolean emptyElement)
            throws Exception
    {
        if(!emptyElement)
            System.out.print(new StringBuffer().append("</").append(qname).append(">").toString());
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
        print(new StringBuffer().append("<?").append(target).append(" ").append(data).append("?>").toString());
    }

    public void onComment(CharArray data)
            throws ParserException
    {
        print(new StringBuffer().append("<!--").append(data).append("-->").toString());
    }

    public void onCDSect(CharArray data)
            throws ParserException
    {
        print(new StringBuffer().append("<![CDATA[").append(data).append("]]>").toString());
    }

    public void onDTDElement(CharArray name, CharArray spec)
            throws ParserException
    {
        print(new StringBuffer().append("<!ELEMENT ").append(name).append(" ").append(spec).append(">\n").toString());
    }

    public void onDTDAttListStart(CharArray elemname)
            throws ParserException
    {
        print(new StringBuffer().append("<!ATTLIST ").append(elemname).toString());
    }

    public void onDTDAttListItem(CharArray name, CharArray attname, String type,
                                 String defdecl, CharArray defvalue, String enumdecl)
            throws ParserException
    {
        print(new StringBuffer().append("\n ").append(attname).append(" ").append(type).toString());
        if(enumdecl.length() > 0)
            print(new StringBuffer().append(" ").append(enumdecl).toString());
        print(new StringBuffer().append(" ").append(defdecl).toString());
        if(defvalue.getSize() > 0)
            print(new StringBuffer().append(" ").append(quote(defvalue.getString())).toString());
    }

    public void onDTDAttListEnd()
            throws ParserException
    {
        print(">\n");
    }

    public String getValueString(Vector s)
            throws ParserException
    {
        String result = "";
        for(int i = 0; i < s.size(); i++)
            result = new StringBuffer().append(result).append(((Reference) s.get(i)).restore()).toString();

        return result;
    }

    public void onDTDEntity(Entity entity)
            throws Exception
    {
        print("<!ENTITY ");
        if(entity.isPE())
            print("% ");
        print(entity.getName().toString());
        if(entity.getPub().getSize() + entity.getSys().getSize() == 0)
            print(new StringBuffer().append(" ").append(quote(entity.getValue().toString())).append(">").toString());
        else
        {
            print(new StringBuffer().append(" ").append(writeExternalID(entity.getPub(), entity.getSys())).toString());
            if(entity.getNote().getSize() > 0)
                print(new StringBuffer().append(" NDATA ").append(entity.getNote()).toString());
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
        System.out.print(new StringBuffer().append("<!NOTATION ").append(name).append(writeExternalID(publicid, systemid)).append(">").toString());
    }

    public String writeExternalID(CharArray pub, CharArray sys)
            throws ParserException
    {
        if(pub.length() == 0 && sys.length() == 0)
            return "";
        if(pub.length() == 0 && sys.length() > 0)
            return new StringBuffer().append(" SYSTEM ").append(quote(sys.toString())).toString();
        if(pub.length() > 0 && sys.length() == 0)
            return new StringBuffer().append(" PUBLIC ").append(quote(pub.toString())).toString();
        else
            return new StringBuffer().append(" PUBLIC ").append(quote(pub.toString())).append(" ").append(quote(sys.toString())).toString();
    }

    public void startDTD(CharArray name, CharArray publicid, CharArray systemid)
            throws ParserException
    {
        print(new StringBuffer().append("<!DOCTYPE ").append(name).append(writeExternalID(publicid, systemid)).append("[\n").toString());
    }

    public void endDTD()
            throws ParserException
    {
        print("]>\n");
    }

    public void onContentReference(Reference ref)
            throws ParserException
    {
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
        System.out.println(new StringBuffer().append("=-= Repored Warning: ").append(message).toString());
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
