package com.zalmefen.lib.xml.util;

/**
 * <p>
 * A runtime exception that may carry its cause.
 * </p>
 */
public class NestedRuntimeException
        extends RuntimeException
{
    /**
     * Carries neither message nor cause; getMessage() returns null.
     */
    public NestedRuntimeException()
    {
    }

    public NestedRuntimeException(String message)
    {
        super(message);
    }

    public NestedRuntimeException(Throwable cause)
    {
        super(cause);
    }
}
