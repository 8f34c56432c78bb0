/*
 * Declares the callbacks a playback observer receives: preparation, volume, video size, position
 * and progress, playback state, errors and warnings, display info, stop, seek, completion and
 * buffered position.
 */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.BranovexPlayerException;

public interface PlaybackListener {

    void onPrepared();

    void onVolumeChanged(final float newVolume);

    void onVideoSizeChanged(int width, int height, float factor);

    void onPositionChanged(long position);

    void onProgress(final long position, final long duration);

    void onPlaybackStateChanged(final PlayerController.PlaybackState playbackState);

    void onError(final BranovexPlayerException e);

    void onDisplayInfoChanged(final DisplayInfo displayInfo, final boolean displayAllowed);

    void onStop();

    void onWarning(final BranovexPlayerException e);

    void onSeek(final long position);

    void onComplete();

    void onBufferedPosition(final long durationUs);

}
