package com.zalmefen.boot;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;

/**
 * Implements thread with will perform framework starting
 * in it
 * <br><br>
 * FrameThread builds the frame and core classloaders,
 * starts com.zalmefen.core.Framework and reports its result
 * back to StartFrame
 */

public class FrameThread implements Runnable {

    private StartFrame frame;

    //***********************************************************************

    /**
     * Create holder for framework starting
     *
     * @param startFrame instance of StartFrame holder which
     *                   controls whole application work
     */

    public FrameThread(StartFrame startFrame) {
        frame = startFrame;
    }

    public void run() {
        try {
            // create FrameClassLoader for core classes -
            //it will be parent for all core classes loaders

            ClassLoader parentLoader = this.getClass().getClassLoader();

            // first create FrameClassLoader

            CodeSource codeSource=null;
            PermissionCollection perm=null;
            // One policy lookup serves both loaders.
            Policy policy = Policy.getPolicy();
            try {
                // If getCanonicalFile throws or the policy call fails, codeSource and/or perm stay
                // null and the domain is built with those nulls.
                codeSource=new CodeSource(new File(frame.getJarsDirectoryName()).getCanonicalFile().toURL(),
                                                         (Certificate[])null);
                perm=policy.getPermissions(codeSource);
            } catch (Exception e) {
                // continue without code source / permissions
            }
            FrameClassLoader frameLoader=new FrameClassLoader(parentLoader,frame.getJarsDirectoryName(), new ProtectionDomain(codeSource, perm));

            // next create CoreClassLoader

            codeSource=null;
            perm=null;
            try {
                codeSource=new CodeSource(new File(frame.getManagersJar()).getCanonicalFile().toURL(), (Certificate[])null);
                perm=policy.getPermissions(codeSource);
            } catch (Exception e) {
                // continue without code source / permissions
            }
            // The frame loader is the core loader's parent, so frame jars are searched before the
            // core jar.
            CoreClassLoader coreLoader = new CoreClassLoader(frameLoader, frame.getManagersJar(), new ProtectionDomain(codeSource, perm));

            // connect FrameClassLoader to CoreClassLoader
            // and start server

            Class frameworkClass = coreLoader.loadClass("com.zalmefen.core.Framework");
            Class [] classParameters = { ClassLoader.class };
            Constructor constructor = frameworkClass.getConstructor(classParameters);
            // Framework receives the frame loader, not the core loader that defined it.
            Object parameters[] = { frameLoader };
            Object obj = constructor.newInstance(parameters);
            // getDeclaredMethod sees only methods declared on Framework itself, not inherited
            // ones; start must take no arguments and return a Boolean.
            Method targetMethod = frameworkClass.getDeclaredMethod("start", null);
            // A null result makes booleanValue throw NullPointerException, which the
            // RuntimeException branch turns into setResult(false).
            Boolean result = (Boolean) targetMethod.invoke(obj, null);

            // when server is down notify StartFrame

            frame.setResult(result.booleanValue());
        } catch (ClassNotFoundException cnfException) {
            System.out.println("Error - ID:000000. Error in loading com.zalmefen.core.Framework class. Class not found.");
            frame.setResult(false);
        } catch (InstantiationException iException) {
            System.out.println("Error - ID:000001. Error in loading com.zalmefen.core.Framework class. Can't instantiate class.");
            frame.setResult(false);
        } catch (IllegalAccessException iaException) {
            System.out.println("Error - ID:000002. Error in loading framework. Can't access method of com.zalmefen.core.Framework class.");
            frame.setResult(false);
        } catch (NoSuchMethodException nsmException) {
            System.out.println("Error - ID:000003. Error in loading framework. Different version of com.zalmefen.core.Framework class.");
            frame.setResult(false);
        } catch (InvocationTargetException itException) {
            System.out.println("Error - ID:000004. System is halted. Exception is:");
            // The exception thrown inside the Framework constructor or start is unwrapped here, so
            // its own stack trace is printed.
            itException.getTargetException().printStackTrace();
            frame.setResult(false);
        } catch (RuntimeException | Error unchecked) {
            unchecked.printStackTrace();
            frame.setResult(false);
        }
    }
}
