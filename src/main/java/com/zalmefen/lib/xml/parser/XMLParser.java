/*
 * Parses a file or URL with the platform SAX parser and replays its content, lexical, DTD and
 * declaration events as DocHandler calls. The private Events adapter keeps state between SAX
 * callbacks: whether the XML declaration and a start tag's end are still owed, an open CDATA
 * buffer, and the element of an open attribute-list group. Handler exceptions travel through the
 * SAX reader wrapped in SAXException, and parse unwraps them so the caller receives the exception
 * the handler threw. Each parse call builds its own reader and adapter.
 */
package com.zalmefen.lib.xml.parser;

import com.zalmefen.lib.xml.parser.helpers.CharArray;
import com.zalmefen.lib.xml.parser.helpers.Entity;
import com.zalmefen.lib.xml.parser.helpers.Reference;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.ext.Locator2;

/**
 * <p>
 * Parses an XML file with the JDK's SAX parser and reports the events
 * to a DocHandler. An exception thrown by the handler leaves parse()
 * as the same object.
 * </p>
 */
public class XMLParser
{
    /** Namespace processing on? */
    private boolean namespaces = false;

    public XMLParser()
    {
    }

    /**
     * Turns namespace processing on or off (off by default).
     * @param namespaces - namespace processing on?
     */
    public void setNamespaces(boolean namespaces)
    {
        this.namespaces = namespaces;
    }

    /**
     * Parses the file (or URL) and reports its events to the handler.
     * @param filename - a file name or a URL
     * @param handler - receives the events
     * @throws Exception
     */
    public void parse(String filename, DocHandler handler)
            throws Exception
    {
        // A fresh factory per call means the namespaces setting is read at each parse, not fixed
        // at construction.
        SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
        factory.setNamespaceAware(namespaces);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        Events events = new Events(handler, reader);
        reader.setContentHandler(events);
        reader.setDTDHandler(events);
        reader.setErrorHandler(events);
        // The lexical and declaration handlers bring comments, CDATA bounds, DTD boundaries and
        // element, attribute and entity declarations through to Events.
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", events);
        reader.setProperty("http://xml.org/sax/properties/declaration-handler", events);
        // With this feature off, system identifiers in DTD events are reported as written in the
        // document rather than resolved to absolute URIs.
        reader.setFeature("http://xml.org/sax/features/resolve-dtd-uris", false);

        File file = new File(filename);
        // An existing file is turned into a file URI; any other string goes to the reader
        // unchanged as a system identifier.
        String systemId = file.exists() ? file.toURI().toString() : filename;
        try
        {
            reader.parse(systemId);
        }
        catch(SAXException e)
        {
            // Exceptions from the handler arrive wrapped by send and are thrown unwrapped; a SAX
            // exception with nothing nested is rethrown as it is.
            if(e.getException() != null)
                throw e.getException();
            throw e;
        }
    }

    private static CharArray ca(String s)
    {
        return new CharArray(s);
    }

    private static String str(String s)
    {
        return s == null ? "" : s;
    }

    /** A call of the DocHandler. */
    private interface Call
    {
        void run()
                throws Exception;
    }

    /**
     * Turns the SAX events into DocHandler calls.
     */
    private class Events
            extends DefaultHandler2
    {
        private DocHandler handler;
        private XMLReader reader;
        /**
         * Stays null unless the reader supplies a Locator2; flush then falls back to version 1.0
         * and encoding UTF-8.
         */
        private Locator2 locator;
        /** The XML declaration is still to be sent */
        private boolean declPending = false;
        /** A start tag waits for startElementEnd */
        private boolean startPending = false;
        /** Buffer of the open CDATA section, null outside */
        private CharArray cdata = null;
        /** Element of the open ATTLIST, null when none */
        private String attList = null;

        Events(DocHandler handler, XMLReader reader)
        {
            this.handler = handler;
            this.reader = reader;
        }

        /** Sends a pending XML declaration, then a pending startElementEnd(false). */
        private void flush()
                throws Exception
        {
            // The declaration is held from startDocument until the next event that flushes, and
            // version, encoding and standalone are read from the locator and reader at that
            // moment; standalone becomes "yes" or "".
            if(declPending)
            {
                declPending = false;
                String version = locator != null ? locator.getXMLVersion() : null;
                String encoding = locator != null ? locator.getEncoding() : null;
                boolean standalone = reader.getFeature("http://xml.org/sax/features/is-standalone");
                handler.onXMLDecl(version == null ? "1.0" : version, encoding == null ? "UTF-8" : encoding,
                                  standalone ? "yes" : "");
            }
            // Any event that flushes means the start tag has content, so the owed startElementEnd
            // goes out with false before that event.
            if(startPending)
            {
                startPending = false;
                handler.startElementEnd(false);
            }
        }

        private void closeAttList()
                throws Exception
        {
            // Clearing attList before the call keeps a repeated close from sending a second
            // onDTDAttListEnd.
            if(attList != null)
            {
                attList = null;
                handler.onDTDAttListEnd();
            }
        }

        /** Makes a handler call; what it throws leaves parse() as the same object. */
        private void send(Call call)
                throws SAXException
        {
            // DefaultHandler2 methods may only throw SAXException, so any handler exception,
            // checked or not, is wrapped here and unwrapped again in parse.
            try
            {
                call.run();
            }
            catch(Exception e)
            {
                throw new SAXException(e);
            }
        }

        public void setDocumentLocator(Locator locator)
        {
            if(locator instanceof Locator2)
                this.locator = (Locator2) locator;
        }

        public void startDocument()
                throws SAXException
        {
            send(() ->
            {
                handler.startDocument();
                // Set only after the handler's startDocument returns, so onXMLDecl always follows
                // startDocument.
                declPending = true;
            });
        }

        public void endDocument()
                throws SAXException
        {
            send(() -> handler.endDocument());
        }

        public void startPrefixMapping(String prefix, String uri)
                throws SAXException
        {
            send(() ->
            {
                flush();
                handler.startPrefixMapping(str(prefix), str(uri));
            });
        }

        public void endPrefixMapping(String prefix)
                throws SAXException
        {
            send(() ->
            {
                flush();
                handler.endPrefixMapping(str(prefix));
            });
        }

        public void startElement(String uri, String localName, String qName, Attributes atts)
                throws SAXException
        {
            send(() ->
            {
                flush();
                // Without namespace processing SAX gives an empty local name, so name falls back
                // to the qualified name, and uri arrives as "".
                handler.startElementStart(str(uri), ca(name(localName, qName)), ca(qName));
                for(int i = 0; i < atts.getLength(); i++)
                {
                    String q = atts.getQName(i);
                    // The attribute prefix is the text before the first colon of its qualified
                    // name, or "" when there is none: x:id gives prefix x.
                    int colon = q.indexOf(':');
                    handler.addAttribute(str(atts.getURI(i)), ca(colon < 0 ? "" : q.substring(0, colon)),
                                         ca(name(atts.getLocalName(i), q)), ca(q),
                                         str(atts.getType(i)), ca(atts.getValue(i)));
                }
                // startElementEnd is held back so that endElement can still report the element as
                // empty.
                startPending = true;
            });
        }

        public void endElement(String uri, String localName, String qName)
                throws SAXException
        {
            send(() ->
            {
                // startPending still set means no content event came since the start tag, so both
                // startElementEnd and endElement report the element as empty.
                boolean empty = startPending;
                if(empty)
                {
                    startPending = false;
                    handler.startElementEnd(true);
                }
                handler.endElement(str(uri), ca(name(localName, qName)), ca(qName), empty);
            });
        }

        private String name(String localName, String qName)
        {
            return localName == null || localName.length() == 0 ? qName : localName;
        }

        public void characters(char[] ch, int start, int length)
                throws SAXException
        {
            // Inside a CDATA section the text is collected into the buffer instead of being sent;
            // flush already ran at startCDATA.
            if(cdata != null)
            {
                cdata.append(new CharArray(length).set(ch, start, length));
                return;
            }
            send(() ->
            {
                flush();
                handler.charData(new CharArray(length).set(ch, start, length), false);
            });
        }

        public void ignorableWhitespace(char[] ch, int start, int length)
                throws SAXException
        {
            // Ignorable whitespace is delivered like ordinary text, through the same charData or
            // CDATA path.
            characters(ch, start, length);
        }

        public void startCDATA()
                throws SAXException
        {
            send(() ->
            {
                flush();
                cdata = new CharArray();
            });
        }

        public void endCDATA()
                throws SAXException
        {
            send(() ->
            {
                // cdata is reset before the call so that text after the section is sent as
                // charData again; the whole section reaches the handler as one onCDSect.
                CharArray data = cdata;
                cdata = null;
                handler.onCDSect(data);
            });
        }

        public void processingInstruction(String target, String data)
                throws SAXException
        {
            send(() ->
            {
                flush();
                // Processing instructions and comments can sit inside the DTD, so they end an open
                // attribute-list group first.
                closeAttList();
                handler.onPI(ca(target), ca(data));
            });
        }

        public void comment(char[] ch, int start, int length)
                throws SAXException
        {
            send(() ->
            {
                flush();
                closeAttList();
                handler.onComment(new CharArray(length).set(ch, start, length));
            });
        }

        public void startDTD(String name, String publicId, String systemId)
                throws SAXException
        {
            send(() ->
            {
                flush();
                handler.startDTD(ca(name), ca(publicId), ca(systemId));
            });
        }

        public void endDTD()
                throws SAXException
        {
            send(() ->
            {
                closeAttList();
                handler.endDTD();
            });
        }

        public void elementDecl(String name, String model)
                throws SAXException
        {
            send(() ->
            {
                closeAttList();
                handler.onDTDElement(ca(name), ca(model));
            });
        }

        public void notationDecl(String name, String publicId, String systemId)
                throws SAXException
        {
            send(() ->
            {
                closeAttList();
                handler.onDTDNotation(ca(name), ca(publicId), ca(systemId));
            });
        }

        public void attributeDecl(String eName, String aName, String type, String mode, String value)
                throws SAXException
        {
            // A NOTATION type comes as NOTATION followed by its list: NOTATION (a|b) gives type
            // NOTATION and enumdecl (a|b); other types, plain enumerations included, pass whole
            // with enumdecl "".
            boolean notation = type.startsWith("NOTATION ");
            String enumdecl = notation ? type.substring(9).trim() : "";
            String itemType = notation ? "NOTATION" : type;
            send(() ->
            {
                // Consecutive declarations for one element share one group: two attributes of x
                // then one of y give start x, item, item, end, start y, item, with the last end
                // sent by the next other DTD event or endDTD.
                if(!eName.equals(attList))
                {
                    closeAttList();
                    attList = eName;
                    handler.onDTDAttListStart(ca(eName));
                }
                handler.onDTDAttListItem(ca(eName), ca(aName), itemType, str(mode), ca(value), enumdecl);
            });
        }

        public void internalEntityDecl(String name, String value)
                throws SAXException
        {
            entity(name, value, null, null, null);
        }

        public void externalEntityDecl(String name, String publicId, String systemId)
                throws SAXException
        {
            entity(name, null, publicId, systemId, null);
        }

        public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)
                throws SAXException
        {
            entity(name, null, publicId, systemId, notationName);
        }

        private void entity(String name, String value, String pub, String sys, String note)
                throws SAXException
        {
            send(() ->
            {
                closeAttList();
                // SAX names parameter entities with a leading %, which is stripped here and kept
                // as the flag: %ent gives name ent and true.
                boolean pe = name.startsWith("%");
                handler.onDTDEntity(new Entity(pe ? name.substring(1) : name, pe, value, pub, sys, note));
            });
        }

        public void skippedEntity(String name)
                throws SAXException
        {
            send(() ->
            {
                flush();
                // A skipped entity is passed on as a Reference holding its name and null.
                handler.onContentReference(new Reference(name, null));
            });
        }

        public void warning(SAXParseException e)
                throws SAXException
        {
            // Warnings reach the handler as message text only; if the handler throws, parsing
            // stops.
            send(() -> handler.onWarning(e.getMessage()));
        }

        public void error(SAXParseException e)
        {
        }

        public void fatalError(SAXParseException e)
                throws SAXException
        {
            // Rethrowing ends the parse with this exception.
            throw e;
        }
    }
}
