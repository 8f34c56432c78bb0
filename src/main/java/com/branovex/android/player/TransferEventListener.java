package com.branovex.android.player;

import com.branovex.android.player.exceptions.DownloadException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

/**
 * Listener for data transfer events.
 */
public interface TransferEventListener {

  /**
   * Reports data discarded for one track type over the range from startTimeMs to endTimeMs.
   */
  void onDataDiscarded(int type, long startTimeMs, long endTimeMs);

  /**
   * The type argument receives the TrackTypeNames value. Started events carry no timing or byte
   * counts past the request duration.
   */
  void onTransferStarted(DataSpec dataSpec, int type, int trackType, int responseCode, Format format, long startTimeMs, long requestDurationMs, int bytesLoaded, int downloadAttemptCount);

  void onTransferCompleted(DataSpec dataSpec, int type, int trackType, int responseCode, Format format, long startTimeMs, long requestDurationMs, long firstByteDurationMs, long elapsedTime, long lastByteTs, int bytesLoaded, int downloadAttemptCount);

  /**
   * Same argument list as onTransferCompleted, so both can share handling.
   */
  void onTransferCanceled(DataSpec dataSpec, int type, int trackType, int responseCode, Format format, long startTimeMs, long requestDurationMs, long firstByteDurationMs, long elapsedTime, long lastByteTs, int bytesLoaded, int downloadAttemptCount);

  /**
   * Called when a download error occurred.
   *
   * @param dataSpec    Request details.
   * @param trackFormat Format of the track requested
   * @param error       The download error
   */
  void onTransferError(DataSpec dataSpec, int type, int trackType, int trackFormatIndex, Format trackFormat, long startTimeMs, long requestDurationMs, long extractorAnalyzeDuration, long countErrorUpdates, long downloadPerSecond, int downloadedBytes, int downloadAttemptCount, DownloadException error);

  /**
   * Bytes loaded so far of a download, and its total size when known.
   */
  default void onDownloadProgress(int trackType, long downloaded, long total) {
  }
}
