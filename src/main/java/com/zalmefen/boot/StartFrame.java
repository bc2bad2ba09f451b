package com.zalmefen.boot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * Used to perform initialization of zalmefen application and
 * procedure of shutting down
 */

final class StartFrame {

    private String jarsDirectoryName;
    private String managersJar;

    private boolean working=true;

    //***********************************************************************

    /**
     * Create start frame-holder for application
     *
     * @param args string of arguments for setting on specified
     *        directory to store jars and manager directory
     */

    StartFrame(String [] args) {

        String separator = File.separator;
        // The default paths are relative to the working directory.
        jarsDirectoryName = "."+separator+"lib"+separator;
        managersJar = "."+separator+"managers"+separator+"zalmefen-kernel.jar";

        for (int i = 0; i < args.length; i++) {
            // A later argument with the same prefix overrides an earlier one; for example,
            // "jars=/opt/x" becomes "/opt/x", and the separator is appended below.
            if (args[i].startsWith("jars=")) {
                jarsDirectoryName = args[i].substring(5);
            } else if (args[i].startsWith("kernel=")) {
                managersJar = args[i].substring(7);
            }
        }

        // This is required because FrameClassLoader appends file names directly to this string.
        if(!jarsDirectoryName.endsWith(File.separator)) {
            jarsDirectoryName = jarsDirectoryName + File.separator;
        }

        // Boolean.getBoolean reads a system property, so the pipe is installed unless
        // -Dredirect.input=true is given.
        if (!Boolean.getBoolean("redirect.input")) {
            PipedSystemInputStream pis = new PipedSystemInputStream();
            pis.start();
        }
        checkLogs();
    }

    //***********************************************************************

    /**
     * Start the application and quit when it is shut down
     *
     * @param args jars=&lt;dir&gt; and kernel=&lt;jar&gt;
     */

    public static void main(String [] args) {
        new StartFrame(args).work();
        // The exit also ends the non-daemon pump thread blocked on the old System.in, which would
        // otherwise keep the JVM alive.
        System.exit(0);
    }

    //***********************************************************************

    /**
     * Sets up logging of console streams to files as configured
     * in console_logs.properties and deletes outdated log files
     */

    private void checkLogs() {
        try {
            Properties logProperties = new Properties();
            // A missing file, a missing key (getProperty gives null) or an unlisted LogDir all end
            // in the catch below, and output stays on the console only.
            try (FileInputStream in = new FileInputStream("."+File.separator+"managers"+File.separator+"console_logs.properties")) {
                logProperties.load(in);
            }
            String logDir = logProperties.getProperty("LogDir");
            File dir = new File(logDir);
            dir.mkdirs();
            if (logProperties.getProperty("LogConsoleStreams").equalsIgnoreCase("YES")) {
                GregorianCalendar calendar = new GregorianCalendar();
                // Fields are not zero-padded; MONTH is zero-based, so 1 is added.
                String dateString = calendar.get(GregorianCalendar.YEAR)+"_"+(calendar.get(GregorianCalendar.MONTH)+1)+"_"+
                    calendar.get(GregorianCalendar.DAY_OF_MONTH)+"_at_"+calendar.get(GregorianCalendar.HOUR_OF_DAY)+"_"+
                    calendar.get(GregorianCalendar.MINUTE)+"_"+calendar.get(GregorianCalendar.SECOND);
                PrintStream output = new PrintStream(new FileOutputStream(logDir+File.separator+dateString+"_output"+".log"));
                PrintStream error = new PrintStream(new FileOutputStream(logDir+File.separator+dateString+"_error"+".log"));
                // The current streams are wrapped, so console output continues alongside the log
                // files.
                System.setOut(new DoublePrintStream(System.out,output));
                System.setErr(new DoublePrintStream(System.err,error));
                // DaysToKeepLogs is multiplied by 86,400,000 ms per day in long arithmetic; for
                // example, 7 gives 604,800,000.
                long comparisonTimestamp=System.currentTimeMillis()-(Long.parseLong(logProperties.getProperty("DaysToKeepLogs"))*1000*60*60*24);
                File [] files = dir.listFiles();
                // Every file in LogDir older than the cutoff is deleted, not only logs; the two
                // files just opened are new and kept.
                for (int i=0; i<files.length; i++) {
                    if (files[i].lastModified()<comparisonTimestamp)
                        files[i].delete();
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    //***********************************************************************

    /**
     * Perform threads creation for framework core to run it
     */

    public void work() {

        while (working) {
            FrameThread frameThread = new FrameThread(this);

            // The thread is started while holding the monitor, and setResult is synchronized, so
            // the result cannot be delivered before wait releases the lock.
            synchronized (this) {
                new Thread(frameThread).start();
                try {
                    wait();
                } catch (InterruptedException iException) {
                    // An interrupt stops the restart loop.
                    working=false;
                }
                if (working) {

                    // when framework thread is quit it means that server is down
                    System.setProperty("ZALMEFEN_SERVER_REBOOTED", "YES");
                    System.out.println("System down. Rebooting");
                    // Each pass builds new class loaders, and the previous ones are no longer
                    // referenced from here.
                    System.gc();
                }
            }
        }
    }

    //***********************************************************************

    /**
     * Name of directory which hold jars to load into
     * server framework
     *
     * @return name of the jars directory
     */

    public String getJarsDirectoryName() {
        return jarsDirectoryName;
    }

    //***********************************************************************

    /**
     * Name of kernel jar to start framework from it
     *
     * @return name of the kernel jar
     */

    public String getManagersJar() {
        return managersJar;
    }

    //***********************************************************************

    public synchronized void setResult(boolean newResult) {
        // true makes work() start a fresh FrameThread with new loaders; false ends the loop and
        // main exits.
        working=newResult;
        this.notify();
    }
}
