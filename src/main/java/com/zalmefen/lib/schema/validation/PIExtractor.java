/*
 * Pulls the data of XML processing instructions out of a file by running the event parser with
 * this object as the handler. In single mode, the first instruction whose target matches stops the
 * parse by throwing the shared signal exception. extract recognises that exception by identity and
 * returns the captured data. In multiple mode the whole file is parsed, and each matching target's
 * data goes into the caller's array at the same index.
 */
package com.zalmefen.lib.schema.validation;

import com.zalmefen.lib.xml.parser.XMLParser;
import com.zalmefen.lib.xml.parser.handlers.EmptyDocHandler;
import com.zalmefen.lib.xml.parser.helpers.CharArray;

public final class PIExtractor extends EmptyDocHandler
{
	private XMLParser parser;
	/**
	 * One instance is reused for every early stop; extract compares by reference, so any other
	 * exception from the parser is rethrown.
	 */
	private Exception signal = new Exception();

	private String target;
	private String data;

	private String[] targetArray;
	private String[] dataArray;

	private int mode;
	private static final int MODE_SINGLE = 1;
	private static final int MODE_MULTIPLE = 2;

	protected PIExtractor() throws Exception
	{
		this.parser = new XMLParser();
	}

	protected String extract(String filename, String target) throws Exception
	{
		this.mode = MODE_SINGLE;
		this.target = target;
		try
		{
			this.parser.parse(filename, this);
		}
		catch(Exception e)
		{
			if (e == this.signal)
				return this.data;
			throw e;
		}
		return null;
	}

	protected void extract(String filename, String[] targetArray, String[] dataArray) throws Exception
	{
		this.mode = MODE_MULTIPLE;
		this.targetArray = targetArray;
		this.dataArray = dataArray;
		try
		{
			this.parser.parse(filename, this);
		}
		catch(Exception e)
		{
			// keeps the instructions read before the error
		}
	}

	public void onPI(CharArray t, CharArray d) throws Exception
	{
		if (this.mode == MODE_SINGLE)
		{
			if (t.equals(this.target))
			{
				this.data = d.getString();
				throw this.signal;
			}
		}
		else
		{
			for (int i=0; i<this.targetArray.length; i++)
			{
				if (t.equals(this.targetArray[i]))
					this.dataArray[i] = d.getString();
			}
		}
	}
}
