package com.zalmefen.lib.xsl.xpath;

/**
 * Implements the IntSetIterator interface for SegmentedIntSet iteration needs.
 */
public final class SegmentedIntSetIterator
    implements com.zalmefen.lib.xsl.xpath.IntSetIterator
{
    /**
     * Current segment index.
     */
    private int index;

    /**
     * The current (inclusive) index in the set.
     */
    private int current;

    /**
     * If we still (can) have next() element.
     */
    private boolean hn;

    /**
     * The set being iterated.
     */
    private SegmentedIntSet set;

    /**
     * SegmentedIntSetIterator pool, 10, 10
     */
    private static SegmentedIntSetIteratorPool pool = new SegmentedIntSetIteratorPool(10, 10);

    /**
     * Debugging only. Stores number of active (non-closed) iterators.
     */
    private int active = 0;

    /**
     * Stores if this iterator has been closed.
     */
    private boolean closed = false;

    /**
     * Attaches a new set reinitializes cursors. This way an iterator
     * can be reused in an iterator pool.
     * @param set0 set to attach to this iterator.
     */
    public void reuse(SegmentedIntSet set0)
    {
        // closed is cleared so that a pooled iterator can be closed again after reuse.
        set = set0;
        closed = false;
        if (set.size == 0)
        {
            hn = false;
            return;
        }

        hn = true;
        index = 0;
        current = set.ab[0];
    }

    /**
     * Returns a re-used iterator from the SegmentedIntSetIteratorPool,
     * initialized around the given set object.
     */
    public static SegmentedIntSetIterator getIterator(SegmentedIntSet set)
    {
        // Getting a new iterator from the pool
        SegmentedIntSetIterator ob = pool.getObject();

        // Return the attached iterator
        ob.reuse(set);
        // The caller must close the iterator, or call hasNext() until it returns false, to return
        // it to the pool.
        return ob;
    }

    /**
     * Closes this iterator and returns it into the pool, once only.
     */
    public void close()
    {
        // If not already closed, returning into pool
        if (!closed)
        {
            // The closed flag keeps one object from being released twice, which would hand it to
            // two callers at once.
            pool.releaseObject(this);
            active--;
        }

        closed = true;
    }

    /**
     * Queries if this iterator has next() element to return. Closes the
     * iterator when there are no more elements.
     * @return true if and only if the next() method can return an element.
     */
    public boolean hasNext()
    {
        // Once closed, the iterator is back in the pool and may be handed to another caller, so it
        // must not be used after this.
        if (!hn)
            this.close();

        return hn;
    }

    /**
     * Returns the next integer in ascending order. Only valid while hasNext() is true.
     * @return the integer in the iterator.
     */
    public int next()
    {
        // Prepare the next position first
        int r = current;
        current++;

        // Moving ahead either in the segment or to the next segment
        if (current > set.ab[1+2*index])
        {
            // Passing a segment's right end jumps to the next segment's left end; hn turns false
            // after the largest number is returned.
            index++;

            // No more segments, the iteration ends
            if (index >= set.size)
                hn = false;
            else
                current = set.ab[2*index];
        }

        return r;
    }
}
