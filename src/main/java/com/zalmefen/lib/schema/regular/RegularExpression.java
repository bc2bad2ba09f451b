package com.zalmefen.lib.schema.regular;

/**
 * <p>
 * An XML Schema regular expression (pattern facet), matched against the whole string.
 * Hands on to Xerces' XML Schema regular expressions.
 * </p>
 */
public class RegularExpression
{
    /**
     * Xerces regular expression compiled once; it is reused for every call to matches().
     */
    private org.apache.xerces.impl.xpath.regex.RegularExpression re;

    public RegularExpression(String pattern)
    {
        // The "X" option selects XML Schema regular expression syntax instead of Perl-like syntax.
        re = new org.apache.xerces.impl.xpath.regex.RegularExpression(pattern, "X");
    }

    public boolean matches(String s)
    {
        return re.matches(s);
    }
}
