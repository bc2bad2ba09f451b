/*
 * Default report handler: it writes warnings to standard output and turns the first error into a
 * SchemaValidationException, which stops validation. Both paths build their text through
 * appendFormatted, which later handlers can reuse because it is static. URL resolution falls back
 * to the two-argument URL constructor, and every post-validation callback is ignored.
 */
package com.zalmefen.lib.schema.validation;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class PSVIHandlerEmpty implements PSVIHandler
{
	public PSVIHandlerEmpty() {}

	/**
	 * Shared by warning and error and cleared at the start of each call, so the text of one report
	 * never leaks into the next.
	 */
	private StringBuffer buffer = new StringBuffer();
	
	public void startValidation() {}
	public void endValidation() {}

	public void warning(String id, int[] parts, String message, Element eXSD, Element eXML)
	{
		this.buffer.setLength(0);
		this.buffer.append("Schema validation warning: ");
		appendFormatted(this.buffer, id, parts, message, eXSD, eXML);
		System.out.println(this.buffer);
	}

	public void error(String id, int[] parts, String message, Element eXSD, Element eXML)
	{
		this.buffer.setLength(0);
		this.buffer.append("Schema validation error: ");
		appendFormatted(this.buffer, id, parts, message, eXSD, eXML);

		// Throwing here unwinds the validator, so no further errors are reported for the same run.
		throw new SchemaValidationException(this.buffer.toString());
	}

	/**
	 * Appends "id=" followed by the quoted id and its parts joined by dots, then the quoted
	 * message and the XPath of each element given. For example, id "cvc", parts {2,1} and message
	 * "bad" give "id='cvc'.2.1, 'bad'". A null or empty id prints UNKNOWN, and then parts are
	 * ignored.
	 */
	protected static final StringBuffer appendFormatted(StringBuffer buffer, String id, int[] parts, String message, Element eXSD, Element eXML)
	{
		buffer.append("id=");
		if (id == null || id.equals(""))
			buffer.append("UNKNOWN");
		else
		{
			buffer.append('\'').append(id).append('\'');
			if (parts != null)
			{
				for (int i=0; i<parts.length; i++)
					buffer.append('.').append(parts[i]);
			}
		}

		if (message != null && !message.equals(""))
			buffer.append(", '").append(message).append('\'');

		if (eXSD != null)
			buffer.append(" (at ").append(VBase.toXPath(eXSD))
				.append(" in the schema) ");

		if (eXML != null)
			buffer.append(" (at ").append(VBase.toXPath(eXML))
				.append(" in the XML) ");

		return buffer;
	}

	/**
	 * Returns null instead of throwing when base and rel do not form a valid URL, so callers must
	 * check the result.
	 */
	protected static final URL resolveStatic(URL base, String rel)
	{
		try
		{
			return new URL(base, rel);
		}
		catch(MalformedURLException e)
		{
			return null;
		}
	}
	
	public URL resolve(URL base, String rel)
	{
		return resolveStatic(base, rel);
	}
	
	public boolean useResolve()
	{
		return true;
	}

	public void attributePSVI(Attr a, Element validationContext, int validity,
		int validationAttempted, boolean schemaSpecified, String schemaErrorCode, Element attributeDeclaration,
		String schemaNormalizedValue,
		Element typeDefinition, Element memberTypeDefinition, boolean typeDefinitionTypeIsSimple,
		String typeDefinitionNamespace, boolean typeDefinitionAnonymous, String typeDefinitionName,
		String memberTypeDefinitionNamespace, boolean memberTypeDefinitionAnonymous, String memberTypeDefinitionName,
		String schemaDefault) {}

	public void elementPSVI(Element e, Element validationContext, int validity,
		int validationAttempted, String schemaErrorCode, Element elementDeclaration, boolean isNil,
		String schemaNormalizedValue,
		Element typeDefinition, Element memberTypeDefinition, boolean typeDefinitionTypeIsSimple,
		String typeDefinitionNamespace, boolean typeDefinitionAnonymous, String typeDefinitionName,
		String memberTypeDefinitionNamespace, boolean memberTypeDefinitionAnonymous, String memberTypeDefinitionName,
		String schemaDefault,
		int schemaSpecified) {}

	public void schemaPSVI(URL location) {}
}
