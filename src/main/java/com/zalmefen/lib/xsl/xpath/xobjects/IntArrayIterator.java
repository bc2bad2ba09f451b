package com.zalmefen.lib.xsl.xpath.xobjects;

/**
 * Iterator over an int array.
 */
public class IntArrayIterator
{
	/**
	 * The array.
	 */
	private int[] a;

	/**
	 * Index of the next element.
	 */
	private int index = 0;

	/**
	 * Creates an iterator over an array.
	 */
	public IntArrayIterator(int[] a)
	{
		// The array is kept, not copied.
		this.a = a;
	}

	/**
	 * Queries if next() can return an element.
	 */
	public boolean hasNext()
	{
		return index < a.length;
	}

	/**
	 * Returns the next element.
	 */
	public int next()
	{
		// Past the end this throws ArrayIndexOutOfBoundsException, so check hasNext() first.
		return a[index++];
	}
}
