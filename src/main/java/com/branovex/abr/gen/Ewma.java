package com.branovex.abr.gen;

/**
 * Wrapper of the native exponentially weighted moving average; the native calls in abrJNI take it
 * with its handle.
 */
public class Ewma {

    private transient long swigCPtr;

    protected Ewma(long handle) {
        swigCPtr = handle;
    }
}
