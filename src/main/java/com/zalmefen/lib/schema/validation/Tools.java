/*
 * Non-instantiable class with a private constructor and no other members.
 */
package com.zalmefen.lib.schema.validation;

public final class Tools
{
	private Tools() {}
}
