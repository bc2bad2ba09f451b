package com.zalmefen.boot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.ProtectionDomain;

/**
 * Class loader which loads classes from jar files
 * <br><br>
 * FileClassLoader extends URLClassLoader; the jars are
 * added by the subclasses. Classes are defined with the
 * protection domain given to the constructor
 */

public class FileClassLoader extends URLClassLoader {

    /**
     * Null when the two-argument constructor is used; findClass then leaves class definition to
     * URLClassLoader.
     */
    private ProtectionDomain domain;

    //***********************************************************************

    /**
     * Create FileClassLoader without jars
     *
     * @param parentLoader instance of ClassLoader which
     *                     is a parent for that FileClassLoader
     * @param name name of the loader
     */

    public FileClassLoader(ClassLoader parentLoader, String name) {
        super(name, new URL[0], parentLoader);
    }

    //***********************************************************************

    /**
     * Create FileClassLoader without jars
     *
     * @param parentLoader instance of ClassLoader which
     *                     is a parent for that FileClassLoader
     * @param name name of the loader
     * @param domain domain which must set for classes
     */

    public FileClassLoader(ClassLoader parentLoader, String name, ProtectionDomain domain) {
        super(name, new URL[0], parentLoader);
        this.domain = domain;
    }

    //***********************************************************************

    /**
     * Add jars to the loader; directories are skipped
     *
     * @param jarNames full names of the jar files
     */

    protected void addJars(String[] jarNames) {
        for (int i=0; i<jarNames.length; i++) {
            File file = new File(jarNames[i]);
            // Only directories are skipped; a name that does not exist is not a directory and is
            // still added as a URL.
            if (file.isDirectory())
                continue;
            try {
                // A malformed URL drops only that name; the remaining jars are still added.
                addURL(file.toURI().toURL());
            } catch (MalformedURLException muException) {
                // skip that name
            }
        }
    }

    //***********************************************************************

    /**
     * Check if the class is in the jars of that loader
     *
     * @param className classname to check
     * @return true if the loader has the class file
     */

    public boolean filterCheck(String className) {
        // Searches only this loader's URLs, not the parent; for example "a.b.C" is looked up as
        // "a/b/C.class".
        return findResource(className.replace('.', '/') + ".class") != null;
    }

    //***********************************************************************

    /**
     * Find class named className in the jars and define
     * it with the domain of that loader
     *
     * @param className classname to find
     * @exception java.lang.ClassNotFoundException if class was
     *                      not found
     * @return that defined class
     */

    protected Class findClass(String className) throws ClassNotFoundException {
        // Without a domain, URLClassLoader defines the class under its default protection domain.
        if (domain == null)
            return super.findClass(className);
        URL url = findResource(className.replace('.', '/') + ".class");
        if (url == null)
            throw new ClassNotFoundException(className);
        // Reads the whole class file and defines it under the given domain; an I/O failure becomes
        // ClassNotFoundException with the cause kept.
        try (InputStream in = url.openStream()) {
            byte [] b = in.readAllBytes();
            return defineClass(className, b, 0, b.length, domain);
        } catch (IOException ioException) {
            throw new ClassNotFoundException(className, ioException);
        }
    }

}
