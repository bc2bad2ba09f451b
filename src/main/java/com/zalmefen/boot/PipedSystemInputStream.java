/*
 * Reads bytes from a source stream, System.in by default, on its own thread into a circular
 * buffer, and hands them to callers through the InputStream read methods once start() has made it
 * System.in. Readers wait on this object until data arrives. The pump thread waits on the buffer
 * array while the buffer is full. End of input or an IOException sets eof, so waiting readers
 * return -1.
 */
package com.zalmefen.boot;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream for redirecting system input
 */

public class PipedSystemInputStream extends InputStream
                           implements Runnable {

    public static int SIZE=1024;

    protected InputStream source;

    /**
     * Holds at most SIZE-1 bytes, because put blocks at that fill level; pos equal to count
     * therefore always means empty.
     */
    private byte [] buffer = new byte[SIZE];
    /**
     * Next index to read; count is the next index to write.
     */
    private int pos = 0;
    private int count = 0;

    protected Thread thread;

    protected IOException exception = null;

    private boolean eof = false;

    public PipedSystemInputStream() {
        this(System.in);
    }

    public PipedSystemInputStream(InputStream inps) {
        this.source = inps;
    }

    public void start() {
        thread = new Thread(this);
        thread.setName("System.in Thread");
        thread.start();
        // The pump thread is already running when this stream replaces System.in.
        System.setIn(this);
    }

    public synchronized int read() throws IOException {
        if (exception != null) throw exception;
        try {
            while (available()<=0) {
                if (eof) return -1;
                wait();
            }
        } catch (InterruptedException inEx) {
            return -1;
        }
        int res = buffer[pos] & 0xff;
        pos++;
        if (pos>=SIZE) pos=0;
        synchronized(buffer) {
            buffer.notify();
        }
        return res;
    }

    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (exception != null) throw exception;
        try {
            while (available()==0) {
                if (eof) return -1;
                wait();
            }
        } catch (InterruptedException inEx) {
            return -1;
        }
        int cnt = available()<len?available():len;
        // Wrapping read example with SIZE 1024, pos 1020 and cnt 10: 4 bytes come from the end, 6
        // from the start, and pos becomes 6.
        if (pos+cnt>=SIZE) {
            System.arraycopy(buffer,pos,b,off,SIZE-pos);
            System.arraycopy(buffer,0,b,off+(SIZE-pos),pos+cnt-SIZE);
            pos = pos+cnt-SIZE;
        } else {
            System.arraycopy(buffer,pos,b,off,cnt);
            pos += cnt;
        }
        synchronized(buffer) {
            buffer.notify();
        }
        return cnt;
    }

    public int available() {
        if (exception != null) return 0;
          else {
            if (count>=pos) {
                return (count-pos);
            } else {
                // Wrapped case example: count 3 and pos 1020 give 1024-1017 = 7 bytes.
                return (SIZE-(pos-count));
            }
        }
    }

    public void close() throws IOException {
    }

    public void run() {
        byte [] buff=new byte[SIZE];
        try {
            while (true) {
                int res = source.read(buff,0,SIZE);
                if (res>0) {
                    put(buff,res);
                }
                else {
                    // Wakes a blocked reader so it sees eof and returns -1.
                    synchronized(this) { eof = true; notify(); }
                    break;
                }
            }
        } catch (IOException ioEx) {
            exception = ioEx;
            synchronized(this) { eof = true; notify(); }
        }
    }

    private void put(byte b) {
        try {
            // Readers are woken before blocking so a full buffer drains. The check is repeated
            // under the buffer lock, which readers hold when notifying, so a wakeup is not lost.
            while (available()==SIZE-1) {
                synchronized(this) {
                    notify();
                }
                synchronized(buffer) {
                    if (available()==SIZE-1) buffer.wait();
                }
            }
        } catch (InterruptedException inEx) {
            return;
        }
        synchronized(this) {
            buffer[count] = b;
            count++;
            if (count>=SIZE) count = 0;
        }
    }

    private void put(byte[] b, int bcount) {

        for (int i=0;i<bcount;i++) {
            put(b[i]);
        }
        synchronized(this) {
            notify();
        }
    }

}
