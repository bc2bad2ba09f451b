package com.zalmefen.lib.schema.validation;

/**
 * A component with a name.
 */
public interface Named {

    /**
     * For a reference this may be the referenced name (see VAttribute).
     */
    String getName();
}
