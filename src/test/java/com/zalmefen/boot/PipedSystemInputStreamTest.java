/*
 * Feeds two million patterned bytes through PipedSystemInputStream, pumped on its own thread, and
 * checks that each one arrives in order before both read forms report end of input.
 */
package com.zalmefen.boot;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** The System.in relay: every byte through the 1024-byte ring, then end of input as -1. */
public class PipedSystemInputStreamTest {

    @Test(timeout=20000)
    public void relaysAllBytesThenEndOfInput() throws Exception {
        byte [] data = new byte[2000000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 31 + i / 7);
        PipedSystemInputStream pis = new PipedSystemInputStream(new ByteArrayInputStream(data));
        new Thread(pis).start();
        for (int i = 0; i < data.length; i++)
            assertEquals("byte " + i, data[i] & 0xff, pis.read());
        assertEquals(-1, pis.read());
        assertEquals(-1, pis.read(new byte[10], 0, 10));
    }
}
