/*
 * Keeps ints in an array that starts at 16 slots and doubles whenever it is full; n counts the
 * values stored so far.
 */
package com.zalmefen.lib.schema.util;

/**
 * A growing stack of ints.
 */
public final class StackInt {

    private int[] data;
    private int n;

    public StackInt() {
        data = new int[16];
        n = 0;
    }

    public void push(int x) {
        if (n == data.length) {
            // Capacity doubles from n, so the seventeenth push grows 16 slots to 32.
            int[] tmp = new int[2 * n];
            System.arraycopy(data, 0, tmp, 0, n);
            data = tmp;
        }
        data[n++] = x;
    }

}
