package com.zalmefen.lib.jaxp;

/**
 * The JAXP document builder factory that CommandLine names in the
 * <code>javax.xml.parsers.DocumentBuilderFactory</code> property; it is Xerces' factory.
 */
public class DocumentBuilderFactoryImpl extends org.apache.xerces.jaxp.DocumentBuilderFactoryImpl {
}
