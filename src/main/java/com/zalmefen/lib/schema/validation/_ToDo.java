/*
 * Declares an empty package-visible class with no fields or methods.
 */
package com.zalmefen.lib.schema.validation;

class _ToDo {}
