/*
 * Element wildcard particle. The namespace attribute is read either as a keyword or as a list of
 * URIs. Matching checks only the element's namespace, never its local name. Validation consumes
 * exactly one element and does not look at its content.
 */
package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;

public final class VAny extends VParticleBase
{
	private boolean namespaceAny;
	private boolean namespaceOther;
	private String[] namespace;
	private String[] temp = new String[64];

	private int processContents;
	public static final int PROCESS_LAX = 1;
	public static final int PROCESS_SKIP = 2;
	public static final int PROCESS_STRICT = 3;

	protected VAny()
	{
		clear();
	}

	/**
	 * A null or "##any" namespace accepts everything, and "##other" sets its own flag. Any other
	 * value is split into tokens in the shared temp buffer and copied into an array of exactly the
	 * token count.
	 */
	protected VAny init(String sNamespace, String processContents)
	{
		clear();
		if (sNamespace == null)
			this.namespaceAny = true;
		else if (sNamespace.equals("##any"))
			this.namespaceAny = true;
		else if (sNamespace.equals("##other"))
			this.namespaceOther = true;
		else
		{
			int n = VBase.tokenize(sNamespace, this.temp);
			this.namespace = new String[n];
			System.arraycopy(this.temp, 0, this.namespace, 0, n);
		}

		return this;
	}

	protected void clear()
	{
		super.clear();
		this.namespaceAny = false;
		this.namespaceOther = false;
		this.namespace = null;
		this.processContents = PROCESS_STRICT;
	}

	protected void addChild(VBase c)
	{
		err("", "xs:any cannot have children");
	}

	public void prepare() {}
	
	protected int getType() { return 10; }

	protected boolean isEmptiable()
	{
		return getMinOccurs()==0;
	}

	protected boolean isAcceptable(String uri, String local)
	{
		return isAcceptableURI(uri);
	}

	private boolean isAcceptableURI(String uri)
	{
		if (this.namespaceAny)
			return true;

		// Under "##other", both the owner schema's target namespace and the empty namespace are
		// rejected.
		if (this.namespaceOther)
			return !uri.equals(getOwnerSchema().getTargetNamespace()) && !uri.equals("");

		// "##local" and "##targetNamespace" are replaced at match time, so the list holds the raw
		// tokens.
		for (int i=0; i<this.namespace.length; i++)
		{
			String s = this.namespace[i];
			if (s.equals("##local"))
				s = "";
			else if (s.equals("##targetNamespace"))
				s = getOwnerSchema().getTargetNamespace();

			if (uri.equals(s))
				return true;
		}

		return false;
	}

	/**
	 * The element is checked for its namespace only, and the iterator is then moved one element
	 * on.
	 */
	protected void validateOnce(ElementIterator it)
	{
		Element e = it.current();
		String uri = e.getNamespaceURI();
		if (uri == null) uri = "";

		if (!isAcceptableURI(uri))
			err("", "");

		if (this.processContents == PROCESS_STRICT || this.processContents == PROCESS_LAX)
		{
		}

		it.next();
	}
}
