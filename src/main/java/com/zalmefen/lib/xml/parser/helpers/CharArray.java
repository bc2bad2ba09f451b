/*
 * A reusable, growable character buffer: set and append copy characters into its own array, clear
 * only resets the count so the capacity is kept for the next fill, and equality and hashing go by
 * the used characters alone, so an instance can match a String of the same text.
 */
package com.zalmefen.lib.xml.parser.helpers;

import java.util.Arrays;

/**
 * <p>
 * A growable run of characters, filled by the parser and reused by the handlers.
 * Every set copies into the own buffer, so the offset stays 0.
 * </p>
 */
public class CharArray
{
    private char[] data;
    private int offset;
    private int size;

    public CharArray()
    {
        this(16);
    }

    public CharArray(int capacity)
    {
        data = new char[Math.max(capacity, 1)];
        offset = 0;
        size = 0;
    }

    public CharArray(String s)
    {
        // A null string gives an empty buffer, the same as an empty string.
        this(s == null ? 1 : s.length());
        if (s != null)
        {
            s.getChars(0, s.length(), data, 0);
            size = s.length();
        }
    }

    private void ensure(int capacity)
    {
        // Grows only when needed. For example, with 16 chars a need of 20 gives 32 and a need of
        // 40 gives 40, and the old contents are copied over.
        if (capacity > data.length)
            data = Arrays.copyOf(data, Math.max(capacity, data.length * 2));
    }

    public CharArray set(CharArray src)
    {
        return set(src.data, src.offset, src.size);
    }

    public CharArray set(char[] ch, int start, int length)
    {
        // Overwrites from index 0; old characters past length stay in the array but lie outside
        // size.
        ensure(length);
        System.arraycopy(ch, start, data, 0, length);
        size = length;
        return this;
    }

    public CharArray append(CharArray src)
    {
        ensure(size + src.size);
        System.arraycopy(src.data, src.offset, data, size, src.size);
        size += src.size;
        return this;
    }

    public CharArray append(char c)
    {
        ensure(size + 1);
        data[size++] = c;
        return this;
    }

    public void clear()
    {
        // Keeps the array and its capacity, so getData may still show the old characters past
        // size.
        size = 0;
    }

    public char[] getData()
    {
        return data;
    }

    public int getOffset()
    {
        return offset;
    }

    public int getSize()
    {
        return size;
    }

    public int length()
    {
        return size;
    }

    public String getString()
    {
        return new String(data, offset, size);
    }

    public String toString()
    {
        return getString();
    }

    /** Equal to a CharArray or a String that holds the same characters. */
    public boolean equals(Object o)
    {
        if (o instanceof CharArray)
        {
            CharArray c = (CharArray) o;
            // Compares only the used ranges, so spare capacity and stale characters don't count.
            return Arrays.equals(data, offset, offset + size, c.data, c.offset, c.offset + c.size);
        }
        if (o instanceof String)
            return getString().equals(o);
        return false;
    }

    public int hashCode()
    {
        // The hash of the equal String, so a CharArray and a String with the same text hash alike.
        return getString().hashCode();
    }
}
