package com.zalmefen.lib.xsl.xpath;

import com.zalmefen.lib.xml.parser.helpers.CharArray;

import java.util.Arrays;

/**
 * A class to find substrings in strings. The search state is kept in a
 * single shared instance.
 */
public final class StringSearching
{
	/**
	 * Singleton implementation for more comfortable use of the class.
	 */
	public static final StringSearching instance = new StringSearching();

	/**
	 * Char array to search in.
	 */
	private char[] t;

	/**
	 * Start offset of the string to search in.
	 */
	private int tOffset;

	/**
	 * Length of the string to search in.
	 */
	private int tLength;

	/**
	 * End index (exclusive) of the string to search in.
	 */
	private int tEnd;

	/**
	 * Char array of the substring we are searching.
	 */
	private char[] p;

	/**
	 * Start offset of the substring.
	 */
	private int pOffset;

	/**
	 * Length of the substring we are searching.
	 */
	private int pLength;

	/**
	 * End index (exclusive) of the substring we are searching.
	 */
	private int pEnd;

	// Precomputed arrays for Boyer-Moore search

	/**
	 * Maximal length of a pattern to use Boyer-Moore for sub-string search.
	 */
	private static final int MAX_BOYER_MOORE_PATTERN_LENGTH = 1000;

	/**
	 * Bad character array.
	 */
	private int[] bc = new int[256];

	/**
	 * Good suffix array.
	 */
	private int[] gs = new int[MAX_BOYER_MOORE_PATTERN_LENGTH];

	/**
	 * Left border presence.
	 */
	private int[] f = new int[MAX_BOYER_MOORE_PATTERN_LENGTH];

	/**
	 * Constructor is private for true singleton.
	 */
	private StringSearching()
	{
	}

	/**
	 * Finds a sub-string position in a string. Returns the position of the
	 * first occurrence or -1 if substring is not in string.
	 */
	public static synchronized int search(CharArray t, CharArray p)
	{
		// All search state sits in the shared instance, which is why search is synchronized:
		// concurrent calls would overwrite each other's t and p.
		instance.t = t.getData();
		instance.tOffset = t.getOffset();
		instance.tLength = t.getSize();
		instance.tEnd = instance.tOffset+instance.tLength;

		// Bundling pattern into the global state
		instance.p = p.getData();
		instance.pOffset = p.getOffset();
		instance.pLength = p.getSize();
		instance.pEnd = instance.pOffset+instance.pLength;

		// If substring too long, it may not occur in the string
		if (instance.pLength == 0)
			return 0;
		else if (instance.pLength > instance.tLength || instance.tLength == 0)
			// The pattern is too long!
			return -1;

		// The tests above ensure 1 <= pLength <= tLength, which bruteForce relies on. Results are
		// relative to tOffset.
		return instance.bruteForce();
	}

	/**
	 * Boyer-Moore string search algorithm. Uses fast shifts while maintaining
	 * O(n+m) comparison complexity.
	 */
	private int boyerMoore()
	{
		int pLengthMinus1 = pLength - 1;

		// Bad character array
		Arrays.fill(bc, pLength);
		for(int i=0; i<pLength; i++)
			bc[p[i+pOffset]] = pLengthMinus1-i;

		// Good suffix array
		Arrays.fill(gs, 0, pLength+1, 0);
		int j = f[pLength] = pLength+1;
		for(int i=pLength; i>0; i--)
		{
			while (j <= pLength && p[pOffset+i-1] != p[pOffset+j-1])
			{
				if (gs[j] == 0)
					gs[j] = j-i;

				j = f[j];
			}
			j--;
			f[i-1] = j;
		}
		int q = f[0];
		for(j=0; j<=pLength; j++)
		{
			if (gs[j] == 0)
				gs[j] = q;
			if (j == q)
				q = f[q];
		}

		// Searching
		int i = 0;
		int iLimit = tLength-pLength;
		while (i <= iLimit)
		{
			int tOffsetPlusIPlusJ = tOffset+i+pLengthMinus1;
			int pOffsetPlusJ = pOffset+pLengthMinus1;
			while (pOffsetPlusJ >= pOffset && t[tOffsetPlusIPlusJ] == p[pOffsetPlusJ])
			{
				tOffsetPlusIPlusJ--;
				pOffsetPlusJ--;
			}

			if (pOffsetPlusJ < pOffset)
				return i;

			// Precounting all shifts, to decide on the better
			j = pOffsetPlusJ-pOffset;
			int gsShift = gs[j+1];
			int bcShift = bc[t[tOffsetPlusIPlusJ]];

			// Taking the bigger of two shifts, like Boyer-Moore advises
			i += gsShift > bcShift ? gsShift : bcShift;
		}

		// Not found
		return -1;
	}

	/**
	 * Quick Search string matching algorithm. Always reports not found.
	 */
	private int quickSearch()
	{
		return -1;
	}

	/**
	 * Brute Force O(nm) string matching algorithm.
	 */
	private int bruteForce()
	{
		// Walking the range of all value substrings
		int i = tOffset;
		// pLength >= 1 is checked in search, so this read stays in range.
		char pFirstChar = p[pOffset];

		// Last start position where the pattern still fits, exclusive
		int		iMax = tEnd-pLength+1;
		// iMax is one past the last start where the pattern fits. Example: tEnd=10, pLength=3
		// gives last start 7, iMax 8.
		while (true)
		{
			// Skip to the next occurrence of the first pattern character
			while
			(
				!(
					i >= iMax ||
					t[i] == pFirstChar)
				)
			    i++;

			if (i >= iMax)
				return -1;

			// The first character already matched at i, so comparison starts at the second.
			int j = i+1;
			int k = pOffset+1;
			do
			{
				// The end check comes before each comparison, so a one-character pattern returns
				// at once, and j never goes past i+pLength-1, which is below tEnd.
				if(k >= pEnd)
					return i-tOffset;
			}
			while (t[j++] == p[k++]);

			// Mismatch, try the next start position
			i++;
		}
	}
}
