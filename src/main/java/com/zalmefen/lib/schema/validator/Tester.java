/*
 * Runs a batch of schema-validation tests over one directory and writes the outcome as a coloured
 * HTML table. For each .xml file, main reads processing-instruction values naming the schema file,
 * the expected verdict and a comment, then parses both documents, loads the schema and validates.
 * It records one row whose colour marks success or the stage that failed. addResult takes the
 * schema name, expected verdict and comment from static fields that main sets per file, so those
 * must be assigned before each call. initResult must run before any row and finalizeResult last,
 * since it closes the report.
 */
package com.zalmefen.lib.schema.validator;

import com.zalmefen.lib.schema.components.Loader;
import com.zalmefen.lib.schema.components.Schema;
import com.zalmefen.lib.schema.components.impl0.LoaderImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class Tester {

  private static final boolean USE_XSV = true;

  /**
   * Test documents are listed from this directory, and both the schema names taken from the
   * instructions and the results.html report are resolved against it.
   */
  private static final File dir = new File("d:/develop/xml2000/tests/schema/");
  /**
   * Opened by initResult and closed by finalizeResult; every addResult call writes into it.
   */
  private static FileWriter out;

  private static final String BG = "black";
  private static final String TEXT = "white";

  private static String filenameXSD;
  private static boolean expectedResult;
  private static PIExtractor piExtractor;
  private static String comment = "";

  /**
   * Row colours, one per failing stage; finalizeResult prints a legend keyed by the same values,
   * and a success row uses the page background instead.
   */
  private static final String C_NO_ASSOC = "#666666";
  private static final String C_CONSTRUCTION = "#995555";
  private static final String C_LOADING = "magenta";
  private static final String C_NOT_OK = "red";


  private static final String[] TARGETS = {"schema", "expected", "comment"};
  /**
   * Filled by extract in the same order as TARGETS; main reads index 0 as the schema file name, 1
   * as the expected verdict and 2 as the comment.
   */
  private static String[] targetValues = new String[3];

  public static void main(String[] args) throws Exception {

    piExtractor = new PIExtractor();

    initResult();

    SchemaValidator validator = new SchemaValidator();
    Loader loader = new LoaderImpl();

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    DocumentBuilder builder = factory.newDocumentBuilder();

    File[] files = dir.listFiles();

    int successful = 0;
    int total = 0;


    for (int i = 0; i < files.length; i++) {
      System.out.println("Processing " + files[i]);
      String filename = files[i].getAbsolutePath();
      // getExtension keeps the dot and only the last one counts, so 'a.test.xml' qualifies while
      // 'a.xml.bak' is skipped and not counted in total.
      if (!getExtension(filename).equals(".xml"))
        continue;
      total++;

      // Everything from the previous file is cleared first, so a row for a file lacking
      // instructions never shows an earlier file's schema, verdict or comment.
      Arrays.fill(targetValues, null);
      filenameXSD = null;
      expectedResult = false;
      comment = "";
      piExtractor.extract(filename, TARGETS, targetValues);

      // Such a file still counts toward total though it can never succeed, so it lowers the final
      // percentage.
      if (targetValues[0] == null || targetValues[1] == null) {
        addResult(filename, "There is no associated schema, or no associated result", C_NO_ASSOC);
        continue;
      }

      filenameXSD = targetValues[0];
      // Only the exact string 1 means the document should validate; any other value, including 0
      // or true, expects rejection.
      expectedResult = targetValues[1].equals("1");
      comment = targetValues[2] == null ? "" : targetValues[2];

      Document documentXSD;
      Document documentXML;

      try {
        documentXSD = builder.parse(new File(dir, filenameXSD));
        documentXML = builder.parse(files[i]);
      }
      catch (Exception e) {
        addResult(filename, "Exception while constructing DOM, " + e.getMessage(), C_CONSTRUCTION);
        continue;
      }

      Schema schema;
      try {
        schema = loader.load(documentXSD);
      }
      catch (Exception e) {
        addResult(filename, "Exception while loading, " + e, C_LOADING);
        e.printStackTrace();
        continue;
      }

      boolean result;
      try {
        result = validator.validate(documentXML, schema);
      }
      catch (Exception e) {
        addResult(filename, "Exception while validating: " + e, C_NOT_OK);
        e.printStackTrace();
        continue;
      }

      System.out.println(files[i]);

      // A test succeeds when the verdict matches the expectation, so a document expected to fail
      // that is rejected counts as a success.
      if (expectedResult == result) {
        addResult(filename, "OK", BG);
        successful ++;
      }
      else {
        addResult(filename, "Wrong: should be " + (expectedResult ? "yes" : "no"), C_NOT_OK);
      }
    }

    finalizeResult(successful, total);

  }

  private static void addResult(String filename, String message, String colour) throws IOException {
    filename = onlyName(filename);
    // fxsd is written only when filenameXSD is null, where it holds the placeholder ???.
    String fxsd = filenameXSD == null ? "???" : onlyName(filenameXSD);

    out.write("<tr>");
    out.write("<td bgcolor='" + colour + "'><font color='" + TEXT + "'>");
    out.write("<a href='file:" + new File(dir,filename) + "'>");
    out.write(filename);
    out.write("</a>");
    out.write("</td>");

    out.write("<td bgcolor='" + colour + "'><font color='" + TEXT + "'>");
    if (filenameXSD != null) {
      out.write("<a href='file:" + new File(dir,filenameXSD) + "'>");
      out.write(filenameXSD);
      out.write("</a>");
    }
    else {
      out.write(fxsd);
    }
    out.write("</td>");

    out.write("<td bgcolor='" + colour + "'><font color='" + TEXT + "'>");
    out.write(comment);
    out.write("</td>");
    out.write("<td bgcolor='" + colour + "'><font color='" + TEXT + "'>");
    out.write(expectedResult ? "yes" : "no");
    out.write("</td>");
    
    out.write("<td bgcolor='" + colour + "'><font color='" + TEXT + "'>");
    out.write(message);

    out.write("</td>");
    out.write("</tr>");
  }

  private static void addXSVResult(String message, String colour) {

  }

  /**
   * Cuts at the later of the last slash or backslash, so mixed separators work: 'a/b\c.xml' has
   * '/' at 1 and '\' at 3, giving 'c.xml'; a name without separators is returned unchanged.
   */
  private static String onlyName(String filename) {
    int p = filename.lastIndexOf('/');
    int p1 = filename.lastIndexOf('\\');
    if (p1 > p) p = p1;
    if (p != -1) return filename.substring(p + 1);
    return filename;
  }

  /**
   * Creating the FileWriter replaces any earlier report; the table is left open so rows can
   * follow.
   */
  private static void initResult() throws IOException {
    out = new FileWriter(new File(dir, "results.html"));

    out.write("<html>");
    out.write("<head><title>Schema test results</title></head>");
    out.write(
        "<body bgcolor=" + BG + " link='#6666FF' vlink='#6666FF' alink='#6666FF' >");

    out.write("<h1 align='center'><font color='" + TEXT + "'> Schema test results </font></h1>");
    out.write("<table bordercolor='#444444' border='1' bgcolor='#444444' align='center'>");

    out.write("<tr><th bgcolor='" + BG + "'><font color='" + TEXT + "'>XML file</font></th>" +
              "<th bgcolor='" + BG + "'><font color='" + TEXT + "'>Schema file</font></th>" +
              "<th bgcolor='" + BG + "'><font color='" + TEXT + "'>Comment</font></th>" +
              "<th bgcolor='" + BG + "'><font color='" + TEXT + "'>Expected</font></th>" +
              "<th bgcolor='" + BG + "'><font color='" + TEXT + "'>Examplesoft</font></th>" +
              "<th bgcolor='" + BG + "'><font color='" + TEXT + "'>XSV</font></th>" +
              "</tr>");
  }

  private static void finalizeResult(int successful, int total) throws IOException {
    out.write("</table>");
    // Integer division truncates the rate, so 2 successes out of 3 give 200/3 = 66%; a total of 0
    // prints 0 instead of dividing by zero.
    out.write("<h1 align=center><font color='" + TEXT + "'>Test success: " + (total == 0 ? 0 : (successful * 100) / total) + "%</font></h1><br><br>");
    out.write("<h3 align='center'><font color='" + TEXT + "'>Legend</font></h3>");
    out.write("<table align='center'><font color='" + TEXT + "'>");
    out.write("<tr><td bgcolor='" + C_NO_ASSOC + "' width='20'>" +
              "<td><font color=" + TEXT + ">There is no schema associated, or no result associated to the xml file");

    out.write("</tr><tr><td bgcolor='" + C_CONSTRUCTION + "' width='20'>" +
              "<td><font color=" + TEXT + ">A DOM tree could not be constructed from the xml or xsd file");

    out.write("</tr><tr><td bgcolor='" + C_LOADING + "' width='20'>" +
              "<td><font color=" + TEXT + ">The schema file cound not be loaded (probably a schema representation constraint has been violated)");

    out.write("</tr><tr><td bgcolor='" + C_NOT_OK + "' width='20'>" +
              "<td><font color=" + TEXT + ">Test failed (it did not produce the result expected: yes or no)");

    out.write("</tr></font></table>");
    out.write("<h4 align='right'><font color='" + TEXT + "'>Jane Doe</font></h3>");
    out.write("</body></html>");
    out.close();

    // Launched through the Windows command shell to show the finished report; the started process
    // is not waited for.
    Runtime.getRuntime().exec("cmd /c explorer " + new File(dir, "results.html"));
  }

  /**
   * Returns the text from the last dot inclusive, or an empty string; the dot may lie in a
   * directory name, so 'dir.v2/readme' gives '.v2/readme', which is not .xml.
   */
  private static String getExtension(String s) {
    int p = s.lastIndexOf('.');
    if (p == -1) return "";
    return s.substring(p);
  }

}
