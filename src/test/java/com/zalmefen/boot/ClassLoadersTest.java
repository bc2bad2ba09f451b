/*
 * Checks that a FrameClassLoader defines a class from the jars in its folder with the protection
 * domain it is given, and that a CoreClassLoader without its jar throws until a referenced loader
 * holding the class is added.
 */
package com.zalmefen.boot;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.ProtectionDomain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** FrameClassLoader over a jars folder; CoreClassLoader: parent, its jar, then referenced loaders. */
public class ClassLoadersTest {

    private static final String FRAMEWORK = "com.zalmefen.core.Framework";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A jars folder holding a copy of the kernel jar, a text file and a subfolder. */
    private String jarsDir() throws Exception {
        File dir = tmp.newFolder("jars");
        // The kernel jar from the build's run folder provides the class, and the text file and
        // subfolder put non-jar entries beside it.
        Files.copy(new File("target/run/managers/zalmefen-kernel.jar").toPath(), new File(dir, "k.jar").toPath());
        Files.write(new File(dir, "readme.txt").toPath(), "not a jar".getBytes());
        new File(dir, "sub").mkdir();
        return dir.getPath() + File.separator;
    }

    @Test
    public void frameLoaderDefinesWithItsDomain() throws Exception {
        ProtectionDomain pd = new ProtectionDomain(null, null);
        FrameClassLoader frame = new FrameClassLoader(ClassLoader.getSystemClassLoader(), jarsDir(), pd);
        Class c = frame.loadClass(FRAMEWORK);
        // The class must come from the frame loader itself, not from its system parent.
        assertSame(frame, c.getClassLoader());
        assertSame(pd, c.getProtectionDomain());
        assertEquals("Frame ClassLoader", frame.getName());
    }

    @Test
    public void coreLoaderFallsBackToReferencedLoaders() throws Exception {
        String empty = tmp.newFolder("empty").getPath() + File.separator;
        // The frame loader's folder is empty and the jar path doesn't exist, so nothing holds the
        // class yet.
        CoreClassLoader core = new CoreClassLoader(new FrameClassLoader(ClassLoader.getSystemClassLoader(), empty),
                new File(tmp.getRoot(), "none.jar").getPath());
        try {
            core.loadClass(FRAMEWORK);
            fail("loaded without a jar");
        } catch (ClassNotFoundException expected) {
        }
        FrameClassLoader ref = new FrameClassLoader(ClassLoader.getSystemClassLoader(), jarsDir());
        assertFalse(ref.filterCheck("com.zalmefen.core.Absent"));
        core.addRefLoader(ref);
        assertSame(ref, core.loadClass(FRAMEWORK).getClassLoader());
    }
}
