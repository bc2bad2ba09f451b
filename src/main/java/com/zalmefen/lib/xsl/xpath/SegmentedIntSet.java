package com.zalmefen.lib.xsl.xpath;

/**
 * Set of unique natural integers.
 * Intended main use is document order sets of context nodes to filter out duplicate nodes.
 * This implementation avoids tons of Integer objects.
 * <pre><b>JAVA2 NOTE</b></pre>
 * <pre>Feel free to replace this implementation with efficient container.</pre>
 */
public final class SegmentedIntSet
{
    /**
     * Number of segments in the initial array.
     */
    private static final int initialCapacity = 16;

    /**
     * Resizing step.
     */
    private static final int resizeStep = 32;

    /**
     * Number or segments in the set, each segment is a pair of integers.
     */
    protected int size = 0;

    /**
     * Boundaries, each segment of this set is contained in left and right boundaries.
     */
    protected int[] ab = new int[2*initialCapacity];

    /**
     * Deletes all elements from the set.
     */
    public void clear()
    {
        // Only the count is reset; the array keeps its capacity, and values past size are ignored.
        size = 0;
    }

    /**
     * Add one integer to this set.
     * If the "insert" simply duplicates, default implementation does nothing.
     * All other elements in the set and not touched (they can only later shift in array).
     * @param x integer to add
     */
    public void add(int x)
    {
        // If last segment extends up to x-1 or further, simply do it (otherwise new segment)
        if (size == 0 || x > ab[1+2*(size-1)] + 1)
        {
            // Testing size == 0 first keeps ab[-1] from being read. Example: {1..3} plus 5 appends
            // the single-point segment {5..5}.
            ensureCapacity(size+1);
            ab[1+2*size] = ab[2*size] = x;
            size++;
            return;
        }

        // Does it fit last segment or attachs 
        if (x == ab[1+2*(size-1)] + 1)
            ab[1+2*(size-1)]++;
        else
            addInterval(x, x);
    }

    /**
     * Check if number x is in the set. This operation takes O(n) steps.
     */
    public boolean contains(int x)
    {
        for(int i=0; i<size; i++)
            if (ab[2*i] <= x && x <= ab[1+2*i])
                return true;
        return false;
    }

    /**
     * Adds continuous segment of numbers.
     * @param a smallest number
     * @param b largest number
     */
    public void addInterval(int a, int b)
    {
        // The array always holds at least initialCapacity segments, so the first segment needs no
        // growth.
        if (size == 0)
        {
            ab[0] = a; ab[1] = b;
            size = 1;
            return;
        }

        // Searching for two segments {al..ar} and {bl..br} with right and left boundaries indiced iA and iB
        int indexA = size, indexB = -1;
        // indexA is the first segment ending at a-1 or later, which touches [a,b] or lies right of
        // it; it is size if there is none.
        for(int i=0; i<size; i++)
            if (a <= ab[1+2*i]+1)
            {
                indexA = i;
                break;
            }

        // indexB is the last segment starting at b+1 or earlier; it is -1 if there is none.
        for(int i=size-1; i>=0; i--)
            if (ab[2*i]-1 <= b)
            {
                indexB = i;
                break;
            }

        // Computing new overall interval
        int l = indexA < size ? Math.min(a, ab[2*indexA]) : a;
        // Segments that only touch [a,b] are absorbed. Example: {1..2},{4..5},{7..8} plus [3,6]
        // gives indexA=0, indexB=2, l=1, r=8, leaving {1..8}.
        int r = indexB > -1 ? Math.max(b, ab[1+2*indexB]) : b;

        // indexA > indexB means no segment touches [a,b], so a slot is opened at indexA. Example:
        // {1..2},{8..9} plus [5,6] inserts at 1.
        if (indexA > indexB)
        {
            ensureCapacity(size+1);
            size++;
            for(int i=size-1; i>indexA; i--)
                { ab[2*i] = ab[2*(i-1)]; ab[1+2*i] = ab[1+2*(i-1)]; }
        }
        else if (indexA < indexB)
        {
            // Segments indexA..indexB merge into one, so the tail from indexB is moved down to
            // indexA; when indexA == indexB the segment is only widened.
            for(int i=0; indexB+i<size; i++)
                { ab[2*(indexA+i)] = ab[2*(indexB+i)]; ab[1+2*(indexA+i)] = ab[1+2*(indexB+i)]; }
            size -= indexB - indexA;
        }

        // In all cases, modifying segment on index indexA
        ab[2*indexA] = l;
        ab[1+2*indexA] = r;
    }

    /**
     * Removes a single number. It may split some segment into two or remove segment at all.
     * This case is a special case of removeInterval(a,b). Implementation may be optimized.
     */
    public void remove(int x)
    {
        // removeInterval handles deleting, trimming or splitting the segment that holds x.
        removeInterval(x, x);
        if (size != 0 && x >= ab[0] && x <= ab[3])
        {
            // Search for segment with index i
            for(int i=0; i<size; i++)
                if (ab[2*i] <= x && x <= ab[1+2*i])
                {
                    // If the segment is a single point, delete it
                    if (ab[2*i] == ab[1+2*i])
                        deleteAt(i);
                    else if (ab[2*i] == x)
                        // If x is at the left border, touch
                        ab[2*i]++;
                    else if (ab[1+2*i] == x)
                        // x at the right boundary, touch
                        ab[1+2*i]--;
                    else
                    {
                        // x inside the segment, split into two - this operation includes resize
                        insertAt(i);
                        ab[2*i] = ab[2*(i+1)];
                        ab[1+2*i] = x-1;
                        ab[2*(i+1)] = x+1;
                    }

                    break;
                }
        }
    }

    /**
     * Checks if set is empty.
     */
    public boolean isEmpty()
    {
        return size == 0;
    }

    /**
     * Returns number of elements on the set.
     * This operation executes in O(n) and should be used with care.
     * If you need to know how many elements are there in an operation (e.g.
     * iteration) consider using a more efficient collection class.
     */
    public int count()
    {
        // Each segment holds right-left+1 numbers, and the +1 terms are added at once as size.
        // Example: {1..3},{5..5} gives (2+0)+2 = 4.
        int r = 0;
        for(int i=0; i<size; i++)
            r += ab[1+2*i] - ab[2*i];
        r += size;
        return r;
    }

    /**
     * Remove continuous range of value's intersecting [a,b].
     */
    public void removeInterval(int a, int b)
    {
        // If empty set or no overlap, do nothing
        if (size == 0 || a > ab[1+2*(size-1)] || b < ab[0])
            return ;

        // Find left and right boundaries of touching segments
        int index0 = 0;
        // index0 is the first segment starting at a or later.
        while (index0 < size && ab[2*index0] < a)
            index0++;

        int index1 = size-1;
        // index1 is the last segment ending at b or earlier, so segments index0..index1 lie wholly
        // inside [a,b].
        while (index1 > -1 && b < ab[1+2*index1])
            index1--;

        // If [a,b] is removed from the center of a segment, split it into two and return
        if (index0-index1 == 2)
        {
            // Split [alpha,beta] with [a,b] into [alpha,a-1] and [b+1,beta]
            int alphaOld = ab[2*(index0-1)];
            int betaOld = ab[1+2*(index0-1)];
            // index0-index1 == 2 only when the one segment at index0-1 starts before a and ends
            // after b. Example: {1..9} minus [4,5] gives {1..3},{6..9}.
            insertAt(index0-1);
            ab[2*(index0-1)] = alphaOld;
            ab[1+2*(index0-1)] = a-1;
            ab[2*index0] = b+1;
            ab[1+2*index0] = betaOld;
            return;
        }

        // Touch left and right segments to interval [a,b]
        if (index0 > 0 && a <= ab[1+2*(index0-1)])
            ab[1+2*(index0-1)] = a-1;

        // Segment index1+1 ends after b but may start inside [a,b]; its start moves to b+1, as the
        // left trim above does for segment index0-1.
        if (index1 < size-1 && ab[2*(index1+1)] <= b)
            ab[2*(index1+1)] = b+1;

        // Eliminate all segments between boundaries
        if(index0 <= index1)
            deleteRange(index0, index1);
    }

    /**
     * Grows the array so that it holds at least c segments.
     */
    private void ensureCapacity(int c)
    {
        // Two ints per segment. Example: c=17 gives 2*(17+32)=98 ints, room for 49 segments; only
        // the 2*size used ints are copied.
        if (c > ab.length/2)
        {
            int[] temp = new int[2*(c+resizeStep)];
            System.arraycopy(ab, 0, temp, 0, 2*size);
            ab = temp;
        }
    }

    /**
     * Insert an element at position p. It shifts all elements starting at p.
     * Size is incremented, space for p left empty. May resize array.
     */
    private void insertAt(int p)
    {
        // Slot p keeps a copy of its old value, which callers overwrite.
        ensureCapacity(size+1);
        size++;
        for(int i=size-1; i>p; i--)
            { ab[2*i] = ab[2*(i-1)]; ab[1+2*i] = ab[1+2*(i-1)]; }
    }

    /**
     * Delete the element at position p. Shift all elements starting at the next element.
     * Size is decremented.
     */
    private void deleteAt(int p)
    {
        size--;
        for(int i=p; i<size; i++)
            { ab[2*i] = ab[2*(i+1)]; ab[1+2*i] = ab[1+2*(i+1)]; }
    }

    /**
     * Delete all elements at any position between p and q inclusive. Shift all elements starting at q to the front.
     * Size is decremented.
     */
    private void deleteRange(int p, int q)
    {
        // Removes d segments and moves the tail down by d.
        int d = q-p+1;
        size -= d;
        for(int i=p; i<size; i++)
            { ab[2*i] = ab[2*(i+d)]; ab[1+2*i] = ab[1+2*(i+d)]; }
    }

    /**
     * Delete all elements at any position between p and q. Shift all elements starting at q to the front.
     * Size is decremented.
     */
    private void collapse(int p, int q)
    {
        // Shift all elements in the range
        for(int i=0; q+i<size; i++)
            { ab[2*(p+i)] = ab[2*(q+i)]; ab[1+2*(p+i)] = ab[1+2*(q+i)]; }
        size -= q-p;
    }

    /**
     * Returns a forward, ascending iterator over the set.
     */
    public IntSetIterator iterator()
    {
        // Pooled iterator: it goes back to the pool only through close(), which hasNext() also
        // calls once no elements remain.
        return SegmentedIntSetIterator.getIterator(this);
    }

    /**
     * Returns a backward, descending iterator over the set.
     */
    public IntSetIterator backIterator()
    {
        // A fresh object; its close() does nothing.
        return new SegmentedIntSetBackIterator(this);
    }

    /**
     * Tests deep equality. Faster comparison if not equal.
     */
    public boolean equals(Object other)
    {
        if (!(other instanceof SegmentedIntSet))
            return false;

        SegmentedIntSet x = (SegmentedIntSet)other;
        if (size != x.size)
            return false;

        // Comparing bounds is enough, since add and addInterval keep segments sorted and never
        // adjacent, giving each set a single layout.
        for(int i=0; i<size; i++)
            if (ab[2*i] != x.ab[2*i] || ab[1+2*i] != x.ab[1+2*i])
                return false;

        return true;
    }

    /**
     * For debugging only. Appends a range of elements to a string segment.
     */
    private void appendSegment(StringBuffer b, int index)
    {
        // If segment means one element instead of a range, append one item and stop there
        if (ab[2*index] == ab[1+2*index])
        {
            b.append(ab[2*index]);
            return;
        }

        //  ..otherwise the two boundaries in a range
        b.append(ab[2*index]).append("..").append(ab[1+2*index]);
    }

    /**
     * Back iterator.
     */
    public class SegmentedIntSetBackIterator
        implements IntSetIterator
    {
        /**
         * Current segment index.
         */
        private int index;

        /**
         * The next value to return.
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
         * Default constructor for an iterator.
         */
        SegmentedIntSetBackIterator(SegmentedIntSet source)
        {
            set = source;
            if (set.size == 0)
            {
                hn = false;
                return;
            }

            hn = true;
            index = set.size-1;
            current = ab[1+2*index];
        }

        /**
         * Queries if this iterator has next() element to return.
         * @return true if and only if the next() method can return an element.
         */
        public boolean hasNext()
        {
            return hn;
        }

        /**
         * Returns the next integer in descending order. Only valid while hasNext() is true.
         * @return the integer in the iterator.
         */
        public int next()
        {
            // Prepare the next position first
            int r = current;
            // current moves before the segment test, while r keeps the value being returned.
            current--;

            // Moving back either in the segment or to the previous segment
            if (current < set.ab[2*index])
            {
                // Going below a segment's left end moves to the previous segment's right end; hn
                // turns false after the smallest number is returned.
                index--;

                // No more segments, the iteration ends
                if (index < 0)
                    hn = false;
                else
                    current = set.ab[1+2*index];
            }

            return r;
        }

        /**
         * Does nothing for this iterator.
         */
        public void close()
        {
        }
    }

    /**
     * Return k-th element of the set, or -1 if there is no such element.
     */
    public int getKth(int k)
    {
        // k is 1-based. Example: {1..3},{7..9} with k=5 skips 3 numbers and returns 7+2-1 = 8.
        for(int i=0; i<size; i++)
        {
            // Finding out length of current segment
            int segmentLength = ab[1+2*i]-ab[2*i]+1;
        
            // If the k-th element is in this segment, return it
            if (segmentLength >= k)
                return ab[2*i]+k-1;

            // Correct counter for the next segment
            k -= segmentLength;
        }
        
        // Error
        return -1;
    }

    /**
     * Return the smallest element of the set. Not valid if the set is empty.
     */
    public int getFirst()
    {
        return ab[0];
    }

    /**
     * Return the largest element of the set. Not valid if the set is empty.
     */
    public int getLast()
    {
        // With size 0 this index is -1, and the read throws ArrayIndexOutOfBoundsException.
        return ab[1+2*(size-1)];
    }
}
