package com.zalmefen.boot;

import java.security.ProtectionDomain;
import java.util.Vector;

/**
 * Class loader which loads classes from the core
 * framework jar (all framework's managers)
 * <br><br>
 * CoreClassLoader extends FileClassLoader and can
 * load classes from several sources. CoreClassLoader
 * can define set of another classloaders - this is
 * classloaders associated with jars which is not
 * jars of core framework. A class is first looked up
 * in the parent (FrameClassLoader), then in the core
 * jar and finally in the referenced classloaders
 */

public class CoreClassLoader extends FileClassLoader {

    // Classloaders with jars which is not core; each one
    // decides via its filter which classnames it serves
    private Vector refLoaders = new Vector();

    //***********************************************************************

    /**
     * Generate CoreClassLoader and load classes
     * in case of core framework jar
     *
     * @param parentLoader instance of ClassLoader which
     *                     is a parent for that CoreClassLoader
     * @param jarName name of core jar file to load
     *                classes from it
     */

    public CoreClassLoader(ClassLoader parentLoader, String jarName) {
        // The core jar is the only jar this loader reads, so it is wrapped in a one-element array
        // for addJars.
        super(parentLoader, "Core ClassLoader");
        String [] jarNames = new String[1];
        jarNames[0] = jarName;
        addJars(jarNames);
    }

    //***********************************************************************

    /**
     * Generate CoreClassLoader and load classes
     * in case of core framework jar
     *
     * @param parentLoader instance of ClassLoader which
     *                     is a parent for that CoreClassLoader
     * @param jarName name of jar file to load
     *                next classes from it
     * @param domain domain which must set for classes
     */

    public CoreClassLoader(ClassLoader parentLoader, String jarName, ProtectionDomain domain) {
        super(parentLoader, "Core ClassLoader", domain);
        String [] jarNames = new String[1];
        jarNames[0] = jarName;
        addJars(jarNames);
    }

    //***********************************************************************

    /**
     * Add class loader of another jar
     *
     * @param loader new classloader to add to repository
     */

    public void addRefLoader(FileClassLoader loader) {
        // Loaders are asked in the order they were added, so the first one whose filter accepts a
        // name and finds the class wins.
        refLoaders.add(loader);
    }

    //***********************************************************************

    /**
     * Load class named className
     *
     * @param resolve flag - perform resolving of that class or not
     * @param className classname to load
     * @exception java.lang.ClassNotFoundException if class was
     *                      not found
     * @return that loaded class
     */

    public synchronized Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
        // Returning a class this loader already defined avoids defining it a second time, which
        // the JVM rejects with a LinkageError.
        Class c = findLoadedClass(className);

        if (c != null)
            return c;
        try {
            // Parent first: classes the frame loader (or the system loader when there is no
            // parent) can see take precedence over same-named classes in the core jar.
            ClassLoader cl = getParent();
            if (cl == null)
                cl = getSystemClassLoader();
            // The single-argument loadClass is used, so the resolve flag only applies to classes
            // found in the core jar.
            return cl.loadClass(className);
        } catch (ClassNotFoundException cnfException) {
            try {
                c = findClass(className);
                if (resolve)
                    resolveClass(c);
                return c;
            } catch (ClassNotFoundException cnfException1) {
                // A referenced loader is only asked when its filterCheck accepts the name, and a
                // miss there falls through to the next one.
                for (int i = 0; i < refLoaders.size(); i++) {
                    FileClassLoader loader = (FileClassLoader) refLoaders.elementAt(i);
                    try {
                        if (loader.filterCheck(className))
                            return loader.loadClass(className);
                    } catch (ClassNotFoundException cnfException2) {
                        // try the next referenced loader
                    }
                }
                // Reached when no referenced loader is registered or none both accepts and finds
                // the name; the earlier exceptions are dropped.
                throw new ClassNotFoundException(className);
            }
        }
    }

}
