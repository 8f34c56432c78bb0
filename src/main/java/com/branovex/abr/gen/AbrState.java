/*
 * Java side of a native state record in which every setter and getter forwards to a static abrJNI
 * call, passing the stored native handle and this object, so no value is kept in Java. Formats are
 * appended through addFormat, which hands over the Format's native pointer. The ownership flag
 * decides whether delete, whether called directly or from finalize, frees the native record or
 * only detaches from it.
 */
package com.branovex.abr.gen;

public class AbrState {

    /**
     * Native pointer; zero means no native record is attached, which is also the state after
     * delete.
     */
    private transient long handle;
    /**
     * True only while this wrapper must free the native record; delete clears it before freeing,
     * so the free happens once.
     */
    protected transient boolean memOwn;

    protected AbrState(long handle, boolean ownsHandle) {
        memOwn = ownsHandle;
        this.handle = handle;
    }

    /**
     * Returns 0 for a null object, so a missing wrapper is passed on as a zero pointer.
     */
    protected static long getCPtr(AbrState object) {
        return object == null ? 0 : object.handle;
    }

    public void setSeeking(boolean seek) {
        abrJNI.State_isSeeking_set(handle, this, seek);
    }

    public long getCurrentBufferSizeMs() {
        return abrJNI.State_currentBufferSizeMs_get(handle, this);
    }

    public void setQualitySwitchCount(int qualitySwitchCount) {
        abrJNI.State_qualitySwitchCount_set(handle, this, qualitySwitchCount);
    }

    public void setLastSegmentDownloadMs(long lastSegmentDownloadMs) {
        abrJNI.State_lastSegmentDownloadMs_set(handle, this, lastSegmentDownloadMs);
    }

    public void setMaxBufferSizeMs(long maxBufferSizeMs) {
        abrJNI.State_maxBufferSizeMs_set(handle, this, maxBufferSizeMs);
    }

    @Override
    protected void finalize() {
        delete();
    }

    public void setNowMs(long nowMs) {
        abrJNI.State_nowMs_set(handle, this, nowMs);
    }

    public void setPlayheadMs(long playheadMs) {
        abrJNI.State_playheadMs_set(handle, this, playheadMs);
    }

    public void setSafeBufferSizeMs(long safeBufferSizeMs) {
        abrJNI.State_safeBufferSizeMs_set(handle, this, safeBufferSizeMs);
    }

    public void setSeekRangeEndMs(long rangeEndMs) {
        abrJNI.State_seekRangeEndMs_set(handle, this, rangeEndMs);
    }

    /**
     * Synchronized so that concurrent calls, including the finalizer, free the native record at
     * most once; a second call finds handle 0 and does nothing. An unowned handle is only zeroed,
     * never freed.
     */
    public synchronized void delete() {
        if (handle != 0) {
            if (memOwn) {
                memOwn = false;
                abrJNI.delete_State(handle);
            }
            handle = 0;
        }
    }

    public void setPlaybackSpeed(double speed) {
        abrJNI.State_playbackSpeed_set(handle, this, speed);
    }

    public void setPreviousBitrateIdx(int bitrate) {
        abrJNI.State_previousBitrateIdx_set(handle, this, bitrate);
    }

    public int getQualitySwitchCount() {
        return abrJNI.State_qualitySwitchCount_get(handle, this);
    }

    public String getTriggerReason() {
        return abrJNI.State_triggerReason_get(handle, this);
    }

    public void setCurrentBufferSizeMs(long bufferSizeMs) {
        abrJNI.State_currentBufferSizeMs_set(handle, this, bufferSizeMs);
    }

    public void setEvaluationCounter(long countValue) {
        abrJNI.State_evaluationCounter_set(handle, this, countValue);
    }

    public void setLastBufferSizeMs(long bufferSizeMs) {
        abrJNI.State_lastBufferSizeMs_set(handle, this, bufferSizeMs);
    }

    /**
     * Allocates a new native record and takes ownership, so delete or finalization frees it.
     */
    public AbrState() {
        this(abrJNI.new_State(), true);
    }

    public void setCurrentBitrateIdx(int bitrate) {
        abrJNI.State_currentBitrateIdx_set(handle, this, bitrate);
    }

    public int getCurrentBitrateIdx() {
        return abrJNI.State_currentBitrateIdx_get(handle, this);
    }

    public void setPlaying(boolean playing) {
        abrJNI.State_isPlaying_set(handle, this, playing);
    }

    public void setAbortedDownloadCount(int abortCount) {
        abrJNI.State_abortedDownloadCount_set(handle, this, abortCount);
    }

    public void setChunkLengthMs(long chunkLengthMs) {
        abrJNI.State_chunkLengthMs_set(handle, this, chunkLengthMs);
    }

    public void setDownloadTimeFactor(double factor) {
        abrJNI.State_downloadTimeFactor_set(handle, this, factor);
    }

    /**
     * Passes both the raw pointer and the Java Format; a null format becomes pointer 0.
     */
    public void addFormat(Format format) {
        abrJNI.State_addFormat(handle, this, Format.getCPtr(format), format);
    }

}
