package com.zalmefen.lib.xsl.xpath;

import static org.junit.Assert.assertEquals;

import com.zalmefen.lib.xml.parser.helpers.CharArray;

import java.util.concurrent.FutureTask;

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
		// The partial match "ab" at 0 and again at 2 never completes, so the result is -1.
		assertEquals(-1, search("abab", "abc"));
		assertEquals(-1, search("", "a"));
		assertEquals(0, search("x", ""));
		// the empty string occurs at 0 of the empty string
		assertEquals(0, search("", ""));
	}

	/** Wrong answers (or exceptions) of n searches of p in t, expected at. */
	private static int misses(String t, String p, int at, int n)
	{
		int wrong = 0;
		for (int i = 0; i < n; i++)
			try
			{
				// Exceptions are counted rather than let through, so the other thread still
				// reports its count.
				if (search(t, p) != at)
					wrong++;
			}
			catch (RuntimeException e)
			{
				wrong++;
			}
		return wrong;
	}

	/** Two threads searching at once each get their own answer. */
	@Test
	public void concurrentSearches() throws Exception
	{
		// The pattern "aab" is found at 13 of 16 chars, after many partial matches on the run of
		// a's. The two threads search different texts many times, so any state shared between
		// calls shows up as wrong positions or exceptions.
		FutureTask<Integer> other = new FutureTask<>(() -> misses("aaaaaaaaaaaaaaab", "aab", 13, 200000));
		new Thread(other).start();
		assertEquals(0, misses("xabc", "bc", 2, 200000) + other.get());
	}
}
