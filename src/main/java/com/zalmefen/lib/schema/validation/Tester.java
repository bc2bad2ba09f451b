/*
 * Command-line test runner over the current directory. For each .xml file it reads the processing
 * instructions "schema", "expected" and "comment", parses the named schema and the instance, and
 * loads and validates them with one shared validator. It writes one coloured row per file to
 * results.html. initResult must run first, since it opens the writer, and finalizeResult closes
 * it. The row helpers read the current file's schema name, expectation and comment from static
 * fields set in the loop.
 */
package com.zalmefen.lib.schema.validation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class Tester
{
	/**
	 * Only adds an extra header column to the report.
	 */
	private static final boolean USE_XSV = true;

	private static final File dir = new File(".");
	private static FileWriter out;

	private static final String BG = "black";
	private static final String TEXT = "white";

	private static String filenameXSD;
	private static boolean expectedResult;
	private static PIExtractor piExtractor;
	private static String comment;

	/**
	 * Row colours show where a test stopped: missing instructions, DOM construction, schema
	 * loading, or a result that differs from the expected one. Rows that pass use the background
	 * colour.
	 */
	private static final String C_NO_ASSOC = "#666666";		// there is no associated schema or assoc result
	private static final String C_CONSTRUCTION = "#995555";	// DOM trees could not be constructed from the xml or xsd file
	private static final String C_LOADING = "magenta";		// the schema could not be loaded
	private static final String C_NOT_OK = "red";

	/**
	 * Parallel to piData: index 0 is the schema file name, 1 the expected result, 2 the comment.
	 */
	private static final String[] TARGETS = {"schema", "expected", "comment"};
	private static String[] piData = new String[TARGETS.length];
	
	public static void main(String[] args) throws Exception
	{
		piExtractor = new PIExtractor();
		initResult();

		SchemaValidator v = new SchemaValidator();
			
		DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
		bf.setNamespaceAware(true);
		bf.setXIncludeAware(false);
		bf.setExpandEntityReferences(false);
		bf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		bf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		bf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = bf.newDocumentBuilder();
		Document documentXSD, documentXML;
	
		File[] f = dir.listFiles();
		for (int i=0; i<f.length; i++)
		{
			System.out.println("Processing "+f[i]);
			String filename = f[i].getAbsolutePath();
			if (!getExtension(filename).equals(".xml"))
				continue;

			// extract only writes the entries whose target it finds, so clearing the array keeps
			// values from the previous file out of this one.
			Arrays.fill(piData, null);
			piExtractor.extract(filename, TARGETS, piData);
			filenameXSD = piData[0];
			// Only the exact text "1" means the instance should be valid; any other value means it
			// should be rejected.
			expectedResult = "1".equals(piData[1]);
			comment = piData[2] == null ? "" : piData[2];
			if (piData[0] == null || piData[1] == null)
			{
				addResult(filename, "There is no associated schema, or no associated result", C_NO_ASSOC);
				continue;
			}
			
			try
			{
				// The schema name is resolved against the test directory, not against the instance
				// file's location.
				documentXSD = builder.parse(new File(dir, filenameXSD));
				documentXML = builder.parse(f[i]);
			}
			catch(Exception e)
			{
				addResult(filename, "Exception while constructing DOM, "+e.getMessage(), C_CONSTRUCTION);
				continue;
			}

			try
			{
				v.load(documentXSD);
			}
			catch(Exception e)
			{
				addResult(filename, "Exception while loading, "+e, C_LOADING);
				e.printStackTrace();
				continue;
			}
			
			// An exception from validation counts as a "no" result, so it is correct exactly when
			// the expected result is false.
			try
			{
				v.validate(documentXML);
			}
			catch(Exception e)
			{
				if (expectedResult)
				{
					addResult(filename, "Wrong: should be yes, exception is: "+e, C_NOT_OK);
					e.printStackTrace();
					continue;
				}
				else
				{
					addResult(filename, "OK", BG);
					continue;
				}
			}

			if (expectedResult)
			{
				addResult(filename, "OK", BG);
			}
			else
			{
				addResult(filename, "Wrong: should be no", C_NOT_OK);
			}
		}

		finalizeResult();
	}

	/**
	 * Writes a five-cell row: instance name, schema name ("???" if none was found), comment,
	 * expected yes or no, and the message. The two names are turned into file links inside the
	 * test directory.
	 */
	private static void addResult(String filename, String message, String colour) throws IOException
	{
		filename = onlyName(filename);
		String fxsd = (filenameXSD == null) ? "???" : onlyName(filenameXSD);
		out.write("<tr>");

		out.write("<td bgcolor='"+colour+"'><font color='"+TEXT+"'>");
		out.write("<a href='file:"+(new File(dir, filename))+"'>");
		out.write(filename);
		out.write("</a>");
		out.write("</td>");

		out.write("<td bgcolor='"+colour+"'><font color='"+TEXT+"'>");
		out.write("<a href='file:"+(new File(dir, fxsd))+"'>");
		out.write(fxsd);
		out.write("</a>");
		out.write("</td>");

		out.write("<td bgcolor='"+colour+"'><font color='"+TEXT+"'>");
		out.write(comment == null ? "" : comment);
		out.write("</td>");

		out.write("<td bgcolor='"+colour+"'><font color='"+TEXT+"'>");
		out.write(expectedResult ? "yes" : "no");
		out.write("</td>");

		out.write("<td bgcolor='"+colour+"'><font color='"+TEXT+"'>");
		out.write(message);
		out.write("</td>");

		out.write("</tr>");
	}
	
	private static void addXSVResult(String message, String colour)
	{
	}
	
	/**
	 * Keeps the text after the last slash or backslash, whichever comes later. For example,
	 * "C:\t\a.xml" gives "a.xml", and "x.xml" comes back unchanged.
	 */
	private static String onlyName(String filename)
	{
		int slashIndex = filename.lastIndexOf('/');
		int backslashIndex = filename.lastIndexOf('\\');
		
		if (backslashIndex > slashIndex)
			slashIndex = backslashIndex;
		
		if (slashIndex != -1)
			return filename.substring(slashIndex+1);
		else
			return filename;
	}
	
	private static void initResult() throws IOException
	{
		out = new FileWriter(new File(dir, "results.html"));
		out.write("<html>"+
			"<head><title>Schema test results</title></head>"+
			"<body bgcolor="+BG+">"+
			"<h1 align='center'><font color='"+TEXT+"'> Schema test results </font></h1>"+
			"<table bordercolor='#444444' border='1' bgcolor='#444444' align='center'>"+
			"<tr>"+
				"<th bgcolor='"+BG+"'><font color='"+TEXT+"'>XML file</font></th>"+
				"<th bgcolor='"+BG+"'><font color='"+TEXT+"'>Schema file</font></th>"+
				"<th bgcolor='"+BG+"'><font color='"+TEXT+"'>Comment</font></th>"+
				"<th bgcolor='"+BG+"'><font color='"+TEXT+"'>Expected</font></th>"+
				"<th bgcolor='"+BG+"'><font color='"+TEXT+"'>InQMy</font></th>");

		if (USE_XSV)
			out.write("<th bgcolor='"+BG+"'><font color='"+TEXT+"'>XSV</font></th>");

		out.write("</tr>");
	}

	/**
	 * Closes the results table, writes a legend with one entry per failure colour, and closes the
	 * file. It then asks the Windows command shell to open the report.
	 */
	private static void finalizeResult() throws IOException
	{
		out.write("</table>");

		out.write("<h3 align='center'><font color='"+TEXT+"'>Legend</font></h3>");
		out.write("<table align='center'><font color='"+TEXT+"'>");

		out.write("<tr>");
		out.write("<td bgcolor='"+C_NO_ASSOC+"' width='20'>");
		out.write("<td><font color="+TEXT+">There is no schema associated, or no result associated to the xml file");

		out.write("</tr><tr>");
		out.write("<td bgcolor='"+C_CONSTRUCTION+"' width='20'>");
		out.write("<td><font color="+TEXT+">A DOM tree could not be constructed from the xml or xsd file");

		out.write("</tr><tr>");
		out.write("<td bgcolor='"+C_LOADING+"' width='20'>");
		out.write("<td><font color="+TEXT+">The schema file cound not be loaded (probably a schema representation constraint has been violated)");

		out.write("</tr><tr>");
		out.write("<td bgcolor='"+C_NOT_OK+"' width='20'>");
		out.write("<td><font color="+TEXT+">Test failed (it did not produce the result expected: yes or no)");

		out.write("</tr></font></table>");

		out.write("<h4 align='right'><font color='"+TEXT+"'>Sam Sample</font></h3>");
		out.write("</body></html>");
		out.close();

		Runtime.getRuntime().exec("cmd /c explorer "+(new File(dir, "results.html")));
	}

	/**
	 * Returns everything from the last dot, so "/t/a.b.xml" gives ".xml" and a name with no dot
	 * gives "".
	 */
	private static String getExtension(String s)
	{
		int p = s.lastIndexOf('.');
		if (p == -1)
			return "";
		
		return s.substring(p);
	}
}
