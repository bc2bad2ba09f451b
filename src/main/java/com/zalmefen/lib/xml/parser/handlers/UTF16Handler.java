/*
 * Decodes a UTF-16 byte stream into code points. The constructor reads a two-byte byte order mark
 * and chooses little-endian only for FF FE, otherwise big-endian. nextCharacter serves 16-bit
 * units from a 512-byte buffer, and decodeToUCS4 pairs high and low surrogates into supplementary
 * code points. Both rely on the shared endofstream flag to detect the end, because a '\0' return
 * can also be a real unit.
 */
package com.zalmefen.lib.xml.parser.handlers;

import java.io.IOException;
import java.io.InputStream;

/**
 * UTF16Handler reads a UTF-16 byte stream, taking the byte order from the
 * byte order mark, and decodes surrogate pairs into UCS-4 code points.
 */

public class UTF16Handler
{
    InputStream is = null;
    byte buffer[] = new byte[512];
    int buffertop = 0;
    int bufferindex = 0;
    boolean endofstream = false;
    boolean littleendian = false;

    public UTF16Handler(InputStream istream)
            throws IOException
    {
        is = istream;
        byte byteordermark[] = new byte[2];
        // A one-byte read is retried once for the second mark byte.
        if(is.read(byteordermark) == 1)
            is.read(byteordermark, 1, 1);
        if((byteordermark[0] & 0xff) == 0xff && (byteordermark[1] & 0xff) == 0xfe)
            littleendian = true;
        else
        if((byteordermark[0] & 0xff) == 0xfe && (byteordermark[1] & 0xff) == 0xff)
            littleendian = false;
    }

    /**
     * Returns the next 16-bit unit, or '\0' once the stream is exhausted.
     */
    public char nextCharacter()
            throws IOException
    {
        if(!endofstream)
        {
            // buffertop is kept one below the byte count, at the last byte's index, so a unit is
            // available while bufferindex < buffertop. A full 512-byte read gives buffertop 511
            // and units at 0 through 510; end of stream (-1) leaves it at -2, which ends decoding.
            if(bufferindex >= buffertop)
            {
                buffertop = is.read(buffer);
                if(buffertop > -1 && buffertop % 2 == 1)
                {
                    // a short read split a unit: read its second byte
                    int second = is.read();
                    // If no byte follows, the unmatched last byte is dropped: a final read of 3
                    // bytes yields only the unit at bytes 0 and 1.
                    if(second > -1)
                        buffer[buffertop++] = (byte) second;
                    else
                        buffertop--;
                }
                buffertop--;
                bufferindex = 0;
            }
            if(bufferindex < buffertop)
            {
                char character;
                if(littleendian)
                {
                    // In little-endian order the second byte is high, so bytes 41 00 give U+0041;
                    // the big-endian branch swaps the roles.
                    character = (char) (((buffer[bufferindex + 1] & 0xff) << 8) + (buffer[bufferindex] & 0xff));
                    bufferindex += 2;
                    return character;
                } else
                {
                    character = (char) (((buffer[bufferindex] & 0xff) << 8) + (buffer[bufferindex + 1] & 0xff));
                    bufferindex += 2;
                    return character;
                }
            }
            endofstream = true;
        }
        return '\0';
    }

    /**
     * Fills buf with up to length code points and returns how many were written.
     */
    public int decodeToUCS4(int buf[], int length)
            throws IOException
    {
        boolean illegalcharacter = false;
        char high = '\0';
        char low = '\0';
        int bufindex = 0;
        while(bufindex < length)
        {
            if(illegalcharacter)
            {
                high = low;
                illegalcharacter = false;
            } else
            {
                high = nextCharacter();
            }
            if(!endofstream)
            {
                // Masking with 0xfc00 tests for the high (D800 to DBFF) or low (DC00 to DFFF)
                // surrogate range. A pair combines as D83D DE00 giving 0xF400 + 0x200 + 0x10000 =
                // 0x1F600.
                if((high & 0xfc00) == Character.MIN_HIGH_SURROGATE)
                {
                    low = nextCharacter();
                    if(!endofstream)
                    {
                        if((low & 0xfc00) == Character.MIN_LOW_SURROGATE)
                            buf[bufindex] = ((high & 0x3ff) << 10) + (low & 0x3ff) + Character.MIN_SUPPLEMENTARY_CODE_POINT;
                        else
                        {
                            // An unpaired high surrogate is written unchanged, and the unit just
                            // read is carried into the next iteration as high so it is not
                            // skipped. A lone low surrogate takes the else branch and is also
                            // written unchanged.
                            illegalcharacter = true;
                            buf[bufindex] = high;
                        }
                    } else
                    {
                        illegalcharacter = true;
                        buf[bufindex] = high;
                    }
                } else
                {
                    buf[bufindex] = high;
                }
                bufindex++;
            } else
            {
                // Fewer than length values are returned only when the stream ends; buf must hold
                // at least length entries.
                return bufindex;
            }
        }
        return bufindex;
    }
}
