package com.zalmefen.lib.xsl.xpath;

import com.zalmefen.lib.xsl.xpath.functions.XFDTM;
import com.zalmefen.lib.xsl.xpath.functions.XFF;
import com.zalmefen.lib.xsl.xpath.functions.XFIdentity;

/**
 * This class implements a simple function library for demonstrations of custom
 * function libraries and custom functions.
 */
public final class TestFunctionLibrary
	extends CoreFunctionLibrary
{
	/**
	 * Binds new functions to the function library.
	 */
	public TestFunctionLibrary()
	{
		// All registration happens in this constructor, which is why Main creates an instance
		// without keeping it.
		this.p(new XFF());
		this.p(new XFIdentity());
		this.p(new XFDTM());
	}
}
