/*
 * Gives every PlaybackListener callback an empty body, so a subclass overrides only the events it
 * cares about. Each method returns at once and ignores its arguments. The class is abstract, so it
 * has to be subclassed before use.
 */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.BranovexPlayerException;

/**
 * A default implementation of the {@link PlaybackListener} callback with all methods
 * pre implemented as no-ops.
 */
public abstract class AspectRatioListener implements PlaybackListener {
    @Override
    public void onPositionChanged(long positionMillis) {

    }

    @Override
    public void onProgress(long position, long duration) {

    }

    @Override
    public void onVolumeChanged(float volume) {

    }

    @Override
    public void onSeek(long seekPosition) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlaybackStateChanged(PlayerController.PlaybackState state) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Errors delivered here are dropped silently unless a subclass overrides this method. The same
     * holds for warnings at onWarning.
     */
    @Override
    public void onError(BranovexPlayerException e) {

    }

    @Override
    public void onWarning(BranovexPlayerException e) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {

    }

    @Override
    public void onDisplayInfoChanged(DisplayInfo displayInfo, boolean displayAllowed) {

    }

    @Override
    public void onBufferedPosition(long positionMillis) {

    }
}
