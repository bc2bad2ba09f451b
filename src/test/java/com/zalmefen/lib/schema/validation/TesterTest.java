package com.zalmefen.lib.schema.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tester in a folder of valid and invalid instances, in a child JVM. */
public class TesterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void batchRun() throws Exception {
        File dir = tmp.getRoot();
        Schemas.writeSample(dir);
        // two files without PIs: with any directory order, one is likely to follow a file with PIs
        Schemas.write(dir, "nopi.xml", "<root id='1'/>");
        Schemas.write(dir, "nopi2.xml", "<root id='1'/>");
        Schemas.write(dir, "broken.xml", "<?schema s.xsd?><?expected 1?>\n<root id='3'><b>red</x></root>\n");
        File log = tmp.newFile("out.log");

        // A child JVM with the test classpath, working in the sample folder, lets the exit code be
        // asserted and keeps the run out of this JVM.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), Tester.class.getName());
        pb.directory(dir);
        // stubs/bin comes first on PATH, so external commands that Tester starts resolve to the
        // stubs rather than to real programs.
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        // Both streams go to the log, which becomes the assertion message if the exit code is not
        // 0.
        pb.redirectErrorStream(true).redirectOutput(log);
        int rc = pb.start().waitFor();
        assertEquals(new String(Files.readAllBytes(log.toPath())), 0, rc);

        String html = new String(Files.readAllBytes(new File(dir, "results.html").toPath()));
        int ok = 0, grey = 0, broken = 0;
        // Rows are split on <tr>; only rows with a file link are results.
        for(String row : html.split("<tr>")) {
            if(!row.contains("<a href"))
                continue; // header and legend
            if(row.contains("broken")) {
                // the not-well-formed file gets its own row and does not stop the others
                assertTrue(row, row.contains("'#995555'") && row.contains("Exception while constructing DOM"));
                broken++;
                continue;
            }
            // Apart from the broken file, no row may show the 'red', 'magenta' or '#995555'
            // colours.
            assertFalse(row, row.contains("'red'") || row.contains("'magenta'") || row.contains("'#995555'"));
            if(row.contains("nopi")) {
                // no schema, comment or expected result of another file
                assertTrue(row, row.contains("'#666666'") && row.contains(">???<") && row.contains(">no<"));
                assertFalse(row, row.contains("s.xsd"));
                grey++;
            } else if(row.contains("'black'") && row.contains(">OK</td>")) {
                ok++;
            }
        }
        assertEquals(html, 2, ok);
        assertEquals(html, 2, grey);
        assertEquals(html, 1, broken);
    }

    @Test
    public void extractOneTarget() throws Exception {
        File f = Schemas.write(tmp.getRoot(), "a.xml", "<?schema s.xsd?><?expected 1?><r/>");
        // extract returns the data of the named processing instruction as text, here "1".
        assertEquals("1", new PIExtractor().extract(f.getAbsolutePath(), "expected"));
    }
}
