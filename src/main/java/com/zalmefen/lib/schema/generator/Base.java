package com.zalmefen.lib.schema.generator;

import com.zalmefen.lib.schema.builtin.BuiltInTypeBase;

/**
 * The base of the generated classes, simple and complex.
 */
public abstract class Base extends BuiltInTypeBase {
}
