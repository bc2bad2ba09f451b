/*
 * Exercises the command-line programs of the validator package. Main runs in-process with standard
 * output captured, while CommandLine and Tester run in a child JVM because they call System.exit.
 * run builds the java command from the current JVM and class path and starts it in the temporary
 * folder with stubs/bin first on PATH. It feeds or closes standard input, then keeps the output
 * and exit code in fields that the tests assert on. Tests that expect an external viewer to be
 * opened read stub-calls.log from the working folder, where the PATH stubs record their calls.
 */
package com.zalmefen.lib.schema.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Main in-process; CommandLine and Tester (they call System.exit) in a child JVM. */
public class ProgramsTest {

  /**
   * A single element r of type xs:int; the validator-level SchemaValidatorTest reuses it.
   */
  static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='r' type='xs:int'/></xs:schema>";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Hold the exit code and standard output of the most recent run.
   */
  private int code;
  private String out;
  /**
   * Passed to the child as java.io.tmpdir; a test may replace it before calling run.
   */
  private String tmpdir = System.getProperty("java.io.tmpdir");

  private File write(File dir, String name, String text) throws Exception {
    File f = new File(dir, name);
    // The Tester tests write into nested folders that do not exist yet.
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), text);
    return f;
  }

  /** Runs a program in tmp with stubs/bin first on PATH; stdin null = closed at once. */
  private void run(String stdin, String program, String... args) throws Exception {
    // The child uses the same JVM and class path as the test, plus the chosen temporary directory.
    List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
        "-Djava.io.tmpdir=" + tmpdir, "-cp", System.getProperty("java.class.path"), "com.zalmefen.lib.schema.validator." + program));
    cmd.addAll(List.of(args));
    // Standard error is discarded, so out holds only standard output.
    ProcessBuilder pb = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectError(ProcessBuilder.Redirect.DISCARD);
    pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
    Process p = pb.start();
    // Closing the stream after the optional write gives the child end of input; a null stdin
    // closes it at once, which the quiet tests rely on.
    try (OutputStream in = p.getOutputStream()) {
      if (stdin != null) in.write(stdin.getBytes());
    }
    // Output is read fully before waitFor, so a full pipe cannot block the child.
    out = new String(p.getInputStream().readAllBytes());
    code = p.waitFor();
  }

  private String stubLog() throws Exception {
    return Files.readString(new File(tmp.getRoot(), "stub-calls.log").toPath());
  }

  private void pair(String xml) throws Exception {
    write(tmp.getRoot(), "t.xsd", XSD);
    write(tmp.getRoot(), "t.xml", xml);
  }

  @Test
  public void mainPrintsTheComponents() throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    System.setOut(new PrintStream(b, true));
    try {
      Main.main(new String[0]);
    } finally {
      System.setOut(old);
    }
    String s = b.toString();
    assertTrue(s, s.contains("OrderType") && s.contains("Qty") && s.contains("order"));
  }

  @Test
  public void astextListsNumberedErrors() throws Exception {
    pair("<r>12x</r>");
    run(null, "CommandLine", "-astext", "t.xml", "t.xsd");
    assertEquals(1, code);
    // The error list must start with the datatype error at /r[1] and hold at least three but fewer
    // than six numbered entries.
    assertTrue(out, out.contains("Validation failed\nErrors:\n1. cvc-datatype-valid (Value does not belong to the "
        + "lexical space of its primitive type definition), /r[1]\n2. "));
    assertTrue(out, out.contains("\n3. ") && !out.contains("\n6. "));
  }

  @Test
  public void noopenPrintsTheHtml() throws Exception {
    pair("<r>12</r>");
    // The newline answers the program's wait for Enter so it can exit.
    run("\n", "CommandLine", "-noopen", "t.xml", "t.xsd");
    assertEquals(0, code);
    assertTrue(out, out.contains("<html>") && out.contains("Validation successful"));
  }

  @Test
  public void defaultModeCallsExplorer() throws Exception {
    pair("<r>12</r>");
    // A folder name with two spaces checks that the page path reaches the viewer unbroken.
    tmpdir = tmp.newFolder("a  b").getPath(); // the page's path has spaces
    run("\n", "CommandLine", "t.xml", "t.xsd");
    assertEquals(0, code);
    // The stub log must name a page under tmpdir whose file name starts with acme and ends in
    // .html; Pattern.quote escapes the path.
    assertTrue(stubLog().matches("explorer: would show " + Pattern.quote(tmpdir) + "/acme.*\\.html\\s*"));
  }

  @Test
  public void quietWithBadArgumentsExits255() throws Exception {
    // Only one of the two file arguments is given: quiet mode still exits with 255 but prints
    // nothing.
    run(null, "CommandLine", "-quiet", "one.xml");
    assertEquals(255, code);
    assertEquals("", out);
  }

  @Test
  public void quietDoesNotWaitForEnter() throws Exception {
    pair("<r>12</r>");
    run(null, "CommandLine", "-quiet", "t.xml", "t.xsd");
    assertEquals(0, code);
    assertEquals("", out);
  }

  @Test
  public void testerWritesResults() throws Exception {
    // On a Unix file system this is a nested folder named d: and below under tmp, which is the
    // child's working directory.
    File d = new File(tmp.getRoot(), "d:/develop/xml2000/tests/schema");
    write(d, "t.xsd", XSD);
    // a.xml is invalid and expects 0, b.xml is valid and expects 1, and c.xml is not well-formed.
    write(d, "a.xml", "<?xml version='1.0'?>\n<?schema t.xsd?>\n<?expected 0?>\n<?comment bad int?>\n<r>12x</r>\n");
    write(d, "b.xml", "<?xml version='1.0'?>\n<?schema t.xsd?>\n<?expected 1?>\n<r>12</r>\n");
    write(d, "c.xml", "<?xml version='1.0'?>\n<?schema t.xsd?>\n<?expected 1?>\n<r>12</x>\n");
    run(null, "Tester");
    assertEquals(0, code);
    String html = Files.readString(new File(d, "results.html").toPath());
    // the not-well-formed file gets its own row and does not stop the others
    assertTrue(html, html.contains("Test success: 66%") && html.contains("a.xml") && html.contains("b.xml"));
    assertTrue(html, html.matches("(?s).*'#995555'.*c\\.xml.*Exception while constructing DOM.*"));
    // The stub records the viewer being opened through cmd /c explorer.
    assertTrue(stubLog().contains("cmd /c explorer: would show ") && stubLog().contains("results.html"));
  }

  @Test
  public void testerRowForFileWithoutPIs() throws Exception {
    File d = new File(tmp.getRoot(), "d:/develop/xml2000/tests/schema");
    // Without processing instructions the file names no schema.
    write(d, "a.xml", "<r>12</r>");
    run(null, "Tester");
    assertEquals(0, code);
    assertTrue(Files.readString(new File(d, "results.html").toPath()).contains("There is no associated schema"));
  }
}
