/*
 * Runs the validator from the command line. It reads flags and two file paths, parses the XML
 * instance and the schema document into namespace-aware DOM trees, loads the schema into
 * components and validates the instance against it. The results come back as four parallel vectors
 * of contributions, which main filters by augmentation name into either an HTML report or a
 * plain-text list. The HTML report goes to a temporary file that is then opened, or to standard
 * output. The process exits with -1 for bad arguments, 0 for success and 1 for failure.
 */
package com.zalmefen.lib.schema.validator;

import com.zalmefen.lib.schema.components.Loader;
import com.zalmefen.lib.schema.components.Schema;
import com.zalmefen.lib.schema.components.TypeDefinitionBase;
import com.zalmefen.lib.schema.components.impl0.LoaderImpl;
import com.zalmefen.lib.xml.dom.DOM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class CommandLine {
    
    /**
     * Set by -lan and read by errorIdToURL, getSpecBase and getSpecBaseForJavaScript to choose the
     * base of spec links; since it is public and static, it must be set before any link is built.
     */
    public static boolean lan = false;
    
    private static void printUsage() {
        System.out.println("Acme Schema validator, validator-author@mail.example");
        System.out.println();
        System.out.println("Usage: sch [-html [-noopen] [-lan] [-assoc]] [-quiet] filename.xml filename.xsd");
        System.out.println();
        System.out.println("Options:");
        System.out.println("        -astext       Does not produce an HTML summary of the validation outcome");
        System.out.println("                        but prints it as text to the standard output");
        System.out.println("        -quiet        Does not produce any output, only gives the return code");
        System.out.println("        -noopen       Prints the HTML document to the standard output");
        System.out.println("                        instead of to a temporary file");
        System.out.println("        -lan          Links point to a copy of the spec on the local network ");
        System.out.println("                        (this option can be used in Acme Lab only), not on www.w3.org");
        System.out.println("        -noassoc      Does not prints the element-to-type associations that have been ");
        System.out.println("                        made during validation");
        System.out.println("        -nocomponents Does not produces and insert a link to the components graph of the ");
        System.out.println("                        schema (in html format)");
        System.out.println("        -builtin      Generates also the built-in components, which are normally suppressed");
        System.out.println();
        System.out.println("Return code:");
        System.out.println("        -1            Batch arguments are not ok");
        System.out.println("         0            Validation successful");
        System.out.println("         1            Validation failed");
    }

    

    /**
     * Exceptions from parsing, loading or file creation propagate out of main uncaught, so the
     * documented return codes apply only when it reaches one of its System.exit calls.
     */
    public static void main(String[] args) throws Exception {
        String xml = null;
        String xsd = null;
        boolean astext = false;
        boolean quiet = false;
        boolean noopen = false;
        boolean noassoc = false;
        boolean nocomponents = false;
        boolean builtin = false;
        
        // Arguments
        boolean argsOk = true;
        // Flags may appear anywhere; the first other argument is the instance and the second the
        // schema. A third one stops the loop with argsOk false, e.g. 'a.xml b.xsd c'. Any
        // unrecognized argument, even one beginning with a dash, is taken as a file name.
        for(int i=0; i<args.length; i++) {
            String s = args[i];
            if(s.equals("-astext")) {
                astext = true;
            } else if(s.equals("-noopen")) {
                noopen = true;
            } else if(s.equals("-quiet")) {
                quiet = true;
            } else if(s.equals("-lan")) {
                lan = true;
            } else if(s.equals("-noassoc")) {
                noassoc = true;
            } else if(s.equals("-nocomponents")) {
                nocomponents = true;
            } else if(s.equals("-builtin")) {
                builtin = true;
            } else if(xml == null) {
                xml = s;
            } else if(xsd != null) {
                argsOk = false;
                break;
            } else {
                xsd = s;
            }
        }
        argsOk = argsOk && xml!=null && xsd!=null;
        if( ! argsOk) {
            // -quiet suppresses the usage text but not the -1 exit code.
            if( ! quiet) printUsage();
            System.exit(-1);
        }
        
        // Use the bundled JAXP implementations
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "com.zalmefen.lib.jaxp.DocumentBuilderFactoryImpl");
        // These properties are set before DocumentBuilderFactory.newInstance below, which consults
        // the javax.xml.parsers.DocumentBuilderFactory system property to pick its implementation
        // class.
        System.setProperty("javax.xml.parsers.SAXParser", "com.zalmefen.lib.jaxp.SAXParserImpl");
        System.setProperty("javax.xml.parsers.TransformerFactory", "com.zalmefen.lib.jaxp.TransformerFactoryImpl");
        
        // Parse into DOM
        DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required because schema components are matched by namespace URI
        // and local name; setValidating(false) only turns off DTD validation during parsing.
        bf.setValidating(false);
        bf.setNamespaceAware(true);
        DocumentBuilder builder = bf.newDocumentBuilder();
        // DocumentBuilder.parse(String) treats each argument as a URI, and the same builder is
        // reused for both documents, one after the other.
        Document xmlDocument = builder.parse(xml);
        Document xsdDocument = builder.parse(xsd);
        
        // Load the schema
        Loader loader = new LoaderImpl();
        Schema schema = loader.load(xsdDocument);
        
        // Validate the XML instance against the schema
        SchemaValidator validator = new SchemaValidator();
        boolean result = validator.validate(xmlDocument, schema);

        // Output (optional)
        if( ! quiet) {

            // Obtain infoset items
            Vector vLocations = new Vector(); // <Node>
            // Index i of all four vectors describes the same contribution: its DOM node, outcome
            // code, augmentation name and value.
            Vector vOutcomeCodes = new Vector();
            Vector vAugmentationNames = new Vector(); // <String>
            Vector vValues = new Vector(); // <Object>
            validator.getContributionLocations(vLocations);
            validator.getContributionOutcomeCodes(vOutcomeCodes);
            validator.getContributionAugmentationNames(vAugmentationNames);
            validator.getContributionValues(vValues);
            // The count comes from vValues, so the other vectors are expected to hold at least as
            // many entries.
            int nContributions = vValues.size();

            if( ! astext) {
                // HTML output (default)
                File tempFile = null;
                PrintStream out;
                if(noopen) {
                    out = System.out;
                } else {
                    // deleteOnExit removes the report only when the JVM exits normally, which is
                    // why main waits for ENTER before exiting, while a viewer may still be reading
                    // it.
                    tempFile = File.createTempFile("acme", ".html");
                    tempFile.deleteOnExit();
                    out = new PrintStream(new FileOutputStream(tempFile));
                }
                // File.toURL gives file: URLs, used both as link targets and as iframe sources
                // that show the two input documents.
                String xmlURL = new File(xml).toURL().toString();
                String xsdURL = new File(xsd).toURL().toString();
                out.println("<html>");
                out.println("  <head>");
                out.println("    <title>Validator Output</title>");
                out.println("  </head>");
                out.println("  <body bgColor='black' text='gray' alink='#BCC074' link='#BCC074' vlink='#BCC074'>");
                out.println("    <h1 align='center'>Acme XML Schema validator</h1><br></br>");
                out.println("    <table border='1' bordercolor='#446644' width='100%' align='center' cellspacing='0' cellpadding='10'>");
                out.println("      <tr><th width='50%'>XML instance:</th><th width='50%'>Schema Document:</th></tr>");
                out.println("      <tr><th><a href='"+xmlURL+"'>"+xml+"</a></th>"+"<th><a href='"+xsdURL+"'>"+xsd+"</a></th></tr>");
                out.println("      <tr><th><center><iframe width='100%' height='300' src='"+xmlURL+"'></iframe></center></th>"+"<th><center><iframe width='100%' height='300' src='"+xsdURL+"'></iframe></center></th></tr>");
                out.println("    </table>");
                out.println("    <p align='center'>");
                if(result) {
                    out.println("<font color='green'><h1 align='center'>Validation successful</h1></font>");
                } else {
                    out.println("<font color='red'><h1 align='center'>Validation failed</h1></font>");
                }
                out.println("    </p>");
                if( ! nocomponents) {
                    // The components view goes to a second temporary file, linked by its absolute
                    // path from the main report.
                    File tempFile2 = File.createTempFile("acme", ".html");
                    tempFile2.deleteOnExit();
                    PrintStream out2 = new PrintStream(new FileOutputStream(tempFile2));
                    loader.printAsHTML(schema, out2, builtin);
                    out2.close();
                    out.println("<center><b><a accesskey='c' alt='ALT+C' href='"+tempFile2.getAbsolutePath()+"'>Click here to view the components</a></b></center><br><br>");
                }
                if( ! result) {
                    // Print the Errors
                    out.println("    <table border='1' bordercolor='#446644' width='100%' align='center' cellspacing='0'>");
                    out.println("      <font color=white>");
                    out.println("      <tr><th colspan='4'>Errors</td></tr>");
                    out.println("      <tr><th width='3%'>Nr</th><th width='25%'>Schema Error Code</th><th width='40%'>Description</th><th width='30%'>XPath Location in the XML</th></tr>");
                    out.println("      </font>");
                    // counter numbers only the rows actually printed, while i walks every
                    // contribution.
                    for(int i=0, counter=0;    i<nContributions;    i++) {
                        Object an = vAugmentationNames.get(i);
                        if("[schema error code]".equals(an)) {
                            String se = (String) vValues.get(i);
                            // Error code strings become spec anchors: 'cvc-elt.1' links to the
                            // anchor 'cvc-elt' under the base chosen by lan.
                            String seURL = errorIdToURL(se, CommandLine.lan);
                            String sd = "";
                            // An error's description, if any, is expected in the entry right after
                            // it; the i<nContributions-1 check keeps get(i+1) inside the vector
                            // when the error is the last entry.
                            if(i<nContributions-1  &&  vAugmentationNames.get(i+1)=="[zalmefen schema error code desciption]") {
                                sd = (String) vValues.get(i+1);
                            }
                            Node location = (Node) vLocations.get(i);
                            // A contribution without a node is shown as 'unknown'; otherwise
                            // DOM.toXPath renders its location.
                            String sl = location==null  ?  "unknown"  :  DOM.toXPath(location);
                            counter++;
                            out.println("          <tr><td>"+counter+".</td><td><a href='"+seURL+"'>"+se+"</a></td><td>"+sd+"</td><td>"+sl+"</td></tr>");
                        }
                    }
                    out.println("    </table><br></br>");
                }
                if( ! noassoc) {
                    out.println("    <table border='1' bordercolor='#446644' width='100%' align='center' cellspacing='0'>");
                    out.println("      <font color=white>");
                    out.println("      <tr><th colspan='3'>Element -> Type  Associations</td></tr>");
                    out.println("      <tr><th width='3%'>Nr</th><th width='51%'>XML Infoset Item</th><th>Schema Type Definition</th></tr>");
                    out.println("      </font>");
                    for(int i=0, counter=0;    i<nContributions;    i++) {
                        Object an = vAugmentationNames.get(i);
                        // Only [type definition] contributions are listed here, each value cast to
                        // TypeDefinitionBase and shown through its toString.
                        if("[type definition]".equals(an)) {
                            Node location = (Node) vLocations.get(i);
                            TypeDefinitionBase td = (TypeDefinitionBase) vValues.get(i);
                            String std = td.toString();
                            String sl = location==null  ?  "unknown"  :  DOM.toXPath(location);
                            counter++;
                            out.println("          <tr><td>"+counter+".</td>"+"<td>"+sl+"</td>"+"<td>"+std+"</td></tr>");
                        }
                    }
                    out.println("    </table><br></br>");
                }
                out.println("   <br></br><p align='right'><i><a href='mailto:validator-author@mail.example'>Jane Roe</a>, Acme</i><p>");
                out.println("  </body>");
                out.println("</html>");
                // The stream is closed before launching so that the report file is complete. Then
                // an external process is started with the file path, and main does not wait for
                // it.
                if( ! noopen) {
                    out.close();
                    Runtime.getRuntime().exec(new String[] {"explorer", tempFile.getAbsolutePath()});
                }
            } else {
                // Text mode writes straight to standard output and produces no temporary files or
                // components page.
                System.out.println();
                System.out.println(result?"Validation successful" : "Validation failed");
                if(! result) {
                    System.out.println("Errors:");
                    for(int i=0, counter=0;  i<nContributions;  i++) {
                        Object an = vAugmentationNames.get(i);
                        if(an=="[schema error code]") {
                            String se = (String) vValues.get(i);
                            errorIdToURL(se, CommandLine.lan);
                            String sd = "";
                            if(i<nContributions-1  &&  vAugmentationNames.get(i+1)=="[zalmefen schema error code desciption]") {
                                sd = (String) vValues.get(i+1);
                            }
                            Node location = (Node) vLocations.get(i);
                            String sl = location==null ? "unknown" : DOM.toXPath(location);
                            counter++;
                            // Each line reads 'counter. code (description), location', with empty
                            // parentheses when no description follows the code.
                            System.out.println(counter+". "+se+" ("+sd+"), "+sl);
                        }
                    }
                }
            }
        }
        
        // The pause runs only when an HTML report may have been written, keeping temporary files
        // alive until ENTER; System.in.read returns after one byte or at end of input.
        if( ! astext && ! quiet) {
            System.out.print("Press 'ENTER' (temporary files will be cleared) ...");
            System.in.read();
        }

        // Exit status is 0 for a valid instance and 1 otherwise.
        System.exit(result ? 0 : 1);
    }
    
    
    
    private static final String errorIdToURL(String errorId, boolean lan) {
        // Drops everything from the first dot onward, so 'a.b.c' keeps 'a' and an id with no dot
        // is used whole; the spec base chosen by lan is then prefixed.
        int p = errorId.indexOf('.');
        if(p != -1) {
            errorId = errorId.substring(0, p);
        }
        return (lan
               ?  "\\\\spec-host.example\\XML\\Schema\\spec\\1.htm#"
               :  "http://www.w3.org/TR/2001/PR-xmlschema-1-20010330#")
               +errorId;
    }
    
    
    
    /**
     * Returns the same two bases that errorIdToURL prepends, chosen by the static lan flag.
     */
    public static String getSpecBase() {
        return (lan?  "\\\\spec-host.example\\XML\\Schema\\spec\\1.htm#" : "http://www.w3.org/TR/2001/PR-xmlschema-1-20010330#");
    }
    
    
    
    public static String getSpecBaseForJavaScript() {
        // Each backslash of the local-network base is doubled so that, once written inside a
        // JavaScript string literal and unescaped, it yields the same path as getSpecBase. The web
        // base has no backslashes and is unchanged.
        return (lan?  "\\\\\\\\spec-host.example\\\\XML\\\\Schema\\\\spec\\\\1.htm#" : "http://www.w3.org/TR/2001/PR-xmlschema-1-20010330#");
    }      

}
