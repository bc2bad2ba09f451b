package com.zalmefen.lib.xml;

/**
 * <p>
 * Helpers of the DOM writers.
 * </p>
 */
public class StandardDOMParser
{
    /**
     * Is every char a space, tab, LF or CR? ("" is, null is not.)
     */
    public static boolean isWhiteSpace (String s)
    {
        if (s == null)
            return false;
        // An empty string skips the loop and counts as whitespace.
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            // Only the four XML whitespace characters count; other Unicode spaces do not.
            if (ch != ' ' && ch != '\t' && ch != '\n' && ch != '\r')
                return false;
        }
        return true;
    }
}
