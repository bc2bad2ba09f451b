/*
 * Splits text at runs of spaces, tabs, line feeds or carriage returns; blank input gives an empty
 * array, never empty entries.
 */
package com.zalmefen.lib.xml.util;

import java.util.StringTokenizer;

/**
 * <p>
 * Splits a white-space separated list.
 * </p>
 */
public class ListSplitter
{
    public static String[] split(String s)
    {
        StringTokenizer st = new StringTokenizer(s, " \t\n\r");
        String[] r = new String[st.countTokens()];
        for (int i = 0; i < r.length; i++)
            r[i] = st.nextToken();
        return r;
    }
}
