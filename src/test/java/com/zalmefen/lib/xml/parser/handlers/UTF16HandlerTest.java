package com.zalmefen.lib.xml.parser.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class UTF16HandlerTest
{
    private static final int[] POINTS = {0x41, 0xE9, 0x20AC, 0x1F600, 0x5A};

    /** Decodes the bytes from a stream that gives at most chunk bytes a read. */
    private void check(int chunk, int... bytes) throws Exception
    {
        byte[] b = new byte[bytes.length];
        for(int i = 0; i < b.length; i++)
            b[i] = (byte) bytes[i];
        UTF16Handler h = new UTF16Handler(new ByteArrayInputStream(b)
        {
            public int read(byte[] r, int off, int len)
            {
                // Each read is capped at chunk bytes, so the decoder has to keep reading until a
                // whole unit, or both halves of a pair, is in hand.
                return super.read(r, off, Math.min(len, chunk));
            }
        });
        int[] buf = new int[10];
        // Asked for up to 10, it returns the number of code points decoded. The pair yields one
        // point, so 6 units after the BOM give 5.
        assertEquals(5, h.decodeToUCS4(buf, 10));
        assertArrayEquals(POINTS, java.util.Arrays.copyOf(buf, 5));
    }

    @Test
    public void bigEndian() throws Exception
    {
        // U+1F600 is above U+FFFF and is encoded as the surrogate pair D83D DE00.
        check(512, 0xFE, 0xFF, 0, 'A', 0, 0xE9, 0x20, 0xAC, 0xD8, 0x3D, 0xDE, 0, 0, 'Z');
    }

    @Test
    public void littleEndian() throws Exception
    {
        // The FF FE BOM selects little-endian, so the two bytes of every unit are swapped compared
        // with the big-endian case.
        check(512, 0xFF, 0xFE, 'A', 0, 0xE9, 0, 0xAC, 0x20, 0x3D, 0xD8, 0, 0xDE, 'Z', 0);
    }

    /** Short reads (here one byte each, as from a pipe) split the BOM and every unit. */
    @Test
    public void shortReads() throws Exception
    {
        check(1, 0xFE, 0xFF, 0, 'A', 0, 0xE9, 0x20, 0xAC, 0xD8, 0x3D, 0xDE, 0, 0, 'Z');
    }
}
