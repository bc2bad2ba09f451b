package com.zalmefen.boot;

import java.io.File;
import java.security.ProtectionDomain;

/**
 * Class loader which loads classes inside framework
 * <br><br>
 * FrameClassLoader extends FileClassLoader uses for that
 * only jar files. Class includes static method to get
 * the parent (root) classloader it was created with
 */

public final class FrameClassLoader extends FileClassLoader {

    /**
     * Static, and overwritten by every constructor: it holds the parent of the most recently built
     * FrameClassLoader, and it is null until the first one is built.
     */
    private static ClassLoader rootClassLoader;

    //***********************************************************************

    /**
     * Generate FrameClassLoader and load classes from
     * jars that it includes
     *
     * @param parentLoader instance of ClassLoader which
     *                     is a parent for that FrameClassLoader
     * @param directoryName name of directory to read jars from
     * @exception java.lang.IllegalArgumentException if directory name
     *                    specified wrongly
     */

    public FrameClassLoader(ClassLoader parentLoader, String directoryName) {

        super(parentLoader, "Frame ClassLoader");
        // This is set before the directory is checked, so a constructor that throws still replaces
        // the stored root.
        rootClassLoader = parentLoader;
        File dir = new File(directoryName);
        // File.list returns null when the path is not a readable directory. An empty directory
        // gives an empty array and no exception.
        String [] jarNames = dir.list();
        if (jarNames == null)
            throw new IllegalArgumentException("ID000006:Directory with frame jar is wrong");
        for (int i=0; i<jarNames.length; i++) {
            // Names are concatenated, not joined, so directoryName must end with a separator;
            // StartFrame ensures this. Every entry is passed on whatever its extension,
            // subdirectories included.
            jarNames[i] = directoryName + jarNames[i];
        }

        // add built jars to loader
        addJars(jarNames);
    }

    //***********************************************************************

    /**
     * Generate FrameClassLoader and load classes from
     * jars that it includes
     *
     * @param parentLoader instance of ClassLoader which
     *                     is a parent for that FrameClassLoader
     * @param directoryName name of directory to read jars from
     * @param domain domain which must set for classes
     * @exception java.lang.IllegalArgumentException if directory name
     *                    specified wrongly
     */

    public FrameClassLoader(ClassLoader parentLoader, String directoryName, ProtectionDomain domain) {

        super(parentLoader, "Frame ClassLoader", domain);
        rootClassLoader = parentLoader;
        File dir = new File(directoryName);
        String [] jarNames = dir.list();
        if (jarNames == null)
            throw new IllegalArgumentException("ID000006:Directory with frame jar is wrong");
        for (int i=0; i<jarNames.length; i++) {
            jarNames[i] = directoryName + jarNames[i];
        }

        // add built jars to loader

        addJars(jarNames);
    }

    //***********************************************************************

    /**
     * Return the parent loader the last FrameClassLoader
     * was created with
     *
     * @return root instance of ClassLoader for frame
     */

    public static ClassLoader getRootClassLoader() {
        return rootClassLoader;
    }

}
