/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalmefen.lib.schema.validation;

public class VUnique {
}
