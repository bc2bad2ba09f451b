/*
 * Renders a schema's component listing as one HTML page. ComponentPrinter first writes its text
 * into a StringWriter. That text is then HTML-escaped and written inside a pre element through a
 * UTF-8 writer over the caller's stream.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Schema;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Prints the top-level components of a schema as an HTML page: the text of ComponentPrinter, escaped, in a pre.
 */
public class ComponentPrinterToHTML {
    public ComponentPrinterToHTML() {
    }

    public void print(Schema schema, OutputStream out, boolean printBuiltIn) {
        StringWriter text = new StringWriter();
        new ComponentPrinter().print(schema, new PrintWriter(text), printBuiltIn);

        PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        w.println("<html>");
        w.println("<head><meta charset=\"UTF-8\"><title>Schema components</title></head>");
        w.println("<body>");
        w.println("<h1>Schema components</h1>");
        w.println("<pre>");
        // The & replacement must come first; running it after the < and > replacements would turn
        // &lt; into &amp;lt;.
        w.print(text.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        w.println("</pre>");
        w.println("</body>");
        w.println("</html>");
        // The writer is flushed, not closed, so the caller still owns out; without the flush the
        // page could stay in the writer's buffer.
        w.flush();
    }
}
