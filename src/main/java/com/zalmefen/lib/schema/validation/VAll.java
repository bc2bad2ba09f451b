/*
 * Validates an all-group: each child particle may match at most once, in any order. validateOnce
 * takes each element in turn and gives it to the first child not yet matched that accepts its
 * name. That child validates it and moves the iterator on. Matching stops at the first element
 * that no child accepts, or once every child has matched, and each child left unmatched that
 * cannot be empty is reported.
 */
package com.zalmefen.lib.schema.validation;

import java.util.Arrays;

import org.w3c.dom.Element;

/** <xs:all> allows maxOccurs of at most 1; this is checked while loading a schema. */
public final class VAll extends VModelBase
{
	/**
	 * Sized for 64 children and replaced by a larger array when a group has more; only the first
	 * getNChildren entries are used.
	 */
	private boolean[] matched = new boolean[64];

	protected VAll() {}

	public int getType() { return 7; }

	protected void setMinAndMaxOccurs(String sMin, String sMax)
	{
		super.setMinAndMaxOccurs(sMin, sMax);
		if (getMaxOccurs() > 1)
			err("", "xs:all cannot have maxOccurs more than 1.");
	}

	/**
	 * The group can be empty if it is optional or if every child can be empty.
	 */
	protected boolean isEmptiable()
	{
		if (getMinOccurs() == 0)
			return true;

		for (int i=0; i<getNChildren(); i++)
		{
			if (!getChild(i).isEmptiable())
				return false;
		}
		return true;
	}

	protected boolean isAcceptable(String uri, String local)
	{
		for (int i=0; i<getNChildren(); i++)
		{
			if (getChild(i).isAcceptable(uri, local))
				return true;
		}

		return false;
	}

	protected boolean isAcceptableChild(int t)
	{
		return t==2;
	}

	protected void validateOnce(ElementIterator it)
	{
		if (this.matched.length < getNChildren())
			this.matched = new boolean[getNChildren()];

		int numberOfSatisfiedParticles = 0; // particles matched so far

		Arrays.fill(this.matched, false);
		while (it.hasNext())
		{
			Element e = it.current();
			String uri = e.getNamespaceURI();
			if (uri == null) uri = "";
			String local = e.getLocalName();
			
			boolean ok = false;
			for (int i=0; i<getNChildren(); i++)
			{
				if (this.matched[i])
					continue;

				if (getChild(i).isAcceptable(uri, local))
				{
					getChild(i).validate(it);
					this.matched[i] = true;
					ok = true;
					break;
				}
			}

			if (!ok)
				break;

			numberOfSatisfiedParticles++;
			// With three children, the third matched element returns at once, and the iterator
			// stays on whatever follows for the enclosing model.
			if (numberOfSatisfiedParticles==getNChildren())
				return;
		}

		// report any particle left unmatched that cannot be empty
		for (int i=0; i<getNChildren(); i++)
		{
			if (!this.matched[i] && !getChild(i).isEmptiable())
				err("", "");
		}
	}
}
