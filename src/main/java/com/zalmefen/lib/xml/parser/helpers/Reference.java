package com.zalmefen.lib.xml.parser.helpers;

/**
 * <p>
 * An entity reference met in the content.
 * </p>
 */
public class Reference
{
    private String name;
    private String value;

    public Reference(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /** The reference as written: &amp;name; */
    public String restore()
    {
        // For the name "amp" this gives "&amp;".
        return "&" + name + ";";
    }

    /** The replacement text, or the reference as written when it is not known. */
    public String resolve()
    {
        // An unknown entity stays as written, so the text keeps the reference instead of losing
        // it.
        if(value == null)
            return restore();
        return value;
    }
}
