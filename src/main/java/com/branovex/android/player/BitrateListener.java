package com.branovex.android.player;

import com.branovex.android.player.tracks.VideoTrackQuality;
import com.google.android.exoplayer2.Format;

/**
 * Told when the selected video or audio format, and so its bitrate, changes.
 */
public interface BitrateListener {

    void onVideoBitrateChanged(Format format, int trackSelectionReason, long mediaTimeMs, VideoTrackQuality quality);

    void onAudioBitrateChanged(Format format, int trackSelectionReason, long mediaTimeMs);
}
