/*
 * Turns a parsed schema DOM into the tree of components held by a SchemaValidator. initialize
 * resets the validator and this object's per-run lists. loadSchema then checks the root and walks
 * it with addChildren, which hands each xsd element to create; create builds the component,
 * recurses into its children and only then adds it to its parent. Includes merge into the current
 * VSchema, while imports build new ones, and each document is read once per run. Preparation runs
 * only after every document is loaded, so references between documents can be resolved.
 */
package com.zalmefen.lib.schema.validation;

import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds the validation tree of a SchemaValidator from a schema DOM,
 * following its includes and imports, then prepares it.
 */
final class Initializer
{
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	// skipped together with their subtrees
	private static final String[] SKIPPED = {"annotation", "notation", "redefine", "unique", "key", "keyref"};

	private SchemaValidator sv;
	/**
	 * Every VSchema made in the current run; all of them are prepared together at the end of
	 * initialize.
	 */
	private Vector schemas = new Vector(); // <VSchema> built in this run
	/**
	 * External forms of the URLs already read, so an include or import cycle loads each document
	 * only once.
	 */
	private Vector loaded = new Vector(); // <String> URLs loaded in this run

	Initializer()
	{
	}

	void initialize(SchemaValidator sv, Document schema) throws Exception
	{
		sv.init();
		this.sv = sv;
		// Both lists belong to one run; clearing them lets the same Initializer be reused for
		// another schema.
		this.schemas.clear();
		this.loaded.clear();

		VSchema main = loadSchema(schema, null);

		// Preparation waits until all documents are loaded, because a component may refer to one
		// defined in a later include or import.
		for (int i=0; i<this.schemas.size(); i++)
			((VSchema)this.schemas.get(i)).prepare();

		sv.setMainSchema(main);
	}

	// builds the components of a schema document, into 'into' for an include
	private VSchema loadSchema(Document document, VSchema into) throws Exception
	{
		// Recording the main document's own URL keeps a schema that includes itself from being
		// read a second time.
		if (document.getDocumentURI() != null)
			this.loaded.add(new URL(document.getDocumentURI()).toExternalForm());

		Element root = document.getDocumentElement();
		if (!XSD.equals(root.getNamespaceURI()) || !"schema".equals(root.getLocalName()))
			throw new SchemaValidationException("The root element of a schema must be {"+XSD+"}schema, not "+root.getNodeName()+".");

		// An include passes in the including VSchema, so its components join that schema and its
		// target namespace. A null into starts a new schema, registered with the validator under
		// its targetNamespace.
		VSchema s = into;
		if (s == null)
		{
			s = new VSchema();
			s.setContext(this.sv, s, null, root);
			s.init(attr(root, "targetNamespace"), attr(root, "attributeFormDefault"), attr(root, "elementFormDefault"),
				attr(root, "blockDefault"), attr(root, "finalDefault"));
			this.sv.addSchema(attr(root, "targetNamespace"), s);
			this.schemas.add(s);
		}

		addChildren(root, s, s);
		return s;
	}

	private void addChildren(Element xsd, VBase parent, VSchema owner) throws Exception
	{
		for (Node n = xsd.getFirstChild(); n != null; n = n.getNextSibling())
		{
			// Non-element nodes and elements outside the XML Schema namespace are passed over
			// without error.
			if (n.getNodeType() != Node.ELEMENT_NODE || !XSD.equals(n.getNamespaceURI()))
				continue;

			Element x = (Element)n;
			String name = x.getLocalName();
			if (isSkipped(name))
				continue;

			if (name.equals("include"))
				loadExternal(x, owner, true);
			else if (name.equals("import"))
				loadExternal(x, owner, false);
			else
				create(x, parent, owner);
		}
	}

	private static boolean isSkipped(String name)
	{
		for (int i=0; i<SKIPPED.length; i++)
		{
			if (SKIPPED[i].equals(name))
				return true;
		}
		return false;
	}

	// makes the component of one xsd element, with its children, and adds it to its parent
	private void create(Element x, VBase parent, VSchema owner) throws Exception
	{
		String name = x.getLocalName();
		VBase v;
		String[] q;
		// Each branch sets the context before calling init, because init may call err, which needs
		// the validator and the xsd element.
		if (name.equals("element"))
		{
			VElement e = new VElement();
			e.setContext(this.sv, owner, parent, x);
			String[] ref = qname(x, "ref");
			String[] sg = qname(x, "substitutionGroup");
			q = qname(x, "type");
			e.init(attr(x, "name"), ref[0], ref[1], sg[0], sg[1], q[0], q[1], attr(x, "abstract"), attr(x, "block"),
				attr(x, "final"), attr(x, "form"), attr(x, "nillable"), attr(x, "default"), attr(x, "fixed"));
			v = e;
		}
		else if (name.equals("attribute"))
		{
			VAttribute a = new VAttribute();
			a.setContext(this.sv, owner, parent, x);
			String[] ref = qname(x, "ref");
			q = qname(x, "type");
			a.init(attr(x, "name"), ref[0], ref[1], q[0], q[1], attr(x, "use"), attr(x, "fixed"));
			v = a;
		}
		else if (name.equals("complexType"))
		{
			VComplexType c = new VComplexType();
			c.setContext(this.sv, owner, parent, x);
			c.init(attr(x, "name"), attr(x, "abstract"), attr(x, "block"), attr(x, "final"));
			v = c;
		}
		else if (name.equals("attributeGroup"))
		{
			VAttributeGroup g = new VAttributeGroup();
			g.setContext(this.sv, owner, parent, x);
			q = qname(x, "ref");
			g.init(attr(x, "name"), q[0], q[1]);
			v = g;
		}
		else if (name.equals("group"))
		{
			VGroup g = new VGroup();
			g.setContext(this.sv, owner, parent, x);
			q = qname(x, "ref");
			g.init(attr(x, "name"), q[0], q[1]);
			v = g;
		}
		else if (name.equals("all") || name.equals("choice") || name.equals("sequence"))
		{
			VModelBase m = name.equals("all") ? new VAll() : name.equals("choice") ? new VChoice() : new VSequence();
			m.setContext(this.sv, owner, parent, x);
			m.init();
			v = m;
		}
		else if (name.equals("any"))
		{
			VAny a = new VAny();
			a.setContext(this.sv, owner, parent, x);
			a.init(attr(x, "namespace"), attr(x, "processContents"));
			v = a;
		}
		else if (name.equals("anyAttribute"))
		{
			VAnyAttribute a = new VAnyAttribute();
			a.setContext(this.sv, owner, parent, x);
			a.init(attr(x, "namespace"), attr(x, "processContents"));
			v = a;
		}
		else if (name.equals("simpleContent"))
		{
			VSimpleContent c = new VSimpleContent();
			c.setContext(this.sv, owner, parent, x);
			c.init();
			v = c;
		}
		else if (name.equals("complexContent"))
		{
			VComplexContent c = new VComplexContent();
			c.setContext(this.sv, owner, parent, x);
			c.init();
			v = c;
		}
		else if (name.equals("simpleType"))
		{
			VSimpleType t = new VSimpleType();
			t.setContext(this.sv, owner, parent, x);
			t.init(attr(x, "name"), attr(x, "final"));
			v = t;
		}
		else if (name.equals("list"))
		{
			VList l = new VList();
			l.setContext(this.sv, owner, parent, x);
			q = qname(x, "itemType");
			l.init(q[0], q[1]);
			v = l;
		}
		else if (name.equals("union"))
		{
			VUnion u = new VUnion();
			u.setContext(this.sv, owner, parent, x);
			String[] uris = null, locals = null;
			// memberTypes is a whitespace-separated list of QNames, each resolved against this
			// element's namespace bindings; without the attribute, both arrays stay null.
			String members = attr(x, "memberTypes");
			if (members != null)
			{
				StringTokenizer st = new StringTokenizer(members);
				uris = new String[st.countTokens()];
				locals = new String[uris.length];
				for (int i=0; i<uris.length; i++)
				{
					q = resolve(x, st.nextToken());
					uris[i] = q[0];
					locals[i] = q[1];
				}
			}
			u.init(uris, locals);
			v = u;
		}
		else if (name.equals("restriction"))
		{
			VRestriction r = new VRestriction();
			r.setContext(this.sv, owner, parent, x);
			q = qname(x, "base");
			r.init(q[0], q[1]);
			v = r;
		}
		else if (name.equals("extension"))
		{
			VExtension e = new VExtension();
			e.setContext(this.sv, owner, parent, x);
			q = qname(x, "base");
			e.init(q[0], q[1]);
			v = e;
		}
		else if (isFacet(name))
		{
			VFacet f = new VFacet();
			f.setContext(this.sv, owner, parent, x);
			f.init(name, attr(x, "value"));
			v = f;
		}
		else
			throw new SchemaValidationException("Unknown schema component "+x.getNodeName()+" at "+VBase.toXPath(x)+".");

		// particles: occurrences come after init(), which resets them
		if (v instanceof VParticleBase && parent.getType() != 1)
			((VParticleBase)v).setMinAndMaxOccurs(attr(x, "minOccurs"), attr(x, "maxOccurs"));

		// Children are built before the component is handed to its parent, so a child's error
		// stops the load before the parent ever receives it.
		addChildren(x, v, owner);
		parent.addChild(v);
	}

	private static boolean isFacet(String name)
	{
		// Codes 101 to 112 are the facet names of getNameOfComponent, so an element named
		// "pattern" or "maxLength" counts as a facet.
		for (int i=101; i<=112; i++)
		{
			if (name.equals(VBase.getNameOfComponent(i)))
				return true;
		}
		return false;
	}

	// an xs:include adds to the same schema, an xs:import makes a new one
	private void loadExternal(Element x, VSchema owner, boolean include) throws Exception
	{
		String location = attr(x, "schemaLocation");
		// An import may name only a namespace, so a missing schemaLocation just skips it; an
		// include has no other source and fails.
		if (location == null)
		{
			if (include)
				throw new SchemaValidationException("xs:include without schemaLocation.");
			return;
		}

		// a schema parsed without a document URI resolves against the current folder, as the parser does
		String base = x.getOwnerDocument().getDocumentURI();
		// The location is resolved by the validator's PSVI handler, and a null result fails the
		// load.
		URL url = this.sv.getPSVIHandler().resolve(base != null ? new URL(base) : new File("").getAbsoluteFile().toURI().toURL(), location);
		if (url == null)
			throw new SchemaValidationException("Cannot resolve schemaLocation '"+location+"'.");
		// Comparing external forms means a document reached by the same URL is read only once per
		// run.
		if (this.loaded.contains(url.toExternalForm()))
			return;

		Document d = getBuilder().parse(url.toExternalForm());
		// An include hands on its owner so that components merge, while an import passes null and
		// gets a fresh VSchema.
		loadSchema(d, include ? owner : null);
	}

	// the validator's builder
	private DocumentBuilder getBuilder()
	{
		this.sv.ensureBuilder();
		return this.sv.getDocumentBuilder();
	}

	// an absent attribute is null, never ""
	private static String attr(Element x, String name)
	{
		// getAttributeNode separates an absent attribute (null) from one that is present with an
		// empty value.
		Attr a = x.getAttributeNode(name);
		return a == null ? null : a.getValue();
	}

	// {uri, local} of a QName attribute; both null if absent
	private static String[] qname(Element x, String name)
	{
		return resolve(x, attr(x, name));
	}

	private static String[] resolve(Element x, String value)
	{
		if (value == null)
			return new String[2];

		// For "xs:string", the prefix is "xs" and the local name is "string". For "foo", p is -1,
		// so the prefix is null (the default namespace) and substring(0) keeps the whole name.
		int p = value.indexOf(':');
		String prefix = p == -1 ? null : value.substring(0, p);
		String uri = x.lookupNamespaceURI(prefix);
		// An unbound prefix, or a missing default namespace, gives the uri "" rather than null.
		return new String[] {uri == null ? "" : uri, value.substring(p+1)};
	}
}
