/*
 * Builds an in-memory XML Schema component model from DOM. load(Source) turns its input into a DOM
 * Document, and load(Node) finds the xs:schema element, which may sit inside a WSDL definitions
 * root. processSchema stores the schema-level form, block and final defaults and the target
 * namespace in fields, then sends each top-level child to a process* method, which builds
 * component objects and recurses into nested types, particles and constraints. Every QName
 * reference is only recorded as a Ref in refs while the tree is built. resolveRefs resolves them
 * afterwards and then calls finalizeResolution on each component. Printing goes to
 * ComponentPrinter objects created on first use.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.Facet;
import com.zalmefen.lib.schema.components.Loader;
import com.zalmefen.lib.schema.components.Schema;
import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.xml.util.ListSplitter;

import java.io.OutputStream;
import java.util.Stack;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

	/**
	 * Each load replaces schema, refs and the default fields, so an instance holds the state of
	 * its most recent load, and the process* methods read that state while they build.
	 */
	public final class LoaderImpl extends Loader
	{
		protected static final boolean DEBUG = true;

		/**
		 * Because this is true, every process* method sets the schema being built as the owner of
		 * each new component.
		 */
		private static final boolean CREATE_ANNOTATIONS = true;
		/**
		 * Because this is true, each component keeps the DOM element it was read from, via
		 * setAssociated.
		 */
		protected static final boolean ALLOW_ASSOCIATIONS_WITH_DOM = true;

		/**
		 * The schema under construction, created anew by load(Node) and process(). It is the owner
		 * given to every new component, and resolveRefs walks its components vector.
		 */
		private SchemaImpl schema;

		/**
		 * Both printers are created on the first call to print or printAsHTML and reused after
		 * that.
		 */
		private ComponentPrinter          printer = null;
		private ComponentPrinterToHTML    printerToHTML = null;

		/**
		 * Set from the schema element's targetNamespace attribute by processSchema. It is stamped
		 * on named components, and wildcards use it for ##targetNamespace and ##other.
		 */
		private String currentTargetNamespace;

		/**
		 * Schema-level defaults, all reassigned by each processSchema call. Component methods fall
		 * back to them only when the component has no attribute of its own.
		 */
		private boolean isAttributeFormDefaultQualified;
		private boolean isBlockDefaultExtension;
		private boolean isBlockDefaultRestriction;
		private boolean isBlockDefaultSubstitution;
		private boolean isElementFormDefaultQualified;
		private boolean isFinalDefaultExtension;
		private boolean isFinalDefaultRestriction;


		/**
		 * Runs the resource named by rel through an identity transform into a DOM and returns its
		 * schema element. That is the root element if its local name is schema, or else the first
		 * descendant with that local name in any namespace. Transformer failures, and a tree with
		 * no schema element, are thrown as SchemaComponentException.
		 */
		private Element schemaLocationToSchemaElement(String base, String rel)
		{
			// The transformer and its DOMResult are created once, on the first call, and reused by
			// every later call.
			if (transformer == null)
			{
				TransformerFactory factory = newTransformerFactory();

				try {
					transformer = factory.newTransformer();
				}  catch (TransformerConfigurationException tce) {
					throw new SchemaComponentException(tce);
				}

				domResult = new DOMResult();
			}

			// Transform the resource into the DOM result.
			try {
				// rel is handed to StreamSource as a system identifier, so it is resolved as a URI
				// or path by the transformer.
				transformer.transform(new StreamSource(rel), domResult);
			} catch (TransformerException te) {
				throw new SchemaComponentException(te);
			}
			


			// Get the node into which the transform was performed.
			Node node = domResult.getNode();

			// Dispose the node to ensure that the result tree can be garbage 
		    // collected.
			domResult.setNode(null);

		    // This is usually a Document node.
			Element element;
			if (node.getNodeType() == Node.DOCUMENT_NODE)
				element = ((Document) node).getDocumentElement();
			else if (node.getNodeType() == Node.ELEMENT_NODE)
				throw new SchemaComponentException("Could not load resource \"" + rel + "\"");
			else
				element = (Element) node;

			// The "*" namespace argument makes getElementsByTagNameNS match schema elements from
			// any namespace; item(0) is the first one in document order.
			if (! "schema".equals(element.getLocalName()))
			{
				NodeList schemaElements = element.getElementsByTagNameNS("*", "schema");

				if (schemaElements.getLength() == 0)
					throw new SchemaComponentException("Could not load resource \"" + rel + "\"");
				else
					element = (Element) schemaElements.item(0);
			}
			
			return element;
		}

		/**
		 * Creates the factory used by both loading paths and sets the ACCESS_EXTERNAL_DTD
		 * attribute on it. A factory that rejects the attribute throws IllegalArgumentException;
		 * that is swallowed, so a factory is always returned.
		 */
		private static TransformerFactory newTransformerFactory()
		{
			TransformerFactory factory = TransformerFactory.newInstance();

			try {
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			} catch (IllegalArgumentException iae) {
				// attribute not supported by this factory implementation
			}

			return factory;
		}

		/**
		 * Copies any Source into a fresh DOM with an identity transform, then delegates to
		 * load(Node). Any Exception raised along the way, including one from load(Node) itself, is
		 * wrapped in a new SchemaComponentException.
		 */
		public Schema load(final Source input)
		{
			try
			{
				TransformerFactory factory = newTransformerFactory();
				Transformer t = factory.newTransformer();

				// A DOMResult without a preset node makes the transformer create a new Document,
				// which is why the cast to Document below holds.
				DOMResult result = new DOMResult();
				t.transform(input, result);

				Document document = (Document) result.getNode();

				return load(document);
			}
			catch (Exception e)
			{
				throw new SchemaComponentException(e);
			}
		}


		/**
		 * Accepts either a Document or an Element. The order matters: first a new schema, then
		 * refs cleared, then processSchema fills the schema and queues references, and finally
		 * resolveRefs links them once every component exists.
		 */
		public Schema load(final Node xsSchemaNode)
		{
			schema = new SchemaImpl();
			// The schema is its own owner, so setOwnerSchema(schema) on the components and on the
			// schema point at the same object.
			schema.setOwnerSchema(schema);

			Element xsSchema;

			// Document
			if (xsSchemaNode.getNodeType() == Node.DOCUMENT_NODE)
			{
				// Get root.
				xsSchema = ((Document) xsSchemaNode).getDocumentElement();

				// wsdl:definitions/xs:schema
				if (xsSchema.getLocalName().equals("definitions"))
				{
					// these 3 namespaces can be used very frequently.
					String[] xsNamespaces = new String[]
					{
						"http://www.w3.org/2001/XMLSchema",
						"http://www.w3.org/2000/10/XMLSchema",
						"http://www.w3.org/1999/XMLSchema" };

					// The three namespaces are tried in array order, and the first schema element
					// found in any of them wins. If none matches, xsSchema stays the definitions
					// element itself.
					for (int i = 0; i < xsNamespaces.length; i++)
					{
						NodeList list = xsSchema.getElementsByTagNameNS(
							xsNamespaces[i], "schema");

						if (list.getLength() > 0)
						{
							xsSchema = (Element) list.item(0);
							break;
						}
					}
				}

			}
			else
			{
				xsSchema = (Element) xsSchemaNode;
			}

			// Clearing refs keeps references queued by an earlier load from being resolved against
			// this new schema.
			refs.clear();
			processSchema(xsSchema);
			// Resolution must follow processSchema, because a reference may name a component
			// declared later in the document.
			resolveRefs();

			return schema;
		}


		/**
		 * Starts a fresh schema and clears refs before calling resolveRefs. With refs empty, only
		 * the finalizeResolution pass over the schema's components does any work.
		 */
		public Schema process()
		{
			schema = new SchemaImpl();
			schema.setOwnerSchema(schema);

			refs.clear();

			resolveRefs();

			return schema;
		}



		// Component-Generators

		private AttributeDeclarationImpl processAttributeDeclaration(Element xsAttribute)
		{
			// Builds an attribute declaration from an xs:attribute element, whether top-level or
			// used locally through processAttributeUse. A top-level caller then overrides the
			// namespace through topLevel.
			AttributeDeclarationImpl r = new AttributeDeclarationImpl();
			
			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsAttribute);

			r.name = xsAttribute.getAttribute("name");
			// Only attributeFormDefault decides the namespace here; the attribute's own form
			// attribute is not read. When it is qualified, the namespace is
			// currentTargetNamespace, and otherwise it is NULL_NS_URI.
			r.targetNamespace = isAttributeFormDefaultQualified ?
				currentTargetNamespace : XMLConstants.NULL_NS_URI;

			// typeDefinition

			r.typeDefinition = schema.getSimpleURTypeDefinition();

			// The simple ur-type set above is kept only if there is neither a type attribute nor a
			// simpleType child. A type attribute is queued as a reference and replaces it when
			// resolved.
			if (xsAttribute.hasAttribute("type"))
			{
				addRef(r, xsAttribute.getAttribute("type"),
					xsAttribute, 4, "type definition");
			}
			else
			{
				Element xsSimpleType = findChild(xsAttribute, "simpleType");

				if (xsSimpleType != null)
				{
					r.typeDefinition = processSimpleTypeDefinition(xsSimpleType);
				}
			}

			r.scope = null;


			// valueConstraint

			// Strings in XML Schema data type

			r.defaultValue = null;

			// default and fixed are kept as raw strings and are null when absent. Both can be set
			// at once, since nothing here checks for that.
			if (xsAttribute.hasAttribute("default"))
			{
				r.defaultValue = xsAttribute.getAttribute("default");
			}

			r.fixedValue = null;

			if (xsAttribute.hasAttribute("fixed"))
			{
				r.fixedValue = xsAttribute.getAttribute("fixed");
			}

			return r;
		}


		private ElementDeclarationImpl processElementDeclaration(Element xsElement)
		{
			ElementDeclarationImpl r = new ElementDeclarationImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsElement);

			r.name = xsElement.getAttribute("name");
			// An explicit form attribute, trimmed, overrides elementFormDefault. For example,
			// form="qualified" under an unqualified default gives currentTargetNamespace, while
			// with no form attribute the schema default decides.
			r.targetNamespace = (xsElement.hasAttribute("form") ? xsElement.getAttribute("form").trim().equals("qualified")
				: isElementFormDefaultQualified) ? currentTargetNamespace : XMLConstants.NULL_NS_URI;

			// typeDefinition

			r.typeDefinition = schema.getURTypeDefinition();

			// A type attribute takes precedence over nested types. Without it, a simpleType child
			// is read first and a complexType child, if present too, overwrites it. The ur-type
			// stays when there is neither.
			if (xsElement.hasAttribute("type"))
			{
				addRef(r, xsElement.getAttribute("type"),
					xsElement, 4, "type definition");
			}
			else
			{
				// check children

				Element xsSimpleType = findChild(xsElement, "simpleType");

				if (xsSimpleType != null)
				{
					r.typeDefinition = processSimpleTypeDefinition(xsSimpleType);
				}

				Element xsComplexType = findChild(xsElement, "complexType");

				if (xsComplexType != null)
				{
					r.typeDefinition = processComplexTypeDefinition(xsComplexType);
				}
			}

			r.scope = null;

			// valueConstraint

			// Strings in XML Schema data type

			r.defaultValue = null;

			if (xsElement.hasAttribute("default"))
			{
				r.defaultValue = xsElement.getAttribute("default");
			}

			r.fixedValue = null;

			if (xsElement.hasAttribute("fixed"))
			{
				r.fixedValue = xsElement.getAttribute("fixed");
			}

			// isTrue accepts only "true" or "1" after trimming, so an absent nillable or abstract
			// attribute gives false.
			r.isNillable = isTrue(xsElement.getAttribute("nillable"));

			// key, keyref and unique children are built now and appended to this declaration's
			// constraint vector.
			processIdentityConstraintChildrenOf(xsElement, r.identityConstraintDefinitions);

			r.isAbstract = isTrue(xsElement.getAttribute("abstract"));

			return r;
		}


		/**
		 * Builds a complex type definition in one of three ways: from simpleContent, from
		 * complexContent (each via restriction or extension), or with neither, as a restriction of
		 * the ur-type with the content model read straight from the complexType. xsContent then
		 * records which element holds the attribute children.
		 */
		private ComplexTypeDefinitionImpl processComplexTypeDefinition(Element xsComplexType)
		{
			ComplexTypeDefinitionImpl r = new ComplexTypeDefinitionImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsComplexType);

			r.name = xsComplexType.getAttribute("name");
			r.targetNamespace = currentTargetNamespace;

			r.isAbstract = isTrue(xsComplexType.getAttribute("abstract"));

			// Complex Type Definition Final

			if (xsComplexType.hasAttribute("final"))
			{
				String sFinal = xsComplexType.getAttribute("final");

				// final is matched by substring, and #all sets both flags. For example,
				// final="extension" gives isFinalExtension true and isFinalRestriction false.
				r.isFinalExtension = sFinal.indexOf("extension") != -1 || sFinal.indexOf("#all") != -1;
				r.isFinalRestriction = sFinal.indexOf("restriction") != -1 || sFinal.indexOf("#all") != -1;
			}
			else
			{
				// Without its own final attribute, the type inherits the schema's finalDefault
				// flags.
				r.isFinalExtension = isFinalDefaultExtension;
				r.isFinalRestriction = isFinalDefaultRestriction;
			}

			Element xsComplexContent = findChild(xsComplexType, "complexContent");
			Element xsSimpleContent = findChild(xsComplexType, "simpleContent");
			// The type is mixed if either the complexType or its complexContent child says
			// mixed="true" or "1".
			r.isMixed = isTrue(xsComplexType.getAttribute("mixed")) || (xsComplexContent != null && isTrue(xsComplexContent.getAttribute("mixed")));

			// baseTypeDefinition
			// [contentType]

			Element xsContent; // children of this elements

			// check :simpleContent

			if (xsSimpleContent != null)
			{
				// When both children are present, restriction is the one used.
				Element xsRestriction = findChild(xsSimpleContent, "restriction");
				Element xsExtension = findChild(xsSimpleContent, "extension");

				if (xsRestriction != null)
				{
					xsContent = xsRestriction;

					Element xsSimpleType = findChild(xsRestriction, "simpleType");

					if (xsSimpleType != null)
					{
						// An anonymous simpleType under the restriction becomes the simple content
						// type. The base attribute is queued as a reference either way.
						r.contentTypeSimpleTypeDefinition = processSimpleTypeDefinition(xsSimpleType);
					}

					addRef(r, xsRestriction.getAttribute("base"), xsRestriction,
						4, "base type definition");

					r.isDerivationMethodExtension = false;  // restriction
				}
				else
				{
					// simpleContent with neither a restriction nor an extension child throws, with
					// no message.
					if (xsExtension == null)
						throw new SchemaComponentException();

					xsContent = xsExtension;

					// In the extension branch the base is set to the ur-type right away. The base
					// attribute is then queued with the property "content type" instead of "base
					// type definition".
					r.baseTypeDefinition = schema.getURTypeDefinition();

					// [inheritableAtributeDeclarations] will be adopted from [baseTypeDefinition].

					// [content]

					addRef(r, xsExtension.getAttribute("base"), xsExtension,
						4, "content type");

					r.isDerivationMethodExtension = true;  // extension
				}
			}

			// check :complexContent

			else if (xsComplexContent != null)
			{
				// As with simpleContent, restriction is preferred when both children are present.
				Element xsRestriction = findChild(xsComplexContent, "restriction");  // may be null
				Element xsExtension = findChild(xsComplexContent, "extension");

				if (xsRestriction != null)
				{
					addRef(r, xsRestriction.getAttribute("base"), xsRestriction,
						4, "base type definition");

					r.isDerivationMethodExtension = false;  // restriction

					xsContent = xsRestriction;

					// content type
					{
						// findChild_ACGS picks a single content model by fixed precedence, so at
						// most one all, choice, group or sequence child becomes the particle.
						Element xsContentModel = findChild_ACGS(xsRestriction);

						if (xsContentModel != null)
						{
							r.contentTypeContentModel = processParticle(xsContentModel);
						}
					}
				}
				else
				{
					if (xsExtension == null)
						throw new SchemaComponentException();

					addRef(r, xsExtension.getAttribute("base"), xsExtension,
						4, "base type definition");

					r.isDerivationMethodExtension = true;  // extension

					xsContent = xsExtension;

					{
						Element xsContentModel = findChild_ACGS(xsExtension);

						if (xsContentModel != null)
						{
							r.contentTypeContentModel = processParticle(xsContentModel);
						}
					}
				}
			}

			// ComplexTypeDefinition: complexContent or simpleContent are not defined.

			else
			{
				// restricted to <ur-type>
				r.baseTypeDefinition = schema.getURTypeDefinition();

				// content type
				{
					// With no simpleContent or complexContent, the complexType's own child group
					// is the content model.
					Element xsContentModel = findChild_ACGS(xsComplexType);

					if (xsContentModel != null)
					{
						r.contentTypeContentModel = processParticle(xsContentModel);
					}
				}

				// xsContent points at the restriction or extension element when there is one, and
				// at the complexType otherwise. The attribute uses and anyAttribute below are read
				// from that element.
				xsContent = xsComplexType;
			}

			// [inheritableAttributeDeclarations]
			// [declaredTypealbeAttributeDeclarations]
			// [prohibitedAttributeUses]
			// [attributeWildcard]

			processAttributeUseChildrenOf(xsContent, r.attributeUses, r);

			// Only the first anyAttribute child is read.
			Element xsAnyAttribute = findChild(xsContent, "anyAttribute");

			if (xsAnyAttribute != null)
			{
				r.attributeWildcard = processWildcard(xsAnyAttribute);
			}

			// prohibitedSubstitution

			if (xsComplexType.hasAttribute("block"))
			{
				String sBlock = xsComplexType.getAttribute("block");

				// block is parsed the same way as final: a substring match, with #all setting both
				// flags.
				r.isProhibitedSubstitutionExtension  = sBlock.indexOf("extension")   != -1 || sBlock.indexOf("#all") != -1;
				r.isProhibitedSubstitutionRestriction= sBlock.indexOf("restriction") != -1 || sBlock.indexOf("#all") != -1;
			}
			else
			{
				// Without a block attribute, the type takes the schema's blockDefault flags.
				r.isProhibitedSubstitutionExtension = isBlockDefaultExtension;
				r.isProhibitedSubstitutionRestriction = isBlockDefaultRestriction;
			}

			return r;
		}


		/**
		 * Builds an attribute group from its attribute children and an optional anyAttribute
		 * wildcard.
		 */
		private AttributeGroupDefinitionImpl processAttributeGroupDefinition(Element xsAttributeGroup)
		{
			AttributeGroupDefinitionImpl r = new AttributeGroupDefinitionImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsAttributeGroup);

			r.name = xsAttributeGroup.getAttribute("name");
			r.targetNamespace = currentTargetNamespace;

			// The group itself is passed as caller, so nested attributeGroup references are queued
			// against this group. Prohibited attributes are dropped, because a group is not the
			// component type that records them.
			processAttributeUseChildrenOf(xsAttributeGroup, r.attributeUses, r);


			Element xsAnyAttribute = findChild(xsAttributeGroup, "anyAttribute");

			if (xsAnyAttribute != null)
			{
				r.attributeWildcard = processWildcard(xsAnyAttribute);
			}

			return r;
		}


		private ModelGroupDefinitionImpl processModelGroupDefinition(Element xsGroup)
		{
			ModelGroupDefinitionImpl r = new ModelGroupDefinitionImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsGroup);

			r.name = xsGroup.getAttribute("name");
			r.targetNamespace = currentTargetNamespace;

			// A model group definition must hold an all, choice, group or sequence child, picked
			// by the precedence of findChild_ACGS; otherwise it throws.
			Element xsModelGroup = findChild_ACGS(xsGroup);

			if (xsModelGroup != null)
			{
				r.modelGroup = processModelGroup(xsModelGroup);
			}
			else
			{
				throw new SchemaComponentException();
			}

			return r;
		}


		private ModelGroupImpl processModelGroup(Element xsModelGroup)
		{
			ModelGroupImpl r = new ModelGroupImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsModelGroup);

			// The compositor comes from the element's local name, and any other name throws.
			String s = xsModelGroup.getLocalName();

			// compositor: 1 = all, 2 = choice, 3 = sequence
			if (s.equals("all"))
			{
				r.compositor = 1;
			}
			else if (s.equals("choice"))
			{
				r.compositor = 2;
			}
			else if (s.equals("sequence"))
			{
				r.compositor = 3;
			}
			else
			{
				throw new SchemaComponentException();
			}

			// The particle children are read in document order.
			processParticleChildrenOf(xsModelGroup, r.particles);

			return r;
		}


		/**
		 * Builds a wildcard from xs:any or xs:anyAttribute. processContents maps "lax" to LAX and
		 * "skip" to SKIP; any other value, or none, gives STRICT.
		 */
		private WildcardImpl processWildcard(Element xsAny)
		{
			WildcardImpl r = new WildcardImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsAny);

			// Wildcard: [Definition:]  Structures which specify necessary and sufficient conditions 
			// under which an element or attribute information items can be stipulated to be valid 
			// with respect to an open content model (including the determination of their namespace 
			// attribution and {validity} property).

			// [process contents]: 1 = skip, 2 = lax, 3 = strict

			if (xsAny.hasAttribute("processContents"))
			{
				String sProcessContents = xsAny.getAttribute("processContents");

				if (sProcessContents.equals("lax"))
					r.processContents = WildcardImpl.LAX;
				else if (sProcessContents.equals("skip"))
					r.processContents = WildcardImpl.SKIP;
				else
					r.processContents = WildcardImpl.STRICT;
			}
			else
			{
				r.processContents = WildcardImpl.STRICT;
			}

			// [namespace constraint]

			if (xsAny.hasAttribute("namespace"))
			{
				String sNS = xsAny.getAttribute("namespace");

				// The namespace value is compared exactly, with no trimming. "##any", like a
				// missing attribute, sets nscAny, and "##other" stores the current target
				// namespace in negated.
				if (sNS.equals("##any"))
				{
					r.nscAny = true;
				}
				else if (sNS.equals("##other"))
				{
					r.negated = currentTargetNamespace;
				}
				else
				{
					// A list value is split by ListSplitter and the two special tokens are
					// replaced in place. For example, "##local urn:a" becomes members
					// [NULL_NS_URI, "urn:a"].
					String[] m = ListSplitter.split(sNS);

					for (int i=0; i<m.length; i++)
					{
						if (m[i].equals("##targetNamespace"))
						{
							m[i] = currentTargetNamespace;
						}
						else if (m[i].equals("##local"))
						{
							m[i] = XMLConstants.NULL_NS_URI;
						}
					}

					r.members = m;
				}
			}
			else  // "**any**"
			{
				r.nscAny = true;
			}

			return r;
		}


		/**
		 * Builds a simple type. The variety comes from the first present child, checked in the
		 * order restriction, list, union. With none of the three, variety and base keep whatever
		 * the constructor gave them.
		 */
		private SimpleTypeDefinitionImpl processSimpleTypeDefinition(Element xsSimpleType)
		{
			SimpleTypeDefinitionImpl r = new SimpleTypeDefinitionImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsSimpleType);

			r.name = xsSimpleType.getAttribute("name");
			r.targetNamespace = currentTargetNamespace;


			Element xsRestriction = findChild(xsSimpleType, "restriction");
			Element xsList = findChild(xsSimpleType, "list");
			Element xsUnion = findChild(xsSimpleType, "union");

			if (xsRestriction != null)  // **ATOMIC**
			{
				r.variety = SimpleTypeDefinitionImpl.ATOMIC;

				// [base type definition], [fundamental facets]

				if (xsRestriction.hasAttribute("base"))
				{
					// A base attribute is queued as a reference. Otherwise an anonymous simpleType
					// child is built at once as the base, and its absence throws.
					addRef(r, xsRestriction.getAttribute("base"), xsRestriction,
						4, "base type definition");
				}
				else  // "No base type is available for the simple type, in such a case the base should reference an anonymous simple type defined as a child."
				{
					Element xsSimpleType1 = findChild(xsRestriction, "simpleType");
					
					if (xsSimpleType1 == null)
						throw new SchemaComponentException("xs:simpleType/xs:restriction without a base");

					r.baseTypeDefinition = processSimpleTypeDefinition(xsSimpleType1);
				}

				// Only the facet elements named in isNameOfFacet are collected from the
				// restriction.
				processFacetChildrenOf(xsRestriction, r.facets);
			}

			else if (xsList != null)  // **LIST**
			{
				r.variety = SimpleTypeDefinitionImpl.LIST;

				// With itemType, only the item type is queued and no base is set here. With an
				// anonymous item type, the base is set to the simple ur-type.
				if (xsList.hasAttribute("itemType"))
				{
					addRef(r, xsList.getAttribute("itemType"), xsList,
						4, "item type definition");
				}
				else
				{
					// **ANONYMOUS**

					Element xsSimpleType1 = findChild(xsList, "simpleType");

					if (xsSimpleType1 == null)
						throw new SchemaComponentException("xs:simpleType/xs:list without a base");

					r.itemTypeDefinition = processSimpleTypeDefinition(xsSimpleType1);
					r.baseTypeDefinition = schema.getSimpleURTypeDefinition();
				}
			}

			else if (xsUnion != null)  // **UNION**
			{
				r.variety = SimpleTypeDefinitionImpl.UNION;

				// Referenced member types are queued for resolution, while anonymous simpleType
				// children are built and added to the vector now.
				r.memberTypeDefinitions = new Vector();
				r.baseTypeDefinition = schema.getSimpleURTypeDefinition();

				// memberTypes : memberTypeDefinitions
				if (xsUnion.hasAttribute("memberTypes"))
				{
					String[] m = ListSplitter.split(xsUnion.getAttribute("memberTypes"));

					for (int i=0; i<m.length; i++)
					{
						addRef(r, m[i], xsUnion, 4, "member type definitions");
					}
				}

				// find <xs:simpleType> which is a child of xs:union
				{
					NodeList children = xsUnion.getChildNodes();
					int nChildren = children.getLength();

					for (int i=0; i<nChildren; i++)
					{
						Node c = children.item(i);

						if ((c.getNodeType() == Node.ELEMENT_NODE)
							&& (c.getLocalName().equals("simpleType")))
						{
							r.memberTypeDefinitions.add(
								processSimpleTypeDefinition((Element) c));
						}
					}
				}
			}

			// [final]

			if (xsSimpleType.hasAttribute("final"))
			{
				// Only an explicit final attribute sets these four flags; each is matched by
				// substring, and #all sets all of them.
				String sFinal = xsSimpleType.getAttribute("final");

				r.isFinalExtension = sFinal.indexOf("extension") != -1 || sFinal.indexOf("#all") != -1;
				r.isFinalList      = sFinal.indexOf("list") != -1 || sFinal.indexOf("#all") != -1;
				r.isFinalRestriction = sFinal.indexOf("restriction") != -1 || sFinal.indexOf("#all") != -1;
				r.isFinalUnion       = sFinal.indexOf("union") != -1 || sFinal.indexOf("#all") != -1;
			}

			return r;
		}


		private void processSchema(Element xsSchema)
		{
			// Every default is reassigned on each call, so a later load never keeps values left
			// from an earlier schema.
			isAttributeFormDefaultQualified = (xsSchema.hasAttribute("attributeFormDefault"))
				? xsSchema.getAttribute("attributeFormDefault").trim().equals("qualified") : false;
			isElementFormDefaultQualified   = (xsSchema.hasAttribute("elementFormDefault"))
				? xsSchema.getAttribute("elementFormDefault").trim().equals("qualified") : false;

			if (xsSchema.hasAttribute("blockDefault"))
			{
				String sBlockDefault = xsSchema.getAttribute("blockDefault");

				isBlockDefaultExtension       = sBlockDefault.indexOf("extension") != -1 || sBlockDefault.indexOf("#all") != -1;
				isBlockDefaultRestriction     = sBlockDefault.indexOf("restriction") != -1 || sBlockDefault.indexOf("#all") != -1;
				isBlockDefaultSubstitution    = sBlockDefault.indexOf("substitution") != -1 || sBlockDefault.indexOf("#all") != -1;
			}
			else
			{
				isBlockDefaultSubstitution    = false;
				isBlockDefaultRestriction     = false;
				isBlockDefaultExtension       = false;
			}

			if (xsSchema.hasAttribute("finalDefault"))
			{
				String sFinalDefault = xsSchema.getAttribute("finalDefault");

				isFinalDefaultExtension       = sFinalDefault.indexOf("extension") != -1 || sFinalDefault.indexOf("#all") != -1;
				isFinalDefaultRestriction     = sFinalDefault.indexOf("restriction") != -1 || sFinalDefault.indexOf("#all") != -1;
			}
			else
			{
				isFinalDefaultRestriction     = false;
				isFinalDefaultExtension       = false;
			}

			// currentTargetNamespace must be set before the children are processed, because every
			// component built below reads it.
			currentTargetNamespace = xsSchema.getAttribute("targetNamespace");

			NodeList list = xsSchema.getChildNodes();
			int nList = list.getLength();

			// Top-level children are handled in document order. include, import and redefine add
			// nothing, and unrecognised elements are skipped.
			for (int i=0; i<nList; i++)
			{
				Node node = list.item(i);

				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element e = (Element) node;
					String s = node.getLocalName();

					if (s.equals("attribute"))
					{
						// topLevel replaces the namespace that the form defaults gave the
						// declaration with the target namespace.
						schema.add(topLevel(processAttributeDeclaration(e)));
					}
					else if (s.equals("element"))
					{
						schema.add(topLevel(processElementDeclaration(e)));
					}
					else if (s.equals("complexType"))
					{
						schema.add(processComplexTypeDefinition(e));
					}
					else if (s.equals("simpleType"))
					{
						schema.add(processSimpleTypeDefinition(e));
					}
					else if (s.equals("group"))
					{
						schema.add(processModelGroupDefinition(e));
					}
					else if (s.equals("attributeGroup"))
					{
						schema.add(processAttributeGroupDefinition(e));
					}
					else if (s.equals("notation"))
					{
						schema.add(processNotationDeclaration(e));
					}
					else if (s.equals("include") || s.equals("import"))
					{
					}
					else if (s.equals("attribute"))
					{
						schema.add(topLevel(processAttributeDeclaration(e)));
					}
					else if (s.equals("redefine"))
					{	
						// it is not yet implemented.
					}
				}
			}
		}


		/** Top-level declarations are in the target namespace, whatever the form defaults say. */

		private QualifiedBaseImpl topLevel(QualifiedBaseImpl declaration)
		{
			// The declaration is changed in place and the same object is returned, so the call can
			// sit inside schema.add.
			declaration.targetNamespace = currentTargetNamespace;
			return declaration;
		}


		/**
		 * Builds a particle with its occurrence bounds and its term. A missing minOccurs or
		 * maxOccurs means 1, and a value that is not an integer lets parseInt throw
		 * NumberFormatException.
		 */
		private ParticleImpl processParticle(Element xsParticle)
		{
			ParticleImpl r = new ParticleImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsParticle);

			if (xsParticle.hasAttribute("minOccurs"))
			{
				r.minOccurs = Integer.parseInt(xsParticle.getAttribute("minOccurs").trim());
			}
			else
			{
				// "The corresponding value is 1 if there is no such specification.
				r.minOccurs = 1;
			}

			if (xsParticle.hasAttribute("maxOccurs"))
			{
				String sMaxOccurs = xsParticle.getAttribute("maxOccurs").trim();

				// After trimming, "unbounded" becomes Integer.MAX_VALUE, so " unbounded " also
				// counts as unbounded.
				if (sMaxOccurs.equals("unbounded"))
				{
					r.maxOccurs = Integer.MAX_VALUE;
				}
				else
				{
					// "If it is an integer, its value must be greater than 0."
					r.maxOccurs = Integer.parseInt(sMaxOccurs);
				}
			}
			else
			{
				// "The corresponding value is 1 if there is no such specification.
				r.maxOccurs = 1;
			}

			String s = xsParticle.getLocalName();

			if (s.equals("all") || s.equals("choice") || s.equals("sequence"))
			{
				r.term = processModelGroup(xsParticle);
			}
			else if (s.equals("element"))
			{
				// An element ref leaves the term to be filled in when the reference resolves. A
				// local element is declared here, and its namespace follows the form rules.
				if (xsParticle.hasAttribute("ref"))
				{
					addRef(r, xsParticle.getAttribute("ref"), xsParticle,
						5, "term");
				}
				else
				{
					r.term = processElementDeclaration(xsParticle);
				}
			}
			else if (s.equals("group"))
			{
				if (xsParticle.hasAttribute("ref"))
				{
					addRef(r, xsParticle.getAttribute("ref"), xsParticle,
						8, "term");
				}
				else
				{
					r.term = processModelGroup(xsParticle);
				}
			}
			else if (s.equals("any"))
			{
				// Any other local name leaves the term unset.
				r.term = processWildcard(xsParticle);
			}

			return r;
		}


		private void processParticleChildrenOf(Element parent, Vector particles)
		{
			NodeList children = parent.getChildNodes();
			int nChildren = children.getLength();

			for (int i=0; i<nChildren; i++)
			{
				Node x = children.item(i);

				if (x.getNodeType() == Node.ELEMENT_NODE)
				{
					String name = x.getLocalName();

					// Only these six particle kinds are collected; annotation and other children
					// are skipped.
					if (name.equals("all")
						|| (name.equals("choice")
						|| (name.equals("sequence"))
						|| (name.equals("group"))
						|| (name.equals("element"))
						|| (name.equals("any"))))
					{
						particles.add(processParticle((Element) x));
					}
				}
			}
		}


		/** Internal */

		private IdentityConstraintDefinitionImpl processIdentityConstraintDefinition(Element xsConstraint)
		{
			// Builds a key, keyref or unique constraint. Any local name other than key or keyref
			// is given category 3.
			IdentityConstraintDefinitionImpl r = new IdentityConstraintDefinitionImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsConstraint);

			r.name = xsConstraint.getAttribute("name");
			r.targetNamespace = currentTargetNamespace;

			String s = xsConstraint.getLocalName();

			// category: 1 = key, 2 = keyref, 3 = unique
			if (s.equals("key"))
			{
				r.category = 1;
			}
			else if (s.equals("keyref"))
			{
				r.category = 2;
			}
			else
			{
				r.category = 3;
			}

			NodeList list = xsConstraint.getChildNodes();
			int nList = list.getLength();

			for (int i=0; i<nList; i++)
			{
				Node node = list.item(i);

				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					String name = node.getLocalName();
					Element e = (Element) node;

					if (name.equals("selector"))
					{
						// If several selector children exist, the last one wins. The field XPaths
						// are kept in document order.
						r.selector = e.getAttribute("xpath");
					}
					else if (name.equals("field"))
					{
						r.fields.add(e.getAttribute("xpath"));
					}
				}
			}

			if (xsConstraint.hasAttribute("refer"))
			{
				// The refer attribute, normally found on keyref, is queued for resolution against
				// the referenced key.
				addRef(r, xsConstraint.getAttribute("refer"), xsConstraint,
					6, "referenced key");
			}

			return r;
		}


		private void processIdentityConstraintChildrenOf(Element parent, Vector constraints)
		{
			NodeList children = parent.getChildNodes();
			int nChildren = children.getLength();

			for (int i=0; i<nChildren; i++)
			{
				Node x = children.item(i);

				if (x.getNodeType() == Node.ELEMENT_NODE)
				{
					String name = x.getLocalName();

					// Each unique, key or keyref child is built and appended to the given vector
					// in document order.
					if (name.equals("unique") || name.equals("key") || name.equals("keyref"))
					{
						constraints.add(processIdentityConstraintDefinition((Element) x));
					}
				}
			}
		}


		private NotationDeclarationImpl processNotationDeclaration(Element xsNotation)
		{
			NotationDeclarationImpl r = new NotationDeclarationImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsNotation);

			// name, public and system are set only when present, and otherwise keep their
			// constructor values.
			if (xsNotation.hasAttribute("name"))
				r.name = xsNotation.getAttribute("name");
			
			if (xsNotation.hasAttribute("public"))
				r.publicIdentifier = xsNotation.getAttribute("public");

			if (xsNotation.hasAttribute("system"))
				r.systemIdentifier = xsNotation.getAttribute("system");

			r.targetNamespace = currentTargetNamespace;
			return r;
		}


		/** Internal */

		private AttributeUseImpl processAttributeUse(Element xsAttribute)
		{
			// Builds an attribute use. The use element carries the default, fixed and use
			// settings, and the declaration is either referenced or built inline from the same
			// element.
			AttributeUseImpl r = new AttributeUseImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsAttribute);

			// valueConstraint

			if (xsAttribute.hasAttribute("default"))
			{
				r.valueConstraintDefault = xsAttribute.getAttribute("default");
			}
			else
			{
				r.valueConstraintDefault = null;
			}

			if (xsAttribute.hasAttribute("fixed"))
			{
				r.valueConstraintFixed = xsAttribute.getAttribute("fixed");
			}
			else
			{
				r.valueConstraintFixed = null;
			}

			// Only the exact value "required", untrimmed, sets isRequired. The prohibited check in
			// processAttributeUseChildrenOf trims its value.
			if (xsAttribute.hasAttribute("use")
				&& xsAttribute.getAttribute("use").equals("required"))
			{
				r.isRequired = true;
			}

			if (xsAttribute.hasAttribute("ref"))
			{
				addRef(r, xsAttribute.getAttribute("ref"), xsAttribute,
					1, "attribute declaration");
			}
			else
			{
				// An inline declaration takes its namespace from attributeFormDefault through
				// processAttributeDeclaration.
				r.attributeDeclaration = processAttributeDeclaration(xsAttribute);
			}

			return r;
		}


		/**
		 * Collects attribute uses from the direct children of parent. Prohibited attributes are
		 * not added as uses, and attributeGroup references are queued against caller instead of
		 * being expanded now.
		 */
		private void processAttributeUseChildrenOf(Element parent, Vector uses, BaseImpl caller)
		{
			NodeList children = parent.getChildNodes();
			int nChildren = children.getLength();

			for (int i=0; i<nChildren; i++)
			{
				Node x = children.item(i);

				if (x.getNodeType() == Node.ELEMENT_NODE)
				{
					String name = x.getLocalName();

					if (name.equals("attribute"))
					{
						Element ex = (Element) x;

						if (ex.hasAttribute("use")
							&& ex.getAttribute("use").trim().equals("prohibited"))
						{
							// only complex type definitions record prohibited attributes
							if (caller.getTypeOfComponent() == 4)
							{
								((ComplexTypeDefinitionImpl) caller).addProhibited(
									isAttributeFormDefaultQualified ? currentTargetNamespace : XMLConstants.NULL_NS_URI, ex.getAttribute("name"));
							}
						}
						else
						{
							uses.add(processAttributeUse(ex));
						}
					}
					else if (name.equals("attributeGroup"))
					{
						Element xsAttributeGroup = (Element) x;

						// The group's uses are not copied here; the ref is resolved later against
						// the caller component.
						addRef(caller, xsAttributeGroup.getAttribute("ref"), xsAttributeGroup,
							2, "attribute uses");
					}

				}
			}
		}


		/** Internal */

		private Facet processFacet(Element xsFacet)
		{
			// The facet kind is the element's local name and its value is the value attribute.
			// Unlike the other components, it is given no DOM association.
			FacetImpl r = new FacetImpl(
				xsFacet.getLocalName(),
				xsFacet.getAttribute("value"),
				false);

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			return r;
		}


		/** Internal */

		private void processFacetChildrenOf(Element parent, Vector facets)
		{
			NodeList children = parent.getChildNodes();
			int nChildren = children.getLength();

			for (int i=0; i<nChildren; i++)
			{
				Node x = children.item(i);

				if (x.getNodeType() == Node.ELEMENT_NODE)
				{
					String name = x.getLocalName();

					// Only the twelve names recognised by isNameOfFacet become facets; annotation
					// and nested simpleType children are skipped.
					if (isNameOfFacet(name))
					{
						facets.add(processFacet((Element) x));
					}
				}
			}
		}


		/** Internal */

		private AnnotationImpl processAnnotation(Element xsAnnotation)
		{
			// Only the owner and the source element are set; no annotation content is read.
			AnnotationImpl r = new AnnotationImpl();

			if (CREATE_ANNOTATIONS)
				r.setOwnerSchema(schema);

			if (ALLOW_ASSOCIATIONS_WITH_DOM)
				r.setAssociated(xsAnnotation);

			return r;
		}



		/** Internal */

		private static boolean isNameOfFacet(String s)
		{
			return s.equals("minExclusive")
				|| s.equals("minInclusive")
				|| s.equals("maxExclusive")
				|| s.equals("maxInclusive")
				|| s.equals("totalDigits")
				|| s.equals("fractionDigits")
				|| s.equals("length")
				|| s.equals("minLength")
				|| s.equals("maxLength")
				|| s.equals("enumeration")
				|| s.equals("whiteSpace")
				|| s.equals("pattern");
		}


		/** Internal */

		private static Element findChild(Element e, String local)
		{
			// Returns the first direct element child with the given local name, ignoring
			// namespaces, or null if there is none.
			NodeList list = e.getChildNodes();
			if (list == null)
				return null;

			int nList = list.getLength();

			for (int i=0; i<nList; i++)
			{
				Node node = list.item(i);

				if (node.getNodeType() == Node.ELEMENT_NODE)
					 {
					if (node.getLocalName().equals(local))
						return (Element) node;
				}
			}

			return null;
		}


		/** Internal */

		private static Element findChild_ACGS(Element e)
		{
			// The search follows this fixed precedence, not document order. For example, children
			// sequence then choice return choice.
			Element allChild = findChild(e, "all");
			if (allChild != null)
				return allChild;

			Element choiceChild = findChild(e, "choice");
			if (choiceChild != null)
				return choiceChild;

			Element groupChild = findChild(e, "group");
			if (groupChild != null)
				return groupChild;

			Element sequenceChild = findChild(e, "sequence");
			if (sequenceChild != null)
				return sequenceChild;

			return null;
		}


		/**
		 * Only "1" and "true" after trimming give true, so "TRUE", "" and null all give false.
		 */
		private static final boolean isTrue(String s)
		{
			if (s == null)
				return false;

			s = s.trim();
			return s.equals("1") || s.equals("true");
		}


		public void print(Schema schema, final OutputStream out)
		{
			// The printer is created on first use and reused by later calls.
			if (printer == null)
				printer = new ComponentPrinter();

			printer.print(schema, out);
		}

		public void printAsHTML(Schema schema, final OutputStream out, boolean printBuiltIn)
		{
			if (printerToHTML == null)
				printerToHTML = new ComponentPrinterToHTML();

			printerToHTML.print(schema, out, printBuiltIn);
		}

		private void addRef(BaseImpl from, String qName, Element e, int toWhat)
		{
			// Queues a reference with no property name.
			addRef(from, qName, e, toWhat, null);
		}


		private void addRef(BaseImpl from, String qName, Element e, int toWhat, String prop)
		{
			// References are only recorded here; nothing is resolved until resolveRefs or
			// requestResolutionOf runs.
			refs.add(new Ref(from, qName, e, toWhat, prop));
		}

		protected void accept(Base component, int toWhat, String prop)
		{
			// In this loader, every call throws SchemaComponentException.
			throw new SchemaComponentException();
		}


		/**
		 * Runs two passes. Every queued reference is resolved first, and only then is
		 * finalizeResolution called on each component in schema.components, so finalization sees
		 * fully linked references.
		 */
		private void resolveRefs()
		{
			// nRefs is read once, so references appended while resolving are not visited by this
			// loop.
			int nRefs = refs.size();

			for (int i=0; i<nRefs; i++)
			{
				((Ref) refs.get(i)).resolve(this);
			}

			Vector components = schema.components;

			int nComponents = components.size();

			for (int i=0; i<nComponents; i++)
			{
				((BaseImpl) components.get(i)).finalizeResolution();
			}
		}


		/**
		 * Resolves on demand every queued reference whose source is this exact component instance,
		 * compared by identity.
		 */
		protected void requestResolutionOf(Base component)
		{
			int nRefs = refs.size();

			for (int i=0; i<nRefs; i++)
			{
				Ref ref = (Ref) refs.get(i);

				if (ref.getFrom() == component)
				{
					ref.resolve(this);
				}
			}
		}

		/**
		 * The pending references, filled by addRef during processing and cleared at the start of
		 * each load.
		 */
		private Vector refs = new Vector();

		private Vector importQueue = new Vector();
		private Vector importedLocations = new Vector();
		private Stack importStack  = new Stack();

		private Vector includeQueue = new Vector();
		private Vector includedLocations = new Vector();
		private Stack includeStack  = new Stack();

		/**
		 * Shared by schemaLocationToSchemaElement, which creates both on first use.
		 */
		private   Transformer     transformer = null;
			private   DOMResult       domResult = null;

	}
