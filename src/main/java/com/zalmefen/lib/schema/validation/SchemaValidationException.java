/*
 * Unchecked exception for schema loading and validation failures: it carries a plain message, an
 * id with a description joined as "id (description)", or a wrapped cause.
 */
package com.zalmefen.lib.schema.validation;

import com.zalmefen.lib.xml.util.NestedRuntimeException;

public final class SchemaValidationException extends NestedRuntimeException
{
	protected SchemaValidationException() {}

	protected SchemaValidationException(String message)
	{
		super(message);
	}

	protected SchemaValidationException(String id, String description)
	{
		super(id + " ("+description+")");
	}

	protected SchemaValidationException(Throwable nested)
	{
		super(nested);
	}
}
