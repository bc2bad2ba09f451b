package com.zalmefen.lib.xsl.xpath;

import static org.junit.Assert.assertEquals;

import com.zalmefen.lib.xml.parser.helpers.CharArray;

import org.junit.Test;

public class StringSearchingTest
{
	private static int search(String t, String p)
	{
		return StringSearching.search(new CharArray(t), new CharArray(p));
	}

	@Test
	public void findsFirstPosition()
	{
		assertEquals(2, search("xabc", "bc"));
	}

	@Test
	public void edgeCases()
	{
		assertEquals(-1, search("abab", "abc"));
		assertEquals(-1, search("", "a"));
		assertEquals(0, search("x", ""));
		// the empty string occurs at 0 of the empty string
		assertEquals(0, search("", ""));
	}
}
