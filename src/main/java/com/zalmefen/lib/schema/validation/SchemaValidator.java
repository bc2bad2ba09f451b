/*
 * Entry point that loads a schema document and then validates instance documents against its main
 * schema. Loaded schemas are kept in a table keyed by target namespace, with null stored as the
 * empty string, and references between schemas are resolved through that table. Files are parsed
 * by one lazily created, namespace-aware DOM builder shared by loading and validating. validate
 * needs a main schema, so a schema must be loaded first; every failure surfaces as a
 * SchemaValidationException.
 */
package com.zalmefen.lib.schema.validation;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class SchemaValidator
{
	private Hashtable schemas = new Hashtable();
	private VSchema mainSchema;
	private String[] temp;

	private Initializer initializer = new Initializer();
	/**
	 * Built-in types are created once per validator and receive this validator as their owner.
	 */
	private Hashtable builtIn = VBuiltInType.createHashtable(this);
	private DocumentBuilder builder = null;
	private PSVIHandler psviHandler = new PSVIHandlerEmpty();
	
	public SchemaValidator()
	{
	}

	public void load(String filename)
	{
		ensureBuilder();
		try
		{
			load(this.builder.parse(filename));
		}
		catch(Exception e)
		{
			throw new SchemaValidationException(e);
		}
	}

	/**
	 * Creates the builder only on first use. Namespace awareness is required because element
	 * lookups use getNamespaceURI and getLocalName. External entities, external DTDs and XInclude
	 * are turned off, so parsing reads only the named file.
	 */
	void ensureBuilder()
	{
		if (this.builder == null)
		{
			DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
			bf.setNamespaceAware(true);
			bf.setXIncludeAware(false);
			bf.setExpandEntityReferences(false);
			try
			{
				bf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				bf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				bf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				this.builder = bf.newDocumentBuilder();
			}
			catch(Exception e)
			{
				throw new SchemaValidationException(e);
			}
		}
	}

	public void load(Document document)
	{
		try
		{
			this.initializer.initialize(this, document);
		}
		catch(Exception e)
		{
			throw new SchemaValidationException(e);
		}
	}

	/**
	 * endValidation runs in the finally block, so the handler always sees a matching end for each
	 * start, even when parsing or validation throws. A SchemaValidationException passes through
	 * unchanged; any other exception is wrapped once.
	 */
	public void validate(String filename)
	{
		ensureBuilder();
		this.psviHandler.startValidation();
		try
		{
			validate(this.builder.parse(filename));
		}
		catch(SchemaValidationException sve)
		{
			throw sve;
		}
		catch(Exception e)
		{
			throw new SchemaValidationException(e);
		}
		finally
		{
			this.psviHandler.endValidation();
		}
	}

	/**
	 * Looks up the declaration of the root element in the main schema and runs it over an iterator
	 * on the document's children. If anything is left unconsumed after the root has been
	 * validated, the document is rejected.
	 */
	public void validate(Document xml)
	{
		Element e = xml.getDocumentElement();
		VElement x = this.mainSchema.findElement(e.getNamespaceURI(), e.getLocalName());

		ElementIterator it = new ElementIteratorImpl0(xml.getChildNodes());
		x.validate(it);
		if (it.hasNext())
			throw new SchemaValidationException("");
	}

	public void print()
	{
		Enumeration e = this.schemas.elements();
		while(e.hasMoreElements())
		{
			VSchema x = (VSchema)e.nextElement();
			x.print(System.out, 0);
		}
	}

	protected SchemaValidator init()
	{
		clear();
		return this;
	}

	protected void clear()
	{
		this.schemas.clear();
		this.mainSchema = null;
	}

	/**
	 * A null namespace is stored under the empty string so that it matches the key that
	 * getSchemaWithTarget looks up.
	 */
	protected void addSchema(String targetNamespace, VSchema schema)
	{
		if (targetNamespace == null)
			targetNamespace = "";

		this.schemas.put(targetNamespace, schema);
	}

	protected void setMainSchema(VSchema schema)
	{
		this.mainSchema = schema;
	}

	protected String[] getTemp()
	{
		return this.temp;
	}

	/**
	 * An empty or null uri with a caller returns the caller's own schema without touching the
	 * table. For example, ("", element) gives the element's owner schema, while ("urn:x", null)
	 * needs a schema stored under "urn:x" or it throws.
	 */
	protected VSchema getSchemaWithTarget(String uri, VBase caller)
	{
		if (uri == null)
			uri = "";

		// an empty namespace resolves to the caller's own schema
		if (caller != null && uri.equals(""))
			return caller.getOwnerSchema();

		VSchema r = (VSchema)this.schemas.get(uri);
		if (r == null)
			throw new SchemaValidationException("No schema with namespace '"+uri+"' has been loaded, imported, or included.");

		return r;
	}
	
	protected Hashtable getBuiltIn()
	{
		return this.builtIn;
	}
	
	protected DocumentBuilder getDocumentBuilder()
	{
		return this.builder;
	}

	protected PSVIHandler getPSVIHandler()
	{
		return this.psviHandler;
	}
}
