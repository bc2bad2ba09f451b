package com.zalmefen.lib.schema.generator;

/**
 * Maps schema types to the generated classes; the generated TypeMappingRegistry extends it.
 */
public abstract class TypeMapping {

    /** @return  the name of the class generated for the type {uri}local, or null */
    public abstract String get(String uri, String local);

}
