/*
 * Builds a set from an interval, a removal and a single value, then checks forward and backward
 * iteration, count, getKth and getLast.
 */
package com.zalmefen.lib.xsl.xpath;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SegmentedIntSetTest
{
	private static String list(IntSetIterator i)
	{
		StringBuilder b = new StringBuilder();
		while (i.hasNext())
			b.append(' ').append(i.next());
		return b.toString();
	}

	@Test
	public void segmentsIterateBothWays()
	{
		SegmentedIntSet s = new SegmentedIntSet();
		s.addInterval(1, 5);
		s.remove(3);
		s.add(9);
		assertEquals(" 1 2 4 5 9", list(s.iterator()));
		assertEquals(" 9 5 4 2 1", list(s.backIterator()));
		assertEquals(5, s.count());
		// addInterval includes both ends, and getKth counts from one, so the third member of 1 2 4
		// 5 9 is 4.
		assertEquals(4, s.getKth(3));
		assertEquals(9, s.getLast());
		// a finished iterator went back to the pool and serves again
		assertEquals(" 1 2 4 5 9", list(s.iterator()));
	}
}
