package com.zalmefen.lib.xsl.xpath;

/**
 * Iterator over a set of integers.
 */
public interface IntSetIterator
{
	/**
	 * Queries if next() can return an element.
	 * @return true if there is a next element.
	 */
	public boolean hasNext();

	/**
	 * Returns the next integer.
	 * @return the integer in the iterator.
	 */
	public int next();

	/**
	 * Closes the iterator.
	 */
	public void close();
}
