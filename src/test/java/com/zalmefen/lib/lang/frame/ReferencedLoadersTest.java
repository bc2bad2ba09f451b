/*
 * Checks two class loaders that read classes from jar files given by path:
 * MultipleReferencedLoader over several sources and ReferencedJarLoader over one jar. Each test
 * checks that the loader defines the class itself and finds its bytes both as a local and as a
 * general resource. By default the open files are closed again before each call returns, so isOpen
 * and jarFile are checked right after successful and failed loads and lookups. After setMode(200)
 * on a loader built with a TimeContext, the files stay open after a load and must close later with
 * no further calls, which within5s polls for.
 */
package com.zalmefen.lib.lang.frame;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

import com.zalmefen.frame.core.time.TimeContext;

/**
 * MultipleReferencedLoader and ReferencedJarLoader over the kernel stand-in jar, whose class is on no class path
 * and whose package hash is negative.
 */
public class ReferencedLoadersTest {

	/**
	 * Relative path, resolved against the JVM working directory, so every test here needs that jar
	 * at this location.
	 */
	private static final String KERNEL_JAR = "target/run/managers/zalmefen-kernel.jar";
	private static final String FRAMEWORK = "com.zalmefen.core.Framework";
	private static final String RESOURCE = "com/zalmefen/core/Framework.class";

	private static File[] sources() {
		// The first source is a directory that does not exist, so the multiple loader must pass
		// over an unusable source and still find the class in the second one.
		return new File[] {new File("target/no-such-dir"), new File(KERNEL_JAR)};
	}

	@Test
	public void multipleLoaderDefinesAndFinds() throws Exception {
		MultipleReferencedLoader m = new MultipleReferencedLoader("m", sources(), null);
		// The loader returned by getClassLoader must be this very instance, so the class was
		// defined here from the jar and not by another loader.
		assertSame(m, m.loadClass(FRAMEWORK).getClassLoader());
		assertNotNull(m.getLocalResource(RESOURCE));
		assertNotNull(m.getResource(RESOURCE));
		// No mode was set, so the files opened for the load and both lookups must already be
		// closed again.
		assertFalse(m.isOpen);
	}

	@Test
	public void jarLoaderDefinesAndFindsAndClosesPerUse() throws Exception {
		ReferencedJarLoader r = new ReferencedJarLoader("r", KERNEL_JAR, null);
		assertSame(r, r.loadClass(FRAMEWORK).getClassLoader());
		// The field is null straight after the load, so in the default mode the jar is not kept
		// open between calls.
		assertNull(r.jarFile);
		assertNotNull(r.getLocalResource(RESOURCE));
		assertNotNull(r.getResource(RESOURCE));
	}

	/** An absent class, in a known package or not, or an absent resource closes the files opened for the call. */
	@Test
	public void absentNamesCloseTheFilesOpenedForThem() throws Exception {
		MultipleReferencedLoader m = new MultipleReferencedLoader("m", sources(), null);
		ReferencedJarLoader r = new ReferencedJarLoader("r", KERNEL_JAR, null);
		// One name lies in the package the jar does hold and one in a package it lacks, so both
		// failure paths run, and each must close what it opened.
		for (String name : new String[] {"com.zalmefen.core.Absent", "a.b.Absent"}) {
			try {
				m.loadClass(name);
				fail("multiple " + name);
			} catch (ClassNotFoundException expected) {
			}
			assertFalse(name, m.isOpen);
			try {
				r.loadClass(name);
				fail("jar " + name);
			} catch (ClassNotFoundException expected) {
			}
			assertNull(name, r.jarFile);
		}
		// The URL and stream forms of a lookup that finds nothing return null, and neither may
		// leave the jar open.
		assertNull(r.getLocalResource("a/b/c.txt"));
		assertNull(r.jarFile);
		assertNull(r.getLocalResourceAsStream("a/b/c.txt"));
		assertNull(r.jarFile);
	}

	/** Polls for up to 5 s until the check holds. */
	private static boolean within5s(java.util.function.BooleanSupplier check) throws InterruptedException {
		// At most 250 sleeps of 20 ms, so 5 s in total; the check runs once more on return, so a
		// close that happens during the last sleep still counts as success.
		for (int i = 0; i < 250 && !check.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		return check.getAsBoolean();
	}

	@Test
	public void timedModeClosesAfterDisuse() throws Exception {
		ReferencedJarLoader r = new ReferencedJarLoader("r", KERNEL_JAR, null, new TimeContext());
		// setMode(200) switches the loader from closing per call to timed closing, so the jar must
		// still be open right after the load and only close later.
		r.setMode(200);
		r.loadClass(FRAMEWORK);
		assertNotNull(r.jarFile);
		assertTrue(within5s(() -> r.jarFile == null));

		MultipleReferencedLoader m = new MultipleReferencedLoader("m", sources(), null, new TimeContext());
		m.setMode(200);
		m.loadClass(FRAMEWORK);
		// In timed mode the sources stay open after the load, the reverse of the default mode
		// checked in the other tests.
		assertTrue(m.isOpen);
		assertTrue(within5s(() -> !m.isOpen));
	}
}
