package com.zalmefen.boot;

import java.io.PrintStream;

/**
 * Implements two print streams for syncronious printing
 * in two ways
 * <br><br>
 * DoublePrintStream is used to write into server log
 * files. Each print message is printed to default output
 * and to to specified output
 */

public class DoublePrintStream extends PrintStream {

    /**
     * stream1 is also the stream handed to the superclass, so PrintStream code that writes to its
     * own underlying stream reaches stream1 only.
     */
    protected PrintStream stream1, stream2;

    //***********************************************************************

    /**
     * Create stream with stream1 and stream2 substreams
     * <br><br>
     * NOTE: It only adds second stream to specified one
     * which means that default output stream can be even
     * not initialized/started for working
     *
     * @param s1 first stream
     * @param s2 second stream
     */

    public DoublePrintStream(PrintStream s1, PrintStream s2) {
        // PrintStream rejects a null stream with NullPointerException, so s1 must be non-null; s2
        // is not checked and a null s2 fails on the first write.
        super(s1);
        stream1=s1;
        stream2=s2;
    }

    //***********************************************************************

    /**
     * Perform flush() operation on all streams
     */

    public void flush() {
        // PrintStream methods catch IOException and set an error flag instead of throwing, so a
        // failing stream1 never keeps stream2 from being flushed.
        stream1.flush();
        stream2.flush();
    }

    //***********************************************************************

    /**
     * Perform close() operation on all streams
     */

    public void close() {
        // In StartFrame, stream1 is the previous System.out or System.err, so closing this stream
        // also closes the console stream.
        stream1.close();
        stream2.close();
    }

    //***********************************************************************

    /**
     * Check errors on all streams
     *
     * @return true if one of streams has error
     */

    public boolean checkError() {
        // The || short-circuits: once stream1 reports an error, stream2.checkError is not called,
        // and the flush it performs does not happen.
        return (stream1.checkError() || stream2.checkError());
    }

    //***********************************************************************

    /**
     * Write a single values in two streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param b value to write
     */

    public void write(int b) {
        // Only the low 8 bits of b are written, to each stream in turn.
        stream1.write(b);
        stream2.write(b);
    }

    //***********************************************************************

    /**
     * Write buffer in two output Streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param buf byte arrat to write
     * @param off offset in array
     * @param len length of array
     */

    public void write(byte[] buf, int off, int len) {
        stream1.write(buf, off, len);
        stream2.write(buf, off, len);
    }

    //***********************************************************************

    /**
     * Print boolean value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param b value to write
     */

    public void print(boolean b) {
        // Each type is delegated explicitly because the inherited print methods write to the
        // stream given to super, which is stream1 alone.
        stream1.print(b);
        stream2.print(b);
    }

    //***********************************************************************

    /**
     * Print char value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param c value to write
     */

    public void print(char c) {
        // Each stream converts the value to text on its own, so both outputs receive the same
        // characters.
        stream1.print(c);
        stream2.print(c);
    }

    //***********************************************************************

    /**
     * Print int value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param i value to write
     */

    public void print(int i) {
        stream1.print(i);
        stream2.print(i);
    }

    //***********************************************************************

    /**
     * Print long value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param l value to write
     */

    public void print(long l) {
        stream1.print(l);
        stream2.print(l);
    }

    //***********************************************************************

    /**
     * Print float value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param f value to write
     */

    public void print(float f) {
        stream1.print(f);
        stream2.print(f);
    }

    //***********************************************************************

    /**
     * Print double value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param d value to write
     */

    public void print(double d) {
        stream1.print(d);
        stream2.print(d);
    }

    //***********************************************************************

    /**
     * Print char array f to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param s value to write
     */

    public void print(char[] s) {
        // A null array makes stream1 throw NullPointerException before stream2 is reached.
        stream1.print(s);
        stream2.print(s);
    }

    //***********************************************************************

    /**
     * Print string f to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param s value to write
     */

    public void print(String s) {
        // A null string is printed as "null" to both streams.
        stream1.print(s);
        stream2.print(s);
    }

    //***********************************************************************

    /**
     * Print object f to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param obj value to write
     */

    public void print(Object obj) {
        // Each stream calls String.valueOf on obj separately, so obj.toString runs twice and any
        // side effect or changing result shows up twice.
        stream1.print(obj);
        stream2.print(obj);
    }

    //***********************************************************************

    /**
     * Print line separator to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     */

    public void println() {
        // Each stream writes its own line separator, so both logs keep whole lines.
        stream1.println();
        stream2.println();
    }

    //***********************************************************************

    /**
     * Print boolean value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param x value to write
     */

    public void println(boolean x) {
        stream1.println(x);
        stream2.println(x);
    }

    //***********************************************************************

    /**
     * Print char value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param x value to write
     */

    public void println(char x) {
        stream1.println(x);
        stream2.println(x);
    }

    //***********************************************************************

    /**
     * Print int value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param x value to write
     */

    public void println(int x) {
        stream1.println(x);
        stream2.println(x);
    }

    //***********************************************************************

    /**
     * Print long value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param x value to write
     */

    public void println(long x) {
        stream1.println(x);
        stream2.println(x);
    }

    //***********************************************************************

    /**
     * Print float value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param x value to write
     */

    public void println(float x) {
       stream1.println(x);
        stream2.println(x);
   }

    //***********************************************************************

    /**
     * Print double value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param x value to write
     */

    public void println(double x) {
        stream1.println(x);
        stream2.println(x);
    }

    //***********************************************************************

    /**
     * Print char array value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param x value to write
     */

    public void println(char[] x) {
        // As with print(char[]), a null array throws from stream1 before stream2 is written.
        stream1.println(x);
        stream2.println(x);
    }

    //***********************************************************************

    /**
     * Print string value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param x value to write
     */

    public void println(String x) {
        stream1.println(x);
        stream2.println(x);
    }

    //***********************************************************************

    /**
     * Print object value to output streams
     * <br><br>
     * Reference help for java.io.PrintStream
     *
     * @param x value to write
     */

    public void println(Object x) {
        // Like print(Object), toString runs once per stream.
        stream1.println(x);
        stream2.println(x);
    }
}
