package com.zalmefen.lib.xsl.xpath;

/**
 * Pool of SegmentedIntSetIterator objects, kept in a growing array stack.
 */
public final class SegmentedIntSetIteratorPool
{
	/**
	 * Released iterators.
	 */
	private SegmentedIntSetIterator[] stack;

	/**
	 * Number of iterators in the stack.
	 */
	private int size = 0;

	/**
	 * Resizing step.
	 */
	private int resizeStep;

	/**
	 * Creates a pool.
	 * @param initialSize initial capacity.
	 * @param resizeStep growth of the capacity.
	 */
	public SegmentedIntSetIteratorPool(int initialSize, int resizeStep)
	{
		stack = new SegmentedIntSetIterator[initialSize];
		this.resizeStep = resizeStep;
	}

	/**
	 * Returns a released iterator, or a new one if there is none.
	 * @return an iterator; the caller attaches it with reuse().
	 */
	public SegmentedIntSetIterator getObject()
	{
		if (size == 0)
			return new SegmentedIntSetIterator();

		// The iterator released last is handed out first.
		size--;
		SegmentedIntSetIterator r = stack[size];
		// Cleared so the pool holds no reference to an iterator that is in use.
		stack[size] = null;
		return r;
	}

	/**
	 * Returns an iterator into the pool.
	 * @param it the iterator.
	 */
	public void releaseObject(SegmentedIntSetIterator it)
	{
		// Grows by resizeStep, which must be above 0 once the pool is full. Releasing the same
		// iterator twice lets it be handed out twice.
		if (size == stack.length)
		{
			SegmentedIntSetIterator[] temp = new SegmentedIntSetIterator[stack.length+resizeStep];
			System.arraycopy(stack, 0, temp, 0, size);
			stack = temp;
		}

		stack[size++] = it;
	}
}
