package com.zalmefen.lib.jaxm.soap;

import java.util.Hashtable;

/**
 * Maps the ids of multi-referenced SOAP values (id="..." / href="#...") to their objects.
 */
public class SOAPIdContainer {

    /**
     * Hashtable rejects null keys and values, so mapObject throws NullPointerException for a null
     * id or object.
     */
    private Hashtable objects = new Hashtable();

    public void mapObject(String id, Object o) {
        objects.put(id, o);
    }

    /** @return  the object mapped to id, or null */
    public Object getReferenced(String id) {
        // Returns null for a null id instead of letting Hashtable.get throw.
        if (id == null) {
            return null;
        }
        return objects.get(id);
    }

}
