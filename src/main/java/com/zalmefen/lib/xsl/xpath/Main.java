package com.zalmefen.lib.xsl.xpath;

import com.zalmefen.lib.xml.parser.XMLParser;
import com.zalmefen.lib.xsl.xpath.xobjects.IntArrayIterator;
import com.zalmefen.lib.xsl.xpath.xobjects.XNodeSet;
import com.zalmefen.lib.xsl.xpath.xobjects.XObject;
import com.zalmefen.lib.xsl.xslt.NamespaceManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Demonstration of XPath queries.
 * Check the source code ; it's short!
 */
public class Main
{
	/**
	 * File that has to be opened to get the command
	 */
	static final String PATH_FILE = "c:\\test\\a000_xp.txt";

	/**
	 * Main demo method.
	 */
	public static void main(String[] args) throws Exception
	{
		// Prepare the file to open
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(PATH_FILE)));

		// XPath processor and context, set up by the {file} command
		XPathProcessor xpp = null;
		// Both stay null until a {file} line is read, so a query before that throws a
		// NullPointerException, which the catch below prints before reading goes on.
		XPathContext xpc = null;
		// Bind extension library (for extra functions)
		new TestFunctionLibrary();

		// Repeater for continuous reading and execution
		while(true)
		{
			// Print a separator line
			System.out.println();
			System.out.println("===========================================================================================================================================================");

			// Reading commands
			try
			{
				String q = br.readLine();

				// readLine returns null at end of file; without this test the loop would never
				// end.
				if (q == null || q.startsWith("{end}"))
					return;
				else if(q.startsWith("{file}"))
				{
					// Parse the file
					String xml_filename = q.substring(6).trim();
					// Printed without a newline so that "done" ends up on the same line once
					// parsing succeeds.
					System.out.print("--- Creating DTM through file " + xml_filename);

					// Construct the DTM
					DTM dtm = new DTM();
					DTMFactory dtmfact = new DTMFactory();
					dtmfact.initialize(dtm, new NamespaceManager());
					XMLParser xp = new XMLParser();
					xp.setNamespaces(true);
					xp.parse(xml_filename, dtmfact);
					// Construct the processor
					xpp = new XPathProcessor(dtm);
					// Say OK and take the initial context
					System.out.println("done");
					// Queries run against this context until a {context} command replaces its
					// node.
					xpc = dtm.getInitialContext();
				}
				else if(q.startsWith("{context}"))
				{
					// Execute XPath query
					q = q.substring(9);
					// Evaluate the query
					XNodeSet xns = (XNodeSet)xpp.process((new ETBuilder()).process(q), xpc);
					// Set new context
					xpc.node = xns.firstInDocumentOrder();
					// Done
					System.out.println("Context node set to: [" + xpc.node + "]");
				}
				else if(q.startsWith("{"))
				{
					// Unknown command
					System.out.println("Unrecognized command, " + q);
				}
				else if(!q.trim().equals(""))
				{
					// Execute XPath query
					System.out.println("XPath query: " + q);
					// Evaluate the query
					XObject x = xpp.process((new ETBuilder()).process(q), xpc);
					System.out.println("--- Evaluated to: " + x.toXString());
					// Type 4 is a node-set
					if (x.getType() == 4)
					{
						System.out.print("Iterating: [");
						IntArrayIterator i = ((XNodeSet)x).sensitiveIterator();
						while(i.hasNext())
							System.out.print(" " + i.next());
						System.out.println(" ]");
					}
				}
			}
			catch(Exception e)
			{
				// A failing command only prints its stack trace; the loop carries on with the next
				// line.
				e.printStackTrace();
			}
		}
	}
}
