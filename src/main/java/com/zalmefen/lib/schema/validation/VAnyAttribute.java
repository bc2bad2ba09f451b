/*
 * Attribute wildcard that checks an attribute's namespace against "##any", "##other" or a list of
 * URIs and keywords. For "##other", prepare stores the excluded namespace in negated before
 * validation runs. intersection combines two wildcards into a new one, copying the state of one of
 * them through cloneInto.
 */
package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Attr;

public final class VAnyAttribute extends VBase
{
	private boolean namespaceAny;
	private boolean namespaceOther;
	private String negated; // the namespace excluded by '##other'
	private String[] namespace;
	private String[] temp = new String[64];

	private int processContents;
	public static final int PROCESS_LAX = 1;
	public static final int PROCESS_SKIP = 2;
	public static final int PROCESS_STRICT = 3;

	protected VAnyAttribute()
	{
		clear();
	}

	protected VAnyAttribute init(String sNamespace, String processContents)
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
		this.negated = null;
		this.processContents = PROCESS_STRICT;
	}

	protected void addChild(VBase c)
	{
		err("", "xs:anyAttribute cannot have children");
	}
	
	/**
	 * Must run before validate or intersection on a "##other" wildcard, since negated is set only
	 * here.
	 */
	public void prepare()
	{
		if (this.namespaceOther)
			this.negated = getOwnerSchema().getTargetNamespace();
	}

	protected int getType() { return 22; }

	/**
	 * Returns quietly when the attribute's namespace is allowed and reports it otherwise. For
	 * example, under "##other" with target "urn:t", namespaces "urn:t" and "" are rejected and
	 * "urn:u" passes. A list of "##local" accepts only attributes with no namespace.
	 */
	protected void validate(Attr a)
	{
		if (this.namespaceAny)
			return;

		String uri = a.getNamespaceURI();
		// attributes without a namespace count as the empty namespace
		if (uri == null)
			uri = "";

		if (this.namespaceOther)
		{
			if (this.negated.equals(uri) || uri.equals(""))
				err("", "Attribute declared '##other'");

			return;
		}

		for (int i=0; i<this.namespace.length; i++)
		{
			String s = this.namespace[i];
			if (s.equals("##local"))
				s = "";
			else if (s.equals("##targetNamespace"))
				s = getOwnerSchema().getTargetNamespace();

			if (uri.equals(s))
				return;
		}

		err("", "");
	}

	// intersection of two attribute wildcards
	public static VAnyAttribute intersection(VAnyAttribute x, VAnyAttribute y)
	{
		if (x == null)
			return y;

		if (y == null)
			return x;

		VAnyAttribute r = new VAnyAttribute();
		r.clear();
		r.setContext(x);

		if (x.namespaceAny)
		{
			y.cloneInto(r);
			return r;
		}

		if (y.namespaceAny)
		{
			x.cloneInto(r);
			return r;
		}

		if (x.namespaceOther && y.namespaceOther)
		{
			if (!x.negated.equals(y.negated))
				x.err("", "Attribute wildcard intersection not expressible");

			x.cloneInto(r);
			return r;
		}

		// For example, "##other" excluding "urn:t" against the list {"urn:t","urn:u"} gives
		// {"urn:u"}. Only the first equal entry is removed.
		if (x.namespaceOther)
		{
			y.cloneInto(r);
			int i=0;
			while(i<r.namespace.length)
			{
				if (!r.namespace[i].equals(x.negated))
				{
					i++;
					continue;
				}

				String[] old = r.namespace;
				r.namespace = new String[old.length - 1];
				System.arraycopy(old, 0, r.namespace, 0, i);
				System.arraycopy(old, i+1, r.namespace, i, old.length - i - 1);
				break;
			}

			return r;
		}

		// The arguments are swapped so that the case above handles "##other" whichever side it is
		// on.
		if (y.namespaceOther)
			return intersection(y, x);

		// two lists: the namespaces of x that y lists too
		int n = 0;
		String[] both = new String[x.namespace.length];
		for (int i=0; i<x.namespace.length; i++)
		{
			for (int j=0; j<y.namespace.length; j++)
			{
				if (x.namespace[i].equals(y.namespace[j]))
				{
					both[n++] = x.namespace[i];
					break;
				}
			}
		}
		r.namespace = new String[n];
		System.arraycopy(both, 0, r.namespace, 0, n);
		return r;
	}

	/**
	 * Copies the namespace array element by element, so later changes to w's list, such as the
	 * removal in intersection, leave this wildcard unchanged.
	 */
	private void cloneInto(VAnyAttribute w)
	{
		w.clear();
		w.setContext(this);
		w.namespaceAny = this.namespaceAny;
		w.namespaceOther = this.namespaceOther;
		w.negated = this.negated;
		if (this.namespace != null)
		{
			w.namespace = new String[this.namespace.length];
			System.arraycopy(this.namespace, 0, w.namespace, 0, this.namespace.length);
		}
	}
}
