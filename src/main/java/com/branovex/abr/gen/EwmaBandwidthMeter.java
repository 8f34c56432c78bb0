package com.branovex.abr.gen;

/**
 * Wrapper of the native EWMA bandwidth meter; the native calls in abrJNI take it with its handle.
 */
public class EwmaBandwidthMeter extends NativeObject {

    protected EwmaBandwidthMeter(long handle, boolean ownsHandle) {
        super(abrJNI.EwmaBandwidthMeter_SWIGUpcast(handle), ownsHandle);
    }
}
