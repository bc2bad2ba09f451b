/*
 * Sits between the parser and a CompactHandler, turning the parser's fine-grained callbacks into
 * one startElement call per start tag with all of its attributes, and one charData call per run of
 * text. Attributes reported between startElementStart and startElementEnd go into a reusable
 * SimpleAttr array. Text from charData, onCDSect and onContentReference is joined in one CharArray
 * until the next start or end tag flushes it. Prefix mappings live in a NamespaceContainer, and
 * every forwarding call is skipped while no CompactHandler is set.
 */
package com.zalmefen.lib.xml.parser.handlers;

import com.zalmefen.lib.xml.parser.DocHandler;
import com.zalmefen.lib.xml.parser.helpers.CharArray;
import com.zalmefen.lib.xml.parser.helpers.Entity;
import com.zalmefen.lib.xml.parser.helpers.Reference;
import com.zalmefen.lib.xml.util.NamespaceContainer;

/**
 * <p>
 * Collects the attributes and character data reported by the parser and
 * forwards them as whole elements and text runs to a CompactHandler.
 * </p>
 */
public class NormalizeDocHandler
        implements DocHandler
{
    /**
     * Starts with room for eight attributes (attributeCount 0 plus bufferIncrease 8);
     * clearCharBuffer starts true because no text is pending yet.
     */
    public NormalizeDocHandler()
    {
        handler = null;
        uriContainer = new NamespaceContainer();
        attributeCount = 0;
        bufferIncrease = 8;
        attributeBuffer = new SimpleAttr[attributeCount + bufferIncrease];
        uri = null;
        localName = new CharArray(20);
        charBuffer = new CharArray(20);
        clearCharBuffer = true;
    }

    /**
     * The element name goes into this handler's own CharArray through set rather than keeping the
     * caller's reference, and is held there until startElementEnd forwards it.
     */
    private void clearAttributeBuffer(String uri, CharArray localName)
    {
        attributeCount = 0;
        this.localName.set(localName);
        this.uri = uri;
    }

    /**
     * Grows the array by bufferIncrease when full: with the initial 8 slots, the ninth attribute
     * copies them into a 16-slot array. Each slot's SimpleAttr is created once and then
     * overwritten for later elements, so entries at or past attributeCount may still hold an
     * earlier element's values.
     */
    private void addAttribute(String uri, CharArray localName, CharArray value)
    {
        int length = attributeBuffer.length;
        if(attributeCount + 1 > length)
        {
            SimpleAttr larger[] = new SimpleAttr[length + bufferIncrease];
            System.arraycopy(attributeBuffer, 0, larger, 0, length);
            attributeBuffer = larger;
            larger = null;
        }
        if(attributeBuffer[attributeCount] == null)
            attributeBuffer[attributeCount] = new SimpleAttr();
        attributeBuffer[attributeCount].uri = uri;
        attributeBuffer[attributeCount].localName = localName.toString();
        attributeBuffer[attributeCount].value = value.toString();
        attributeCount++;
    }

    /**
     * setOwner links the CompactHandler back to this handler; a null argument fails with a
     * NullPointerException at that call.
     */
    public void setCompactHandler(CompactHandler compactHandler)
    {
        handler = compactHandler;
        handler.setOwner(this);
    }

    public CompactHandler getCompactHandler()
    {
        return handler;
    }

    public void onXMLDecl(String version, String encoding, String ssdecl)
            throws Exception
    {
    }

    public void startElementStart(String uri, CharArray localName, CharArray qname)
            throws Exception
    {
        // Text gathered before this tag is forwarded first, so the CompactHandler sees text and
        // elements in document order; resetting the flag makes the next text overwrite the buffer
        // instead of appending to it.
        if(!clearCharBuffer && handler != null)
        {
            handler.charData(charBuffer);
            clearCharBuffer = true;
        }
        clearAttributeBuffer(uri, localName);
    }

    public void addAttribute(String uri, CharArray unused, CharArray localName, CharArray qname,
                             String type, CharArray value)
            throws Exception
    {
        // Only the namespace URI, local name and value are kept; the qualified name and type are
        // dropped.
        addAttribute(uri, localName, value);
    }

    public void startElementEnd(boolean empty)
            throws Exception
    {
        // Runs once the whole start tag is read, so the handler gets every attribute in one call;
        // the empty flag is not passed on.
        if(handler != null)
            handler.startElement(uri, localName, attributeBuffer, attributeCount);
    }

    public void endElement(String uri, CharArray localName, CharArray qname, boolean unused)
            throws Exception
    {
        // Pending text is flushed before the end tag: <a>x<![CDATA[y]]></a> yields one charData
        // with xy, then endElement.
        if(!clearCharBuffer && handler != null)
        {
            handler.charData(charBuffer);
            clearCharBuffer = true;
        }
        if(handler != null)
            handler.endElement(uri, localName);
    }

    public void startDocument()
            throws Exception
    {
        if(handler != null)
            handler.startDocument();
    }

    public void endDocument()
            throws Exception
    {
        if(handler != null)
            handler.endDocument();
    }

    public void charData(CharArray data, boolean cdata)
            throws Exception
    {
        // The first piece of a run replaces the old buffer contents, and later pieces are
        // appended; the cdata flag is ignored.
        if(clearCharBuffer)
        {
            clearCharBuffer = false;
            charBuffer.set(data);
        } else
        {
            charBuffer.append(data);
        }
    }

    public void onPI(CharArray target, CharArray data)
            throws Exception
    {
    }

    public void onComment(CharArray data)
            throws Exception
    {
    }

    public void onCDSect(CharArray data)
            throws Exception
    {
        if(clearCharBuffer)
        {
            clearCharBuffer = false;
            charBuffer.set(data);
        } else
        {
            charBuffer.append(data);
        }
    }

    public void onDTDElement(CharArray name, CharArray model)
            throws Exception
    {
    }

    public void onDTDAttListStart(CharArray elemname)
            throws Exception
    {
    }

    public void onDTDAttListItem(CharArray name, CharArray attname, String type, String defdecl,
                                 CharArray defvalue, String enumstring)
            throws Exception
    {
    }

    public void onDTDAttListEnd()
            throws Exception
    {
    }

    public void onDTDEntity(Entity entity)
            throws Exception
    {
    }

    public void onDTDNotation(CharArray name, CharArray publicid, CharArray systemid)
            throws Exception
    {
    }

    public void startDTD(CharArray name, CharArray publicid, CharArray systemid)
            throws Exception
    {
    }

    public void endDTD()
            throws Exception
    {
    }

    public void onContentReference(Reference ref)
            throws Exception
    {
        // The resolved text joins the current text run instead of being reported on its own.
        charData(new CharArray(ref.resolve()), false);
    }

    public void startPrefixMapping(String prefix, String uri)
            throws Exception
    {
        // A null prefix is stored under the empty string, the same key that endPrefixMapping and
        // getPrefixURI use, so mapping, unmapping and lookup agree.
        if(prefix == null)
            prefix = "";
        uriContainer.mapPrefix(prefix, uri);
    }

    public void endPrefixMapping(String prefix)
            throws Exception
    {
        if(prefix == null)
        {
            prefix = "";
        }
        uriContainer.demapPrefix(prefix);
    }

    public String getPrefixURI(String prefix)
    {
        if(prefix == null)
        {
            prefix = "";
        }
        return uriContainer.getPrefixURI(prefix);
    }

    public NamespaceContainer getNamespaceContainer()
    {
        return uriContainer;
    }

    public void onWarning(String message)
    {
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

    private CompactHandler handler;
    private NamespaceContainer uriContainer;
    private int attributeCount;
    private int bufferIncrease;
    private SimpleAttr attributeBuffer[];
    /**
     * Namespace URI of the start tag being read, held from startElementStart until
     * startElementEnd.
     */
    private String uri;
    private CharArray localName;
    private CharArray charBuffer;
    /**
     * True when charBuffer holds no unflushed text, so the next text piece starts a new run.
     */
    private boolean clearCharBuffer;
}
