/*
 * Runs StartFrame as a separate JVM in a temporary run folder holding an empty lib folder and a
 * managers folder with the kernel jar and console_logs.properties. It writes commands to the
 * launcher's input, then checks the exit code and the combined console output. Each test changes
 * the folder or the input before a single launch.
 */
package com.zalmefen.boot;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The launcher as a user starts it, in a run folder with the kernel stand-in. */
public class StartFrameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File run;

    @Before
    public void runFolder() throws Exception {
        // The temporary root is the run folder, so the console.txt written by launch lands inside
        // it too.
        run = tmp.getRoot();
        new File(run, "lib").mkdir();
        File managers = new File(run, "managers");
        managers.mkdir();
        for (String name : new String[] {"zalmefen-kernel.jar", "console_logs.properties"})
            Files.copy(new File("target/run/managers", name).toPath(), new File(managers, name).toPath());
    }

    /** Runs StartFrame in the run folder with stdin then closed; returns its exit code, output in out. */
    private int launch(String stdin, StringBuilder out) throws Exception {
        // newFile fails if the file already exists, so launch can run only once per test.
        File log = tmp.newFile("console.txt");
        // Uses the same Java as the test JVM, with only the compiled launcher classes on the class
        // path.
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", new File("target/classes").getAbsolutePath(), "com.zalmefen.boot.StartFrame");
        // Output goes to a file rather than a pipe, so the child never stalls on an unread buffer.
        pb.directory(run).redirectErrorStream(true).redirectOutput(log);
        Process p = pb.start();
        OutputStream in = p.getOutputStream();
        in.write(stdin.getBytes("US-ASCII"));
        // Closing stdin gives the launcher end of input once it has read the commands.
        in.close();
        if (!p.waitFor(20, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            fail("launcher still running after 20 s: " + new String(Files.readAllBytes(log.toPath())));
        }
        out.append(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
        return p.exitValue();
    }

    @Test
    public void rebootsThenShutsDownAndLogs() throws Exception {
        StringBuilder out = new StringBuilder();
        assertEquals(0, launch("reboot\nshutdown\n", out));
        String s = out.toString();
        int first = s.indexOf("Framework started by Core ClassLoader, rebooted=null");
        int down = s.indexOf("System down. Rebooting");
        int second = s.indexOf("Framework started by Core ClassLoader, rebooted=YES");
        // indexOf gives -1 when a message is missing, so first >= 0 plus the strict order proves
        // all three messages appear, in this order.
        assertTrue(s, first >= 0 && first < down && down < second);

        LocalDate today = LocalDate.now();
        // Month and day are not zero-padded; for example, month 3 gives 3, not 03.
        String prefix = today.getYear() + "_" + today.getMonthValue() + "_" + today.getDayOfMonth() + "_at_";
        File [] logs = new File(run, "logs").listFiles((d, n) -> n.startsWith(prefix) && n.endsWith("_output.log"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("System down. Rebooting"));
    }

    @Test
    public void endOfInputShutsDown() throws Exception {
        StringBuilder out = new StringBuilder();
        assertEquals(0, launch("reboot\n", out));
        assertTrue(out.toString(), out.toString().contains("rebooted=YES"));
    }

    @Test
    public void missingKernelJar() throws Exception {
        assertTrue(new File(run, "managers/zalmefen-kernel.jar").delete());
        StringBuilder out = new StringBuilder();
        assertEquals(0, launch("", out));
        assertTrue(out.toString(), out.toString().contains("Error - ID:000000."));
    }

    @Test
    public void missingJarsFolderEndsTheLauncher() throws Exception {
        // lib was created empty, so delete succeeds.
        assertTrue(new File(run, "lib").delete());
        StringBuilder out = new StringBuilder();
        assertEquals(0, launch("", out));
        assertTrue(out.toString(), out.toString().contains("ID000006"));
    }
}
