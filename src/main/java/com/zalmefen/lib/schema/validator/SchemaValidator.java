/*
 * Checks an XML instance against a W3C XML Schema, accepting the schema as a location string, a
 * parsed DOM node or an already loaded Schema. Each validate overload normalises its inputs and
 * passes them to the next: a location is resolved and parsed, a DOM node is turned into a Schema
 * by the Loader, and the Schema overload starts assessment at the instance's root element through
 * the ValidationRules. The rule helpers are built with this validator and read the schema field it
 * stores. After a run, getDescriptionOfTheFirstError reads the results collected by Contributions.
 */
package com.zalmefen.lib.schema.validator;

import com.zalmefen.lib.schema.components.Loader;
import com.zalmefen.lib.schema.components.Schema;
import com.zalmefen.lib.xml.dom.DOM;
import com.zalmefen.lib.xml.dom.DocumentImpl;
import com.zalmefen.lib.xml.parser.URLLoaderBase;
import com.zalmefen.lib.xml.util.ListSplitter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class SchemaValidator {
  /**
   * Set at the start of each validate(Node,Schema) call and read by the rule helpers, so it holds
   * only the schema of the latest run.
   */
  protected Schema schema;
  protected static final boolean DEBUG=false;

  /**
   * The rule helpers receive this validator at construction, which gives them access to its schema
   * and to each other.
   */
  protected SchemaComponentConstraints scc=new SchemaComponentConstraints(this);
  protected ValidationRules vr=new ValidationRules(this);
  protected SchemaRepresentationConstraints src;
  protected Contributions con=new Contributions(this);

  /**
   * Created on first use by validate(Node,Node) and reused by later calls on this validator.
   */
  private Loader loader;

  /**
   * Both parser objects are created together by parseToDOM on first use and reused afterwards.
   */
  private DocumentBuilderFactory documentBuilderFactory;
  private DocumentBuilder documentBuilder;

  public SchemaValidator() {
  }


  /**
   * Finds the schema through the instance's own attributes, then continues with
   * validate(Node,String).
   */
  public boolean validate(Node xml) {
    if(xml==null)throw new IllegalArgumentException();
    NamedNodeMap attrs=(xml.getNodeType()==Node.DOCUMENT_NODE?((Document)xml).getDocumentElement():(Element)xml).getAttributes();//a Document stands for its root element
    String s=null;
    // Matches any attribute name ending in the suffix, such as xsi:schemaLocation or
    // xsi:noNamespaceSchemaLocation; only the first match is read.
    for(int i=0,n=attrs.getLength();i<n;i++)if(attrs.item(i).getNodeName().endsWith("chemaLocation")){
      String[] tokens=ListSplitter.split(attrs.item(i).getNodeValue());
      // For "urn:a a.xsd urn:b b.xsd" this keeps "b.xsd", the last token; an empty value leaves s
      // null.
      if(tokens.length>0)s=tokens[tokens.length-1];
      break;
    }
    if(s==null)throw new SchemaValidationException("Unable to perform validation, cannot find the schema");
    return validate(xml,s);
  }

  /**
   * A null location falls back to the attribute lookup, which always calls back with a non-null
   * location, so the two overloads cannot recurse endlessly.
   */
  public boolean validate(Node xml,String schemaLocation) {
    if(xml==null)throw new IllegalArgumentException();
    if(schemaLocation==null)return validate(xml);
    try {
      // A relative location is resolved against the instance document's URL, which is known only
      // when the document is a DocumentImpl; otherwise the base passed is null.
      URL u=URLLoaderBase.fileOrURLToURL(getLocationOf(xml),schemaLocation);
      schemaLocation=u.toExternalForm();
    }catch(IOException ioe){
      throw new SchemaValidationException(ioe);
    }
    Document xsd=parseToDOM(schemaLocation);
    if(xsd==null)throw new SchemaValidationException("Unable to perform validation, cannot find the schema");
    return validate(xml,xsd);
  }

  /**
   * A null schema node falls back to locating the schema from the instance's attributes.
   */
  public boolean validate(Node xml,Node xsd) {
    if(xml==null)throw new IllegalArgumentException();
    if(xsd==null)return validate(xml);
    //convert Nodes to Elements
    int type=xml.getNodeType();
    if(type==Node.DOCUMENT_NODE){
      xml=((Document)xml).getDocumentElement();
    }else if(type!=Node.ELEMENT_NODE){
      throw new SchemaValidationException("Unable to perform validation, the XML instance Node must be either an Element or a Document");
    }
    type=xsd.getNodeType();
    if(type==Node.DOCUMENT_NODE){
      xsd=((Document)xsd).getDocumentElement();
    }else if(type!=Node.ELEMENT_NODE){
      throw new SchemaValidationException("Unable to perform validation, the schema Node must be either an Element or a Document");
    }
    if(loader==null)loader=new com.zalmefen.lib.schema.components.impl0.LoaderImpl();
    Schema schema=loader.load(xsd);
    return validate(xml,schema);
  }

  /**
   * The existing comment covers the HTML dump; assessment itself begins after the argument check.
   */
  public boolean validate(Node node,Schema schema) {
    //dumps the loaded schema as HTML for inspection
    try{
      new com.zalmefen.lib.schema.components.impl0.LoaderImpl().printAsHTML(schema,new FileOutputStream("d:/temp/sss.htm"),false);
    }catch(FileNotFoundException fnfe){
      fnfe.printStackTrace();
    }
    if(node==null || schema==null)throw new IllegalArgumentException();
    this.schema=schema;
    Element validationRoot;
    //convert Node to Element
    int type=node.getNodeType();
    if(type==Node.DOCUMENT_NODE){
      validationRoot=((Document)node).getDocumentElement();
    }else if(type==Node.ELEMENT_NODE){
      validationRoot=(Element)node;
    }else{
      throw new SchemaValidationException();
    }
    // Assessment starts at the root element; the boolean result is what every validate overload
    // returns.
    return vr.cvcAssessElt(validationRoot,null,false,null);
  }

  /**
   * Parses both files with a fresh parser that has external entities turned off, and loads the
   * schema with a new Loader rather than the cached one.
   */
  public boolean validate(String xmlFile,String xsdFile)
    throws SAXException, ParserConfigurationException, IOException {
    DocumentBuilderFactory factory=null;
    DocumentBuilder builder;
    Document xml,xsd;
    factory=DocumentBuilderFactory.newInstance();
    factory.setValidating(false);
    factory.setNamespaceAware(true);
    factory.setFeature("http://xml.org/sax/features/external-general-entities",false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
    builder=factory.newDocumentBuilder();
    xml=builder.parse(xmlFile);
    xsd=builder.parse(xsdFile);
    Loader loader=new com.zalmefen.lib.schema.components.impl0.LoaderImpl();
    Schema schema=loader.load(xsd);
    return validate(xml,schema);
  }

  protected void getContributionLocations(Vector v){
    con.getLocations(v);
  }
  protected void getContributionAugmentationNames(Vector v){
    con.getAugmentationNames(v);
  }
  protected void getContributionValues(Vector v){
    con.getValues(v);
  }
  protected void getContributionOutcomeCodes(Vector v){
    con.getOutcomeCodes(v);
  }

  /**
   * The four vectors are filled by Contributions and read in parallel, so entry i of each
   * describes the same result.
   */
  public String getDescriptionOfTheFirstError(){
    Vector locations=new Vector();
    Vector augmentationNames=new Vector();
    Vector values=new Vector();
    Vector outcomeCodes=new Vector();

    getContributionLocations(locations);
    getContributionAugmentationNames(augmentationNames);
    getContributionValues(values);
    getContributionOutcomeCodes(outcomeCodes);

    int n=locations.size();
    for(int i=0;i<n;i++){
      // The first entry whose augmentation name equals this marker supplies the message, extended
      // with the XPath of its location when that location is a DOM Node.
      if("[zalmefen schema error code desciption]".equals(augmentationNames.get(i))){
        String r=values.get(i).toString();
        Object location=locations.get(i);
        if(location!=null && location instanceof Node)
          r+=" "+DOM.toXPath((Node)location);
        return r;
      }
    }
    // An empty string means no entry carried the marker.
    return "";
  }


  private URL getLocationOf(Node node){
    if(node==null)return null;
    Document doc=node.getNodeType()==Node.DOCUMENT_NODE?(Document)node:node.getOwnerDocument();
    return doc instanceof DocumentImpl?((DocumentImpl)doc).getLocation():null;
  }

  /**
   * Every parse or setup failure is rethrown as SchemaValidationException, so callers never see
   * the checked parser exceptions.
   */
  private Document parseToDOM(String location){
    if(documentBuilderFactory==null){
      documentBuilderFactory=DocumentBuilderFactory.newInstance();
      documentBuilderFactory.setNamespaceAware(true);
      documentBuilderFactory.setValidating(false);
      try{
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities",false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
        documentBuilder=documentBuilderFactory.newDocumentBuilder();
      }catch(ParserConfigurationException pce){
        throw new SchemaValidationException(pce);
      }
    }
    try{
      return documentBuilder.parse(location);
    }catch(Exception e){
      throw new SchemaValidationException(e);
    }
  }

}
