/*
 * Gives a bandwidth-meter type whose base object wraps a zero handle it does not own.
 */
package com.branovex.abr.gen;

public class NullDefaultBandwidthMeter extends NativeObject {
    protected NullDefaultBandwidthMeter() {
        super(0, false);
    }
}
