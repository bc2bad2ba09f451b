package com.zalmefen.lib.schema.components.impl0;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/* Test helper: loads a schema given as a string. */
class Xsd {
    static final String XS = "http://www.w3.org/2001/XMLSchema";

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness the parser reports no namespace URIs, and the loader could
        // not tell xs: elements from others.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /* body inside an xs:schema element with the given attributes */
    static SchemaImpl load(String schemaAttributes, String body) throws Exception {
        // The wrapper always binds xs and t, so bodies may use t: names, and schemaAttributes must
        // not declare either prefix again.
        return (SchemaImpl) new LoaderImpl().load(parse("<xs:schema xmlns:xs='" + XS + "' xmlns:t='urn:t' "
            + schemaAttributes + ">" + body + "</xs:schema>"));
    }
}
