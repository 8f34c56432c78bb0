/*
 * Callbacks from Player for state changes, per-second progress on the main thread, and volume.
 */
package hr.cs.aviion.engine;

public interface PlayerListener {
    void onStateChanged(String state);
    void onProgress(long currentTime, long duration, long bufferPosition);
    void onVolumeChanged(int volume);
}
