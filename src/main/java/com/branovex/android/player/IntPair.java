/*
 * Immutable holder for two int values that are set once in the constructor.
 */
package com.branovex.android.player;

public class IntPair {

    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
