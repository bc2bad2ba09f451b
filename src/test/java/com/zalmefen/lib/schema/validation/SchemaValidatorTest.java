/*
 * Checks that a schema loaded from a file path prints its components to standard output and
 * validates instance files named by path. The sample's valid instance passes and the invalid one
 * throws. Standard output is swapped for a buffer around print() and put back in a finally block,
 * so a failing print cannot leave the JVM writing into the buffer.
 */
package com.zalmefen.lib.schema.validation;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** load, print and validate through file names. */
public class SchemaValidatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadPrintValidate() throws Exception {
        File dir = tmp.getRoot();
        Schemas.writeSample(dir);
        SchemaValidator v = new SchemaValidator();
        v.load(new File(dir, "s.xsd").getPath());

        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on, so every println lands in the buffer before it is read.
        System.setOut(new PrintStream(buf, true));
        try {
            v.print();
        } finally {
            System.setOut(old);
        }
        String printed = buf.toString();
        assertTrue(printed, printed.startsWith("SCHEMA targetNamespace=''"));
        assertTrue(printed, printed.contains("  element name='root'"));

        v.validate(new File(dir, "ok.xml").getPath());
        try {
            v.validate(new File(dir, "bad.xml").getPath());
            // This is reached only if the invalid instance does not throw.
            fail();
        } catch(SchemaValidationException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Schema validation error:"));
            // "blue" is the value of b in bad.xml, and it lies outside the red and green
            // enumeration of the color type.
            assertTrue(e.getMessage(), e.getMessage().contains("blue"));
        }
    }
}
