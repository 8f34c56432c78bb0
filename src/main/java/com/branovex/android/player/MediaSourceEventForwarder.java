package com.branovex.android.player;

import com.branovex.android.network.ConnectivityRegainedException;
import com.branovex.android.player.exceptions.DownloadException;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.IOException;

/**
 * A media source listener that forwards the load and format events to the player controller.
 */
class MediaSourceEventForwarder implements MediaSourceEventListener {

  private final PlayerController controller;

  MediaSourceEventForwarder(PlayerController controller) {
    this.controller = controller;
  }

  /**
   * Keeps only the video codecs of the given format.
   */
  private Format filterVideoCodecs(Format format) {
    // Entries are split on commas with any surrounding whitespace, and trailing whitespace is
    // dropped, so "a , b " yields "a" and "b". Kept entries are joined with a bare ",", so keeping
    // both gives "a,b".
    final String codecs = format.codecs;
    String videoCodecs = null;
    if (codecs != null) {
      // Filter out non-video codecs
      final String[] split = codecs.split("(\\s*,\\s*)|(\\s*$)");
      StringBuilder sb = new StringBuilder();
      for (String codec : split) {
        // Only entries that MimeTypes.i maps to C.TRACK_TYPE_VIDEO are kept.
        final int type = MimeTypes.i(codec);
        if (type == C.TRACK_TYPE_VIDEO) {
          if (sb.length() > 0) {
            sb.append(",");
          }
          sb.append(codec);
        }

      }
      videoCodecs = sb.toString();
    }
    // A null codecs string, or one with no video entry, leaves the format unchanged.
    if (videoCodecs != null && !videoCodecs.isEmpty()) {
      format = Format.a(format.id, MimeTypes.e(videoCodecs), videoCodecs, format.bitrate, format.maxInputSize, format.width, format.height, format.frameRate, format.initializationData, format.drmInitData);
    }
    return format;
  }


  @Override
  public void b(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    // Forwards this event as a completed transfer. The second argument is the TrackTypeNames
    // value, not the raw field.
    controller.getEventDispatcher().onTransferCompleted(loadEventInfo.a, com.google.android.exoplayer2.util.Util.getTrackTypeString(mediaLoadData.b), mediaLoadData.a, loadEventInfo.d, mediaLoadData.d, mediaLoadData.c, mediaLoadData.f, mediaLoadData.g, loadEventInfo.b, loadEventInfo.c, loadEventInfo.e, loadEventInfo.f);
  }

  @Override
  public void c(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    // Started events carry fewer values than completed or canceled ones.
    controller.getEventDispatcher().onTransferStarted(loadEventInfo.a, com.google.android.exoplayer2.util.Util.getTrackTypeString(mediaLoadData.b), mediaLoadData.a, mediaLoadData.d, mediaLoadData.c, mediaLoadData.f, mediaLoadData.g, loadEventInfo.e, loadEventInfo.f);
  }

  @Override
  public void b(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    // Only the default branch checks for a null format and strips non-video codecs; the audio and
    // video branches pass the format as is.
    switch (mediaLoadData.b) {
      case C.TRACK_TYPE_DEFAULT:
        if (mediaLoadData.c != null) {
          controller.onVideoFormatChanged(filterVideoCodecs(mediaLoadData.c), mediaLoadData.d, mediaLoadData.f);
        }
        break;
      case C.TRACK_TYPE_AUDIO:
        controller.onAudioFormatChanged(mediaLoadData.c, mediaLoadData.d, mediaLoadData.f);
        break;
      case C.TRACK_TYPE_VIDEO:
        controller.onVideoFormatChanged(mediaLoadData.c, mediaLoadData.d, mediaLoadData.f);
        break;
    }
  }

  @Override
  public void a(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    controller.getEventDispatcher().onTransferCanceled(loadEventInfo.a, com.google.android.exoplayer2.util.Util.getTrackTypeString(mediaLoadData.b), mediaLoadData.a, loadEventInfo.d, mediaLoadData.d, mediaLoadData.c, mediaLoadData.f, mediaLoadData.g, loadEventInfo.b, loadEventInfo.c, loadEventInfo.e, loadEventInfo.f);
  }

  @Override
  public void a(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    // A ConnectivityRegainedException ends here, so no transfer error event is sent for it.
    if (error instanceof ConnectivityRegainedException) {
      // Connectivity regained errors are not reported
      return;
    }
    // The same track type is used for the event and for building the DownloadException.
    final int trackType = com.google.android.exoplayer2.util.Util.getTrackTypeString(mediaLoadData.b);
    controller.getEventDispatcher().onTransferError(loadEventInfo.a, trackType, mediaLoadData.a, loadEventInfo.d, mediaLoadData.d, mediaLoadData.c, mediaLoadData.f, mediaLoadData.g, loadEventInfo.b, loadEventInfo.c, loadEventInfo.e, loadEventInfo.f, DownloadException.fromResponseCode(trackType, error));
  }

  @Override
  public void a(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    int trackType = com.google.android.exoplayer2.util.Util.getTrackTypeString(mediaLoadData.b);
    controller.getEventDispatcher().onDataDiscarded(trackType, mediaLoadData.f, mediaLoadData.g);
  }

  /**
   * The events below are not forwarded.
   */
  @Override
  public void a(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  @Override
  public void b(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  @Override
  public void c(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }
}
