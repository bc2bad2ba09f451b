package com.zalmefen.lib.xml.parser.handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class UTF16HandlerTest
{
    private static final int[] POINTS = {0x41, 0xE9, 0x20AC, 0x1F600, 0x5A};

    private void check(int... bytes) throws Exception
    {
        byte[] b = new byte[bytes.length];
        for(int i = 0; i < b.length; i++)
            b[i] = (byte) bytes[i];
        UTF16Handler h = new UTF16Handler(new ByteArrayInputStream(b));
        int[] buf = new int[10];
        assertEquals(5, h.decodeToUCS4(buf, 10));
        assertArrayEquals(POINTS, java.util.Arrays.copyOf(buf, 5));
    }

    @Test
    public void bigEndian() throws Exception
    {
        check(0xFE, 0xFF, 0, 'A', 0, 0xE9, 0x20, 0xAC, 0xD8, 0x3D, 0xDE, 0, 0, 'Z');
    }

    @Test
    public void littleEndian() throws Exception
    {
        check(0xFF, 0xFE, 'A', 0, 0xE9, 0, 0xAC, 0x20, 0x3D, 0xD8, 0, 0xDE, 'Z', 0);
    }
}
