package com.branovex.android.player;

import com.branovex.android.player.tracks.VideoTrackQuality;
import com.google.android.exoplayer2.Format;

/**
 * A listener of format changes.
 */
public interface FormatChangeListener {

  /**
   * Called when a format change event occurs
   *
   * @param newFormat     a new format representing the current track
   * @param trackType     a type of a track changing formats
   * @param bitrate       bitrate of the track
   * @param selectedTrack the quality of the selected track
   */
  public void onFormatChanged(Format newFormat, int trackType, long bitrate, VideoTrackQuality selectedTrack);

  /**
   * Same event without the selected track quality. Neither overload has a body, so implementations
   * must provide both.
   */
  void onFormatChanged(Format newFormat, int trackType, long bitrate);

}
