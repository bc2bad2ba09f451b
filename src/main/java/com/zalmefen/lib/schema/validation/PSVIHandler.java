/*
 * Callback contract a validator uses to report a run. It has calls that bracket the run and
 * warnings and errors that carry an id, numeric sub-parts, a message and the schema and document
 * elements involved. It also has URL resolution for schema references and post-validation details
 * for each attribute, each element and each schema. Attribute and element reports carry the
 * matched declaration, the type and member type definitions with their namespace, name and
 * anonymity, and the normalized and default values.
 */
package com.zalmefen.lib.schema.validation;

import java.net.URL;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public interface PSVIHandler
{
	public void startValidation();
	public void endValidation();
	/**
	 * warning and error take the same arguments; PSVIHandlerEmpty prints warnings but throws on
	 * errors, so an implementation's error can end validation.
	 */
	public void warning(String id, int[] parts, String message, Element eXSD, Element eXML);
	public void error(String id, int[] parts, String message, Element eXSD, Element eXML);
	public URL resolve(URL base, String rel);
	public boolean useResolve();

	public void attributePSVI(Attr a, Element validationContext, int validity,
		int validationAttempted, boolean schemaSpecified, String schemaErrorCode, Element attributeDeclaration,
		String schemaNormalizedValue,
		Element typeDefinition, Element memberTypeDefinition, boolean typeDefinitionTypeIsSimple,
		String typeDefinitionNamespace, boolean typeDefinitionAnonymous, String typeDefinitionName,
		String memberTypeDefinitionNamespace, boolean memberTypeDefinitionAnonymous, String memberTypeDefinitionName,
		String schemaDefault);

	public void elementPSVI(Element e, Element validationContext, int validity,
		int validationAttempted, String schemaErrorCode, Element elementDeclaration, boolean isNil,
		String schemaNormalizedValue,
		Element typeDefinition, Element memberTypeDefinition, boolean typeDefinitionTypeIsSimple,
		String typeDefinitionNamespace, boolean typeDefinitionAnonymous, String typeDefinitionName,
		String memberTypeDefinitionNamespace, boolean memberTypeDefinitionAnonymous, String memberTypeDefinitionName,
		String schemaDefault,
		int schemaSpecified);

	public void schemaPSVI(URL location);
}
