/*
 * Checks that a CharArray equals a String with the same characters, and that set copies characters
 * rather than sharing storage.
 */
package com.zalmefen.lib.xml.parser.helpers;

import static org.junit.Assert.*;

import org.junit.Test;

public class CharArrayTest
{
    @Test
    public void equalsStringsWithTheSameChars()
    {
        assertTrue(new CharArray("abc").equals("abc"));
        assertFalse(new CharArray("abc").equals("abd"));
    }

    @Test
    public void setCopies()
    {
        CharArray src = new CharArray("ab");
        CharArray dst = new CharArray().set(src);
        src.append('c');
        // Writing through getData changes src itself, yet dst still starts with ab.
        src.getData()[0] = 'x';
        dst.append('d');
        assertEquals("abd", dst.getString());
        assertEquals("xbc", src.getString());
    }
}
