package com.zalmefen.lib.xml.parser.helpers;

/**
 * <p>
 * An entity declared in the DTD.
 * </p>
 */
public class Entity
{
    private boolean pe;
    private CharArray name;
    private CharArray value;
    private CharArray pub;
    private CharArray sys;
    private CharArray note;

    public Entity(String name, boolean pe, String value, String pub, String sys, String note)
    {
        // A null argument becomes an empty CharArray, so the getters never return null. An
        // internal entity has empty pub, sys and note.
        this.name = new CharArray(name);
        this.pe = pe;
        this.value = new CharArray(value);
        this.pub = new CharArray(pub);
        this.sys = new CharArray(sys);
        this.note = new CharArray(note);
    }

    /** Is it a parameter entity? */
    public boolean isPE()
    {
        return pe;
    }

    /** The name, without the % of a parameter entity. */
    public CharArray getName()
    {
        return name;
    }

    public CharArray getValue()
    {
        return value;
    }

    public CharArray getPub()
    {
        return pub;
    }

    public CharArray getSys()
    {
        return sys;
    }

    /** The NDATA notation name. */
    public CharArray getNote()
    {
        return note;
    }
}
