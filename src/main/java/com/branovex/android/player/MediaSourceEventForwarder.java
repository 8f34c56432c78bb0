/*
 * Turns media source load events into calls on the controller's event dispatcher, and format
 * changes into the controller's audio or video format callbacks. The started, completed and
 * canceled load events copy the data spec, track and data type, selection reason, format and media
 * time range, and pass 0 for the attempt count. Their bytesLoaded is narrowed to int by a cast.
 * Errors of type ConnectivityRegainedException are dropped; other errors are wrapped by
 * DownloadException.fromResponseCode. For default-type tracks, a format change first cuts the
 * codec list down to its video codecs.
 */
package com.branovex.android.player;

import com.branovex.android.network.ConnectivityRegainedException;
import com.branovex.android.player.exceptions.DownloadException;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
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
    final String codecs = format.codecs;
    String videoCodecs = null;
    // A format with no codecs string skips filtering and is returned unchanged.
    if (codecs != null) {
      // Filter out non-video codecs
      final String[] split = codecs.split("(\\s*,\\s*)|(\\s*$)");
      StringBuilder sb = new StringBuilder();
      for (String codec : split) {
        // Only entries that MimeTypes.getTrackTypeOfCodec maps to C.TRACK_TYPE_VIDEO are kept.
        final int type = MimeTypes.getTrackTypeOfCodec(codec);
        if (type == C.TRACK_TYPE_VIDEO) {
          // A comma is written only between kept entries, so the result never starts or ends with
          // a separator.
          if (sb.length() > 0) {
            sb.append(",");
          }
          sb.append(codec);
        }

      }
      videoCodecs = sb.toString();
    }
    // If no video codec survives, the string is empty and the original format is returned, not one
    // with an empty codec list.
    if (videoCodecs != null && !videoCodecs.isEmpty()) {
      // The rebuilt format keeps the id, dimensions, frame rate, max input size, initialization
      // data and DRM data. It uses the single bitrate as both average and peak, and takes its
      // sample MIME type from the kept codecs. Fields not set here stay at the builder defaults.
      format = new Format.Builder().setId(format.id).setSampleMimeType(MimeTypes.getMediaMimeType(videoCodecs)).setCodecs(videoCodecs).setAverageBitrate(format.bitrate).setPeakBitrate(format.bitrate).setMaxInputSize(format.maxInputSize).setWidth(format.width).setHeight(format.height).setFrameRate(format.frameRate).setInitializationData(format.initializationData).setDrmInitData(format.drmInitData).build();
    }
    return format;
  }


  @Override
  public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    // Forwards this event as a completed transfer. The second argument is the track type.
    // 2.14.2's LoadEventInfo carries the load duration, the event time and the bytes loaded, but
    // no attempt count (0).
    controller.getEventDispatcher().notifySegmentLoadCompleted(loadEventInfo.dataSpec, mediaLoadData.trackType, mediaLoadData.dataType, loadEventInfo.elapsedRealtimeMs, mediaLoadData.trackSelectionReason, mediaLoadData.trackFormat, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs, loadEventInfo.loadDurationMs, loadEventInfo.elapsedRealtimeMs, (int) loadEventInfo.bytesLoaded, 0);
  }

  @Override
  public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    controller.getEventDispatcher().notifySegmentLoadStarted(loadEventInfo.dataSpec, mediaLoadData.trackType, mediaLoadData.dataType, mediaLoadData.trackSelectionReason, mediaLoadData.trackFormat, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs, (int) loadEventInfo.bytesLoaded, 0);
  }

  @Override
  public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    // Other track types, such as text, produce no callback.
    switch (mediaLoadData.trackType) {
      // Default-type loads may list several codecs, so the format is filtered to its video codecs
      // before being reported as a video change. A null format is skipped here, while the audio
      // and video cases pass the format on as is.
      case C.TRACK_TYPE_DEFAULT:
        if (mediaLoadData.trackFormat != null) {
          controller.onVideoFormatChanged(filterVideoCodecs(mediaLoadData.trackFormat), mediaLoadData.trackSelectionReason, mediaLoadData.mediaStartTimeMs);
        }
        break;
      case C.TRACK_TYPE_AUDIO:
        controller.onAudioFormatChanged(mediaLoadData.trackFormat, mediaLoadData.trackSelectionReason, mediaLoadData.mediaStartTimeMs);
        break;
      case C.TRACK_TYPE_VIDEO:
        controller.onVideoFormatChanged(mediaLoadData.trackFormat, mediaLoadData.trackSelectionReason, mediaLoadData.mediaStartTimeMs);
        break;
    }
  }

  @Override
  public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    controller.getEventDispatcher().notifySegmentLoadCanceled(loadEventInfo.dataSpec, mediaLoadData.trackType, mediaLoadData.dataType, loadEventInfo.elapsedRealtimeMs, mediaLoadData.trackSelectionReason, mediaLoadData.trackFormat, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs, loadEventInfo.loadDurationMs, loadEventInfo.elapsedRealtimeMs, (int) loadEventInfo.bytesLoaded, 0);
  }

  @Override
  public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    if (error instanceof ConnectivityRegainedException) {
      // Connectivity regained errors are not reported
      return;
    }
    final int trackType = mediaLoadData.trackType;
    // Unlike the other load events, the wrapped error is passed after the zero attempt count.
    controller.getEventDispatcher().notifySegmentLoadError(loadEventInfo.dataSpec, trackType, mediaLoadData.dataType, loadEventInfo.elapsedRealtimeMs, mediaLoadData.trackSelectionReason, mediaLoadData.trackFormat, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs, loadEventInfo.loadDurationMs, loadEventInfo.elapsedRealtimeMs, (int) loadEventInfo.bytesLoaded, 0, DownloadException.fromResponseCode(trackType, error));
  }

  @Override
  public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
    int trackType = mediaLoadData.trackType;
    // Discards report only the track type and the media time range.
    controller.getEventDispatcher().notifyDataDiscarded(trackType, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs);
  }

  /**
   * The events below are not forwarded (2.14.2's listener has no period created, released or
   * reading started events).
   */
  public void a(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  public void b(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }

  public void c(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

  }
}
