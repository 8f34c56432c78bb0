/*
 * Holds a native format record whose width, height and bitrate are written through abrJNI setters;
 * Java has no getters for them. Ownership and delete follow the same once-only rule as AbrState.
 */
package com.branovex.abr.gen;

public class Format {

    private transient long handle;
    protected transient boolean memOwn;

    protected Format(long handle, boolean ownsHandle) {
        memOwn = ownsHandle;
        this.handle = handle;
    }

    protected static long getCPtr(Format object) {
        return object == null ? 0 : object.handle;
    }

    public void setHeight(long height) {
        abrJNI.Format_height_set(handle, this, height);
    }

    public void setWidth(long width) {
        abrJNI.Format_width_set(handle, this, width);
    }

    @Override
    protected void finalize() {
        delete();
    }

    /**
     * Frees the native record only when owned, then zeroes the handle, so repeated calls do
     * nothing.
     */
    public synchronized void delete() {
        if (handle != 0) {
            if (memOwn) {
                memOwn = false;
                abrJNI.delete_Format(handle);
            }
            handle = 0;
        }
    }

    public Format() {
        this(abrJNI.new_Format(), true);
    }

    public void setBitrate(long bitrate) {
        abrJNI.Format_bitrate_set(handle, this, bitrate);
    }

}
