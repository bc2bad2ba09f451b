package com.zalmefen.lib.xml.parser;

/**
 * <p>
 * An error raised while handling parser events.
 * </p>
 */
public class ParserException
        extends Exception
{
}
