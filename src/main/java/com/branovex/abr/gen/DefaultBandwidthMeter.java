/*
 * Wraps a native bandwidth meter: push feeds transfer samples, and the getters read back the
 * estimate, all through abrJNI with this class's own handle. The base class receives an upcast
 * pointer to the same native object and keeps its own ownership state.
 */
package com.branovex.abr.gen;

public class DefaultBandwidthMeter extends NativeObject {

    private transient long handle;

    protected DefaultBandwidthMeter(long handle, boolean ownsHandle) {
        // The base class gets the pointer converted by the upcast call, while this class keeps the
        // original pointer for its own native calls.
        super(abrJNI.DefaultBandwidthMeter_SWIGUpcast(handle), ownsHandle);
        this.handle = handle;
    }

    public void push(long bytesTransferred, long elapsedMs, boolean isCached) {
        abrJNI.DefaultBandwidthMeter_push(handle, this, bytesTransferred, elapsedMs, isCached);
    }

    @Override
    public synchronized void delete() {
        if (handle != 0L) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                abrJNI.delete_DefaultBandwidthMeter(handle);
            }
            handle = 0L;
        }
        super.delete();
    }

    public BitrateInfo getEstimateBitrateInfo() {
        // The returned wrapper owns the native result, so deleting or finalizing it frees that
        // result.
        return new BitrateInfo(abrJNI.DefaultBandwidthMeter_getEstimateBitrateInfo(handle, this), true);
    }

    @Override
    protected void finalize() {
        delete();
    }

    public long getEstimateBps() {
        return abrJNI.DefaultBandwidthMeter_getEstimateBps(handle, this);
    }

    public DefaultBandwidthMeter(Configuration2 config) {
        this(abrJNI.new_DefaultBandwidthMeter(Configuration2.getCPtr(config), config), true);
    }

}
