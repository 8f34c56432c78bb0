package com.branovex.android.player;

import android.os.SystemClock;

import com.branovex.abr.gen.AbrState;
import com.branovex.abr.gen.BitrateInfo;
import com.branovex.abr.gen.CommonAbr;
import com.branovex.abr.gen.Configuration2;
import com.branovex.android.PlayerSDK;
import com.branovex.android.PlayerUtils;
import com.branovex.utils.Logger;
import com.branovex.utils.StringUtil;
import com.branovex.utils.TimeUtil;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Util;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class VideoTrackSelection extends com.google.android.exoplayer2.trackselection.BaseTrackSelection {
  private volatile boolean abortLoad;

  @Override
  public boolean shouldCancelChunkLoad(long playbackPositionUs, com.google.android.exoplayer2.source.chunk.Chunk loadingChunk,
      java.util.List<? extends com.google.android.exoplayer2.source.chunk.MediaChunk> queue) {
    boolean abort = abortLoad;
    abortLoad = false;
    return abort;
  }

  private final Algorithm algorithm;
  private final boolean[] blacklist;
  private final SelectionSource source;
  /**
   * Index -1 means nothing is chosen yet. The constructor evaluates the algorithm only while the
   * index is negative.
   */
  private Decision currentDecision = new Decision(-1, 0, "", -1);
  /**
   * True after evaluateQueueSize(long, List) made a decision. It makes the next update keep that decision. It is
   * reset whenever the whole queue is kept.
   */
  private boolean evaluatingQueue = false;

  /**
   * @param group The {@link TrackGroup} to which the selected tracks belong.
   * @param tracks The indices of the selected tracks within the {@link TrackGroup}.
   * @param source A source to look up different parameters at runtime
   * @param externalBandwidthMeter a bandwidth meter shared with all components of the player. The selection might replace it
   *
   */
  private VideoTrackSelection(TrackGroup group, int[] tracks, SelectionSource source,
      BandwidthMeter externalBandwidthMeter) {
    super(group, tracks);
    this.source = source;
    this.blacklist = new boolean[tracks.length];
    Algorithm algorithm;
    // Determine the algorithm we want to use
    AbrConfiguration abrConfiguration = source.getAbrConfig();
    // We can already determine the suggested algorithm now for ABR etc, therefore we create the algorithm beforehand.
    switch (abrConfiguration.method) {
      case 2: {
        algorithm = new IteratingAlgorithm(this);
      }
      break;
      case 3: {
        algorithm = new FlipAlgorithm(this);
      }
      break;
      case 4: {
        algorithm = new CabrAlgorithm(this, externalBandwidthMeter);
      }
      break;
      default: {
        algorithm = new BandwidthAlgorithm(this, externalBandwidthMeter);
      }
      break;
    }
    // Check if we are during trickplay, then wrap the algorithm with the trickplay algorithm
    ManualSelection trickplaySelection = source.getManualSelection();
    if (trickplaySelection != null) {
      algorithm = new TrickplayAlgorithm(this, trickplaySelection, algorithm);
    }
    this.algorithm = algorithm;
    // If there are trickplay selections, we do them independently
    if (trickplaySelection != null) {
      // A trickplay decision (reason 4) takes precedence. The manual selection and
      // keepInitialSelection are not applied.
      this.currentDecision = ((TrickplayAlgorithm) this.algorithm).createTrickplayDecision();
      // Nothing to do
      return;
    }
    // An unmatched manual format yields -1, which falls through to the algorithm below.
    if (abrConfiguration.manualSelection != null) {
      this.currentDecision = new Decision(findManualTrackIndex(abrConfiguration), 2,
          "", -1);
    }

    if (this.currentDecision.index < 0) {
      // The first evaluation has no position, buffer or iterators. Long.MIN_VALUE stands for the
      // current time.
      currentDecision = this.algorithm.evaluate(0, 0, Long.MIN_VALUE, null);
    }
    // Relabelling with reason 2 makes updateSelectedTrack(...) hold this index instead of evaluating again, and
    // makes evaluateQueueSize(long, List) keep the whole queue.
    if (abrConfiguration.keepInitialSelection) {
      // We have to set the initial selection differently...
      currentDecision = currentDecision.withReason(2, "Keep-Initial");
    }
  }

  private BandwidthMeter getBandwidthMeter() {
    return algorithm.getBandwidthMeter();
  }

  // Updates the selected track
  @Override
  public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
    // Check if we'll be disabled anyway
    boolean manual = false;
    AbrConfiguration abrConfig = source.getAbrConfig();
    // The decision is held without evaluation only while the config still has a manual selection
    // or keepInitialSelection. Otherwise a reason-2 decision is evaluated normally.
    if (currentDecision.reason == 2) {
      if (abrConfig.manualSelection != null || abrConfig.keepInitialSelection) {
        manual = true;
        // Skip this because our outer algorithm or the selection handles the changes for this
        logSelection(bufferedDurationUs);
        PlayerController ctrl = source.controller;
        // Notify event
        if (ctrl != null) {
          ctrl.getEventDispatcher().notifyQualityChanged(ctrl, currentDecision.index, currentDecision.reason, "Manual Selection", bufferedDurationUs, currentDecision.bitrate < 0 ? abrConfig.maxInitialBitrate : currentDecision.bitrate);
        }
      }
    }
    if (!manual) {
      long nowRealtime = SystemClock.elapsedRealtime();
      // Check if we have to forcefully choose the old track again
      if (!evaluatingQueue) {
        // When we are not evaluating the queue, force choose another one,
        // otherwise keep the last decision we made and ignore the state of the buffer and iterator
        currentDecision = algorithm.evaluate(playbackPositionUs, bufferedDurationUs, nowRealtime, mediaChunkIterators);
      }
      // Ensure blocking and blacklisting are respected
      // If the selected track is blocked or blacklisted, pick the nearest allowed track with a higher
      // bitrate, otherwise the nearest allowed track with a lower bitrate.
      int nominalIndex = currentDecision.index;
      // The first loop keeps the last allowed index at or above nominalIndex in quality, the
      // closest higher one. Example: nominal 3 with tracks 1 and 2 allowed gives 2. If none is
      // allowed, the second loop takes the first allowed lower-quality track. If nothing is
      // allowed, the decision is left as is.
      if (isBlacklisted(nominalIndex) || isBlacklisted(nominalIndex, nowRealtime)) {
        int topSelectedIndex = -1;
        for (int i = 0; i <= nominalIndex; i++) {
          if (!isBlacklisted(i) && !isBlacklisted(i, nowRealtime)) {
            topSelectedIndex = i;
          }
        }
        if (topSelectedIndex < 0) {
          for (int i = nominalIndex; i < length(); i++) {
            if (!isBlacklisted(i) && !isBlacklisted(i, nowRealtime)) {
              topSelectedIndex = i;
              break;
            }
          }
        }
        if (topSelectedIndex >= 0 && topSelectedIndex < length()) {
          // We actually can handle it by choosing a good alternative
          currentDecision = currentDecision.withIndex(topSelectedIndex, "Current selection blacklisted switch from " + nominalIndex + " to " + topSelectedIndex);
        }
      }
      logSelection(bufferedDurationUs);
      PlayerController ctrl = source.controller;
      // Notify event
      if (ctrl != null) {
        PlayerEventDispatcher eventDispatcher = ctrl.getEventDispatcher();
        // A negative bitrate marks a decision made without a measured estimate, so
        // maxInitialBitrate is reported instead.
        eventDispatcher.notifyQualityChanged(ctrl, currentDecision.index, currentDecision.reason, currentDecision.description, bufferedDurationUs, currentDecision.bitrate < 0 ? abrConfig.maxInitialBitrate : currentDecision.bitrate);
      }
    }
  }

  // Selected index
  @Override
  public int getSelectedIndex() {
    return currentDecision.index;
  }

  // Enable
  @Override
  public void enable() {
    super.enable();
    this.algorithm.onEnable();
  }

  /**
   * Out-of-range indices, including -1, count as blacklisted, so an undecided index is always
   * replaced when an alternative exists.
   */
  /** The track selector blocks formats whose licence is unusable through the same list. */
  void setBlocked(int i, boolean blocked) {
    blacklist[i] = blocked;
  }

  boolean isBlacklisted(int i) {
    if (i >= 0 && i < blacklist.length) {
      return blacklist[i];
    } else {
      return true;
    }
  }

  // Selection reason
  @Override
  public int getSelectionReason() {
    return currentDecision.reason;
  }

  // Disable
  @Override
  public void disable() {
    super.disable();
    this.algorithm.onDisable();
  }

  /**
   * Marks the track at the given index as blacklisted or not.
   */
  void setBlacklisted(int i, boolean shouldBlacklist) {
    // Out-of-range indices are ignored.
    if (i >= 0 && i < blacklist.length) {
      blacklist[i] = shouldBlacklist;
    }
  }

  // Selection data
  @Override
  public Object getSelectionData() {
    return null;
  }

  // Discontinuity
  @Override
  public void onDiscontinuity() {
  }

  // Evaluates how many chunks of the queue are kept
  @Override
  public int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue) {
    // If no algorithm wants to evaluate the current tracks
    if (queue.isEmpty() || currentDecision.reason == 2) {
      evaluatingQueue = false;
      return queue.size();
    }
    // Get the config
    AbrConfiguration abrConfiguration = source.getAbrConfig();
    // Consider the playback speed
    float speed = source.getPlaybackSpeed();
    // Create a duration dependent on the playback speed
    int chunkCount = queue.size();
    MediaChunk lastChunk = queue.get(chunkCount - 1);
    long availableDuration = Util.getMediaDurationForPlayoutDuration(lastChunk.endTimeUs - playbackPositionUs, speed);
    // If less than minDurationToRetainAfterDiscardUs is queued, nothing is discarded or
    // re-evaluated.
    if (availableDuration < abrConfiguration.minDurationToRetainAfterDiscardUs) {
      evaluatingQueue = false;
      return chunkCount;
    }
    // Evaluate the flavor now
    currentDecision = algorithm.evaluate(playbackPositionUs, availableDuration, SystemClock.elapsedRealtime(), null);
    // Remember that we are evaluating the queue now
    evaluatingQueue = true;
    Format formatCurrentlySelected = getFormat(currentDecision.index);
    if (currentDecision.reason == 2) {
      return chunkCount;
    }
    // Iterate from the front, as soon as we found a chunk with lower quality after min duration, abort
    for (int i = 0; i < chunkCount; i++) {
      MediaChunk chunk = queue.get(i);
      Format format = chunk.trackFormat;
      // See if the current format is blacklisted
      int chunkIndex = this.indexOf(format);
      if (chunkIndex != -1 && isBlacklisted(chunkIndex)) {
        Logger.debug("VideoTrackSelection", "Disabled track: reduced queue size from " + queue.size() + " to " + i);
        return i;
      }
      long chunkDuration = chunk.startTimeUs - playbackPositionUs;
      chunkDuration = Util.getMediaDurationForPlayoutDuration(chunkDuration, speed);
      if (chunkDuration < abrConfiguration.minDurationToRetainAfterDiscardUs) {
        // Too close to the playhead to be discarded
        continue;
      }
      // A chunk is discarded only if its bitrate and its height are both below the current
      // selection's, and its dimensions are known and below 1280x720 (width o and height p, as
      // toAbrFormat reads them). Example: selected 1920x1080, queued 960x540 at a lower bitrate
      // discards from here on. A 1280x720 chunk is kept because 720 is not below 720.
      if (format.bitrate < formatCurrentlySelected.bitrate && format.height != -1 && format.height < 720
        && format.width != -1 && format.width < 1280 && format.height < formatCurrentlySelected.height) {
        // This chunk has a lower quality, discard from here on
        return i;
      }
    }
    return chunkCount;
  }

  /**
   * Searches for the manual selection format within the track group
   * @param abrConfiguration the configuration holding the manual selection
   * @return the index if there is a match or -1 if can not be found
   */
  private int findManualTrackIndex(AbrConfiguration abrConfiguration) {
    if (abrConfiguration.manualSelection == null) {
      return -1;
    }
    // The first matching track wins, so duplicates resolve to the highest-quality index.
    for (int i = 0; i < length; i++) {
      Format trackFormat = getFormat(i);
      if (isSameFormat(abrConfiguration.manualSelection, trackFormat)) {
        return i;
      }
    }
    Logger.warn("VideoTrackSelection", "No format matches manual format selection: " + describeFormat(abrConfiguration.manualSelection));
    return -1;
  }

  /**
   * Checks if the current manual selection should be replaced by the new format.
   *
   * @param newFormat The new format the algorithm wants to switch to
   * @param newReason The new reason for switching
   * @return false if no manual selection is active or the new format equals the selected one, otherwise true
   */
  boolean shouldReplaceFormat(Format newFormat, int newReason) {
    if (getSelectionReason() != 2) {
      // Without a manual selection nothing is replaced
      return false;
    } else {
      // Continue only if both selections have the manual override reason
      if (newFormat == null || newReason != 2) {
        return true;
      }
      // Check whether the selected format equals the new one
      if (Util.areEqual(newFormat, getSelectedFormat())) {
        return false;
      }
      return true;
    }

  }


  /**
   * Compares two formats for equality of dimensions, bitrate, codecs and frame rate
   *
   *
   * @param f1 stream format to compare to the one under evaluation
   * @param f2 stream format to be compared
   * @return true if the elements match, otherwise false
   */
  static boolean isSameFormat(Format f1, Format f2) {
    // Exact comparison of width, height, bitrate, f and frame rate. Frame rates must match bit for
    // bit under ==. Both arguments must be non-null.
    if (f1.width == f2.width && f1.height == f2.height &&
      f1.bitrate == f2.bitrate &&
      Util.areEqual((Object) f1.codecs, (Object) f2.codecs) &&
      f1.frameRate == f2.frameRate) {
      return true;
    }
    return false;
  }

  private void logSelection(long bandwidth) {
    AbrConfiguration abrConfiguration = source.getAbrConfig();
    BufferLoadControl lc = source.getLoadControl();
    Locale l = Locale.ENGLISH;
    String msg = StringUtil.format(l, "Track selection [T: %s (%s)] [BT: %s] [BM: %s] [BE: %s] [SB: %s/%s] [I: %d/%d] [F: %s]",
      PlayerUtils.switchReasonName(currentDecision.reason), currentDecision.description,
      describeBandwidth(bandwidth, lc),
      describeBuffer(lc),
      describeInitialState(currentDecision.bitrate, abrConfiguration),
      StringUtil.formatDuration(abrConfiguration.minDurationForQualityIncreaseUs, TimeUnit.MICROSECONDS), StringUtil.formatDuration(abrConfiguration.maxDurationForQualityDecreaseUs, TimeUnit.MICROSECONDS),
      currentDecision.index, tracks.length,
      describeFormat(getSelectedFormat()));
    Logger.info("VideoTrackSelection", msg);
  }

  private static String describeFormat(Format format) {
    if (format == null) {
      return ("Format{null}");
    }
    String s = StringUtil.format(Locale.ENGLISH, "%dx%d @ %s %s %.2f fps",
      format.width,
      format.height,
      StringUtil.formatBitrate(format.bitrate),
      format.codecs,
      format.frameRate);
    return s == null ? "" : s;
  }

  private static String describeBandwidth(long currentBandwidth, BufferLoadControl lc) {
    if (lc != null) {
      String bandwidthDescription = String.format("C:%s|Min:%s|Max:%s", StringUtil.formatDuration(currentBandwidth, TimeUnit.MICROSECONDS),
        StringUtil.formatDuration(lc.getLowWatermarkUs(), TimeUnit.MICROSECONDS),
        StringUtil.formatDuration(lc.getHighWatermarkUs(), TimeUnit.MICROSECONDS));
      return bandwidthDescription;
    } else {
      String bandwidthDescription = String.format("C:%s", StringUtil.formatDuration(currentBandwidth, TimeUnit.MICROSECONDS));
      return bandwidthDescription;
    }
  }

  private static String describeBuffer(BufferLoadControl lc) {
    String bufferDescription = null;
    if (lc != null && lc.getAllocator() != null) {
      int targetSize = lc.getTargetBufferSize();
      // Double division, so a zero target size yields Infinity or NaN instead of throwing.
      bufferDescription = StringUtil.format(Locale.ENGLISH, "%.2f%% C:%s|T:%s", (((double) ((com.google.android.exoplayer2.upstream.DefaultAllocator) lc.getAllocator()).getTotalBytesAllocated()) / targetSize) * 100, StringUtil.formatBytes(((com.google.android.exoplayer2.upstream.DefaultAllocator) lc.getAllocator()).getTotalBytesAllocated()), StringUtil.formatBytes(targetSize));
    }
    return bufferDescription == null ? "" : bufferDescription;
  }

  private static String describeInitialState(long maxBandwidth, AbrConfiguration abrConfiguration) {
    final String tag;
    // A negative value marks an initial decision, so the configured initial bitrate is shown.
    if (maxBandwidth < 0) {
      tag = StringUtil.formatBitrate(abrConfiguration.maxInitialBitrate) + " (Initial)";
    } else {
      // effectiveFraction is 2 - bandwidthFraction. Example: a fraction of 0.75 gives 1.25, so
      // 4,000,000 is printed as 5,000,000.
      double effectiveFraction = 1d - abrConfiguration.bandwidthFraction + 1;
      tag = StringUtil.format(Locale.ENGLISH, "%s (Effective: %s Fraction: %.2f)", StringUtil.formatBitrate((long) (maxBandwidth * effectiveFraction)), StringUtil.formatBitrate(maxBandwidth), abrConfiguration.bandwidthFraction);
      if (tag == null) {
        return "UNKNOWN";
      }
    }
    return tag;
  }

  /**
   * Provides the selection parameters, either from the player controller or from defaults when
   * there is no controller.
   */
  private static class SelectionSource {

    private final BufferConfiguration bufferConfig;
    private final BufferLoadControl loadControl;
    private final AbrConfiguration abrConfig;
    private final Renderer timeline;
    private final PlayerController controller;

    private SelectionSource(PlayerController controller, Renderer timeline) {
      this.controller = controller;
      this.timeline = timeline;
      // With a controller, every getter reads the controller again on each call, so later config
      // changes apply. Without one, the defaults are built once.
      if (controller == null) {
        this.loadControl = new BufferLoadControl(new BufferConfiguration());
        this.abrConfig = new AbrConfiguration.AbrConfigurationBuilder().build();
        this.bufferConfig = new BufferConfiguration.BufferConfigurationBuilder().build();
      } else {
        this.loadControl = null;
        this.abrConfig = null;
        this.bufferConfig = null;
      }
    }

    BufferConfiguration getBufferConfig() {
      return controller != null ? controller.getBufferConfiguration() : bufferConfig;
    }

    AbrConfiguration getAbrConfig() {
      return controller != null ? controller.getAbrConfiguration() : abrConfig;
    }

    /**
     * Returns the load control used by the player, retrieved each time it is needed
     *
     * @return the load control of the player, or the default one without a player
     */
    BufferLoadControl getLoadControl() {
      return controller != null ? controller.getBufferLoadControl() : loadControl;
    }

    float getPlaybackSpeed() {
      return controller != null ? controller.getPlaybackSpeed() : 1.0f;
    }

    ManualSelection getManualSelection() {
      PlayerController ctrl = controller;
      if (ctrl == null) {
        return null;
      }
      // A manual selection counts only while trickplay is enabled.
      return ctrl.isTrickplayEnabled() ? ctrl.getTrickplayConfiguration() : null;
    }
  }

  /**
   * Factory for creating video track selections.
   * <p>
   * The created track selections share one bandwidth meter.
   */
  public static final class Factory  {

    private final SelectionSource source;
    private BandwidthMeter bandwidthMeter;

    Factory() {
      this(null, null);
    }

    Factory(PlayerController controller, Renderer timeline) {
      source = new SelectionSource(controller, timeline);
    }

    public com.google.android.exoplayer2.trackselection.ExoTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
      // A null external meter keeps the meter already stored in the factory.
      return createTrackSelection(group, (BandwidthMeter) null, tracks);
    }

    private com.google.android.exoplayer2.trackselection.ExoTrackSelection createTrackSelection(TrackGroup group, BandwidthMeter externalBandwidthMeter, int... tracks) {
      if (externalBandwidthMeter != null) {
        this.bandwidthMeter = externalBandwidthMeter;
      }
      VideoTrackSelection vts = new VideoTrackSelection(group, tracks, source, bandwidthMeter);
      // The stored meter is replaced by the new selection's meter, which is null for trickplay
      // without a delegate.
      this.bandwidthMeter = vts.getBandwidthMeter();
      return vts;
    }
  }

  private abstract class Algorithm {
    VideoTrackSelection owner;

    Algorithm(VideoTrackSelection owner) {
      this.owner = owner;
    }

    /**
     * Evaluate and return the next selected format
     * @param playbackPositionUs the playback position in microseconds
     * @param bufferedDurationUs the buffered data
     * @param nowUs the current elapsed realtime
     * @param queue the media chunk iterators, may be null
     *
     * @return decision about the next bitrate
     */
    abstract Decision evaluate(long playbackPositionUs, long bufferedDurationUs, long nowUs, MediaChunkIterator[] queue);

    /**
     * Indicate whether an ongoing download should be aborted.
     * @return decision if the current segment should be aborted
     */
    abstract boolean shouldAbortDownload(long playbackPositionUs, long bufferedDurationUs, long nowUs);


    void onEnable() {
    }

    void onDisable() {

    }

    BandwidthMeter getBandwidthMeter() {
      return null;
    }

  }

  private class BandwidthAlgorithm extends Algorithm {

    private final BandwidthMeter bandwidthMeter;

    BandwidthAlgorithm(VideoTrackSelection trackSelection, BandwidthMeter externalBandwidthMeter) {
      super(trackSelection);
      // The clock tracker's meter takes precedence. Otherwise an external meter is reused only if
      // it is an upstream.m, and a new one is built from percentileWeight and maxInitialBitrate.
      if (source.controller != null && source.controller.getBandwidthMeter().getDelegate() != null) {
        bandwidthMeter = source.controller.getBandwidthMeter().getDelegate();
      } else {
        if (!(externalBandwidthMeter instanceof com.google.android.exoplayer2.upstream.DefaultBandwidthMeter)) {
          com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder builder = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(PlayerSDK.getContext());
          builder.setSlidingWindowMaxWeight(source.getAbrConfig().percentileWeight);
          builder.setInitialBitrateEstimate(source.getAbrConfig().maxInitialBitrate);
          bandwidthMeter = builder.build();
        } else {
          bandwidthMeter = externalBandwidthMeter;
        }
      }
    }

    @Override
    boolean shouldAbortDownload(long playbackPositionUs, long bufferedDurationUs, long nowUs) {
      return false;
    }

    @Override
    BandwidthMeter getBandwidthMeter() {
      return bandwidthMeter;
    }

    @Override
    void onEnable() {
      // Register us for arbitration
      if (!(this.bandwidthMeter instanceof BandwidthMeterWrapper) && source.controller != null) {
        source.controller.getBandwidthMeter().setDelegate(bandwidthMeter);
      }
    }

    @Override
    void onDisable() {
      if (!(this.bandwidthMeter instanceof BandwidthMeterWrapper) && source.controller != null) {
        source.controller.getBandwidthMeter().setDelegate((BandwidthMeter) null);
      }
    }

    @Override
    Decision evaluate(long playbackPositionUs, long bufferedDurationUs, long nowRealtime, MediaChunkIterator[] queue) {
      int currentTrackIndex = currentDecision.index;
      AbrConfiguration abrConfiguration = owner.source.getAbrConfig();
      long bandwidthEstimate = bandwidthMeter.getBitrateEstimate();
      // An estimate equal to maxInitialBitrate is treated as having no measurement yet. The full
      // initial bitrate is then used without bandwidthFraction. Otherwise, for example, an
      // estimate of 5,000,000 with fraction 0.75 gives 3,750,000.
      boolean bandwidthIsInitial = bandwidthEstimate == abrConfiguration.maxInitialBitrate;
      // If we are in initial set, then take the full bandwidth
      long effectiveBandwidth = bandwidthIsInitial ? abrConfiguration.maxInitialBitrate : (long) (bandwidthEstimate * abrConfiguration.bandwidthFraction);
      if (bandwidthIsInitial || abrConfiguration.keepInitialSelection) {
        int selection = abrConfiguration.initialTrackSelection;
        // -1000 selects the last (lowest) index and -2000 selects index 0 (highest). A
        // non-negative value is used as the index without a range check. Other negative values
        // fall through to bandwidth selection.
        if (selection == -1000) {
          return new Decision(owner.tracks.length - 1, 1, "Manual initial Lowest Quality", -1);
        } else if (selection == -2000) {
          return new Decision(0, 1, "Manual initial Highest Quality", -1);
        } else if (selection >= 0) {
          return new Decision(selection, 1, "Manual initial Index " + abrConfiguration.initialTrackSelection, -1);
        }
      }
      int effectiveBitrateIndex = 0;
      float speed = source.getPlaybackSpeed();
      // Pick the first track, from highest quality down, whose bitrate scaled by the playback
      // speed fits. If none fits, this ends on the last (lowest) index. Example: at speed 2, a
      // 2,000,000 track needs 4,000,000.
      for (int i = 0; i < owner.length; i++) {
        Format format = owner.getFormat(i);
        if (Math.round(format.bitrate * speed) <= effectiveBandwidth) {
          effectiveBitrateIndex = i;
          break;
        } else {
          // We always use the lowest if we can't find an alternative
          effectiveBitrateIndex = i;
        }
      }
      // Hysteresis: upgrade only once the buffer reaches minDurationForQualityIncreaseUs.
      // Downgrade only while the buffer is below maxDurationForQualityDecreaseUs. Without a
      // current index, the bandwidth pick is taken directly.
      if (currentTrackIndex >= 0) {
        Format currentFormat = getFormat(currentTrackIndex);
        Format effectiveBandwidthFormat = getFormat(effectiveBitrateIndex);
        // Ensure that the upgrade duration is available
        if (effectiveBandwidthFormat.bitrate > currentFormat.bitrate && bufferedDurationUs < abrConfiguration.minDurationForQualityIncreaseUs) {
          return new Decision(currentTrackIndex, 3, "Unchanged because Buffer < Min-Duration-For-Quality-Increase", effectiveBandwidth);
        }
        // Ensure that the downgrade is not too fast
        if (effectiveBandwidthFormat.bitrate < currentFormat.bitrate && bufferedDurationUs >= abrConfiguration.maxDurationForQualityDecreaseUs) {
          return new Decision(currentTrackIndex, 3, "Unchanged because Buffer >= Max-Duration-For-Quality-Decrease", effectiveBandwidth);
        }
      }
      Decision selectedChangeDecision = new Decision(effectiveBitrateIndex,
        !bandwidthIsInitial ? 3 : 1, "Bandwidth Based", bandwidthIsInitial ? -1 : effectiveBandwidth);
      return selectedChangeDecision;
    }
  }

  private class IteratingAlgorithm extends Algorithm {

    int currentIndex = -1;

    IteratingAlgorithm(VideoTrackSelection owner) {
      super(owner);
    }

    @Override
    Decision evaluate(long playbackPositionUs, long bufferedDurationUs, long nowUs, MediaChunkIterator[] queue) {
      // Cycles from the last index down to 0 and then wraps. With 3 tracks it gives 2, 1, 0, 2,
      // and so on.
      currentIndex--;
      if (currentIndex < 0) {
        currentIndex = owner.tracks.length - 1;
      }
      return new Decision(currentIndex, 3, "Iterating", 0);
    }

    @Override
    boolean shouldAbortDownload(long playbackPositionUs, long bufferedDurationUs, long nowUs) {
      return false;
    }

  }

  private class FlipAlgorithm extends Algorithm {

    int currentIndex = -1;

    FlipAlgorithm(VideoTrackSelection owner) {
      super(owner);
    }

    @Override
    Decision evaluate(long playbackPositionUs, long bufferedDurationUs, long nowUs, MediaChunkIterator[] queue) {
      // Alternates between the last index and 0, starting with the last.
      if (currentIndex == -1 || currentIndex == 0) {
        currentIndex = owner.length - 1;
      } else {
        currentIndex = 0;
      }
      return new Decision(currentIndex, 3, "Flip", 0);
    }

    @Override
    boolean shouldAbortDownload(long playbackPositionUs, long bufferedDurationUs, long nowUs) {
      return false;
    }

  }

  /**
   * Runs the external C-ABR library, whose format list is reversed relative to the track order.
   * abrState is read and written only inside synchronized(this).
   */
  private class CabrAlgorithm extends Algorithm {

    private final AbrBandwidthMeter nbaAlgorithm;
    // Length of the last known chunk in milliseconds
    long bufferSeconds = 0;
    /**
     * Set by shouldAbortDownload and consumed by the next evaluate(). -1 means nothing is pending.
     */
    private long pendingIndex = -1;

    private AbrState abrState = new AbrState();
    private CommonAbr abrLibrary;

    CabrAlgorithm(VideoTrackSelection owner, BandwidthMeter externalBandwidthMeter) {
      super(owner);
      // Add formats, the formats are reversed in the queue!
      for (int i = owner.length - 1; i >= 0; i--) {
        Format f = owner.getFormat(i);
        abrState.addFormat(toAbrFormat(f));
      }
      if (externalBandwidthMeter instanceof AbrBandwidthMeter) {
        nbaAlgorithm = (AbrBandwidthMeter) externalBandwidthMeter;
      } else {
        AbrBandwidthMeter.AbrBandwidthMeterBuilder builder = new AbrBandwidthMeter.AbrBandwidthMeterBuilder();
        builder.setDefaultBitrateEstimate(source.getAbrConfig().maxInitialBitrate);
        builder.setEstimateFraction(source.getAbrConfig().bandwidthFraction);
        builder.setPercentileWeight(source.getAbrConfig().percentileWeight);
        builder.setPercentile(source.getAbrConfig().percentile);
        builder.setBytesThreshold(source.getAbrConfig().bytesThreshold);
        builder.setTimeThreshold(source.getAbrConfig().timeThresholdMs);
        builder.setMinSampledBytes(source.getAbrConfig().minSampledBytes);
        builder.setListenerRegistry(source.controller);
        builder.setSampleListener(new AbrBandwidthMeter.BandwidthSampleListener() {
          @Override
          public void onSample(long now, long estimate, long realtime) {
            AbrConfiguration abrConfig = VideoTrackSelection.this.source.getAbrConfig();
            // While a manual selection is active, downloads are never checked for abort. Otherwise
            // a true abort result calls k() on the timeline's m() when both exist.
            if (currentDecision.reason == 2
              && abrConfig != null
              && abrConfig.manualSelection != null) {
              // Ignore we are in manual select mode
              return;
            }
            // while we download something
            // We check if we are still good with what we download
            if (algorithm.shouldAbortDownload(realtime, estimate, now) && source.timeline != null) {
              // 2.14.2's chunk stream cancels the load when shouldCancelChunkLoad says so.
              abortLoad = true;
            }
          }
        });
        nbaAlgorithm = builder.build();
      }


      this.abrLibrary = new CommonAbr();
      Configuration2 params = new Configuration2();
      // Pass on the config
      params.put("minDurationQualityIncreaseMs", String.valueOf(TimeUtil.usToMs(source.getAbrConfig().minDurationForQualityIncreaseUs)));
      params.put("maxDurationQualityDecreaseMs", String.valueOf(TimeUtil.usToMs(source.getAbrConfig().maxDurationForQualityDecreaseUs)));
      // Default algorithm internal recommended configuration
      params.put("abortedDownloadPenalty", "0.2");
      params.put("abortedDownloadRecovery", "0.05");
      params.put("bufferDegradationPenalty", String.valueOf(source.getAbrConfig().degradationPenalty));
      params.put("bufferDegradationRecovery", String.valueOf(source.getAbrConfig().degradationRecovery));
      params.put("bufferDegradationSampleSize", String.valueOf(source.getAbrConfig().minDegradationSamples));
      params.put("bufferDegregationSlope", "-0.05");
      params.put("bandwidthFractionWhenBelowMinDuration", "1.0");
      params.put("permitMultipleAborts", "false");
      // If creation fails, abrLibrary stays null and evaluate() always returns track 0 with reason
      // 0.
      boolean created = abrLibrary.create("NBA", params);
      if (!created) {
        Logger.error("VideoTrackSelection", "Can't create common NBA algorithm, the ABR will not work");
        abrLibrary = null;
      }
    }

    @Override
    void onEnable() {
      if (source.controller != null) {
        source.controller.getBandwidthMeter().setDelegate(this.nbaAlgorithm);
      }
    }

    @Override
    BandwidthMeter getBandwidthMeter() {
      return this.nbaAlgorithm;
    }

    @Override
    void onDisable() {
      if (source.controller != null) {
        source.controller.getBandwidthMeter().setDelegate((BandwidthMeter) null);
      }
    }

    @Override
    Decision evaluate(long playbackPositionUs, long bufferedDurationUs, long nowUs, MediaChunkIterator[] queue) {
      if (abrLibrary == null) {
        return new Decision(0, 0, "No C-ABR library loaded", -1);
      }
      BitrateInfo bitrateInfo = nbaAlgorithm.getEstimateBitrateInfo();
      // Same initial codes as BandwidthAlgorithm, but the C-ABR state is also seeded in reversed
      // order. Example with 4 tracks and selection 1: C-ABR index 2. An out-of-range selection
      // still returns that selection as the track index, while C-ABR is set to 0. Any other
      // negative code falls through to normal evaluation.
      boolean useInitialSelection = bitrateInfo.isDefault() || source.getAbrConfig().keepInitialSelection;
      if (useInitialSelection) {
        synchronized (this) {
          // Check the method selection
          int selection = source.getAbrConfig().initialTrackSelection;
          if (selection == -1000) {
            abrState.setCurrentBitrateIdx(0);
            return new Decision(owner.tracks.length - 1, 1, "Manual initial Lowest Quality", -1);
          } else if (selection == -2000) {
            abrState.setCurrentBitrateIdx(owner.tracks.length - 1);
            return new Decision(0, 1, "Manual initial Highest Quality", -1);
          } else if (selection >= 0) {
            if (selection < owner.tracks.length) {
              // Track index begins at higher quality
              // Abr format at 0 for lowest quality
              abrState.setCurrentBitrateIdx(owner.tracks.length - 1 - selection);
            } else {
              Logger.warn("VideoTrackSelection", "Can not translate initial track selection " + selection + " to valid format. Using index 0 for internal selection");
              abrState.setCurrentBitrateIdx(0);
            }
            return new Decision(selection, 1, "Manual initial Index " + selection, -1);
          }
        }
      }
      long bandwidthEstimate = bitrateInfo.getBitrate();
      // Apply the index requested by an aborted download
      synchronized (this) {
        long pending = pendingIndex;
        if (pending >= 0) {
          if (pending != abrState.getCurrentBitrateIdx()) {
            abrState.setQualitySwitchCount(abrState.getQualitySwitchCount() + 1);
          }
          abrState.setPreviousBitrateIdx(abrState.getCurrentBitrateIdx());
          abrState.setCurrentBitrateIdx((int) pending);
          pendingIndex = -1;
          Decision decision = new Decision(indexToQuality(pending), 10100, "C-ABR " + abrState.getTriggerReason(), bandwidthEstimate);
          return decision;
        }
      }
      // Normal abr
      if (queue != null) {
        for (MediaChunkIterator mci : queue) {
          if (mci != null && mci.next()) {
            long fromMicro = mci.getChunkStartTimeUs();
            long toMicro = mci.getChunkEndTimeUs();
            if (fromMicro >= 0 && toMicro >= 0) {
              // Microseconds to milliseconds. Example: a 2,000,000 us chunk gives 2000. The first
              // iterator that advances with non-negative bounds wins. Calling next() advances
              // every iterator checked up to that one.
              bufferSeconds = (toMicro - fromMicro) / 1000;
              break;
            }
          }
        }
      }
      // Use a synchronized block for safe access of the data
      synchronized (this) {
        // Get seeking information
        boolean seeking = false;
        boolean playing = true;
        long seekRangeEndMs = 0;
        boolean buffering = false;
        // Without a controller the state is: not seeking, playing, not buffering, seek range end
        // 0.
        if (source.controller != null) {
          seeking = source.controller.isSeeking();
          seekRangeEndMs = source.controller.getLiveEdgePosition() / 1000;
          buffering = source.controller.getPlayerState() == PlayerController.PlaybackState.Buffering;
          playing = source.controller.getPlayerState() == PlayerController.PlaybackState.Pausing || source.controller.getPlayerState() == PlayerController.PlaybackState.Playing;
        }
        abrState.setSeeking(seeking);
        abrState.setPlaybackSpeed(source.getPlaybackSpeed());
        abrState.setMaxBufferSizeMs(source.getBufferConfig().highMediaTimeMs);
        abrState.setSeekRangeEndMs(seekRangeEndMs);
        abrState.setSafeBufferSizeMs(TimeUtil.usToMs(source.getAbrConfig().safeBufferSizeUs));
        abrState.setChunkLengthMs(bufferSeconds);
        abrState.setDownloadTimeFactor(source.getAbrConfig().downloadTimeFactor);
        // Callers pass SystemClock.elapsedRealtime(), which is already in milliseconds, so nothing
        // is converted here (the constructor passes Long.MIN_VALUE).
        abrState.setNowMs(nowUs);
        abrState.setPlayheadMs(TimeUtil.usToMs(playbackPositionUs));
        // Copy the previous buffer size before overwriting it. While buffering, the current size
        // is forced to 0.
        abrState.setLastBufferSizeMs(abrState.getCurrentBufferSizeMs());
        abrState.setPlaying(playing);
        if (buffering) {
          abrState.setCurrentBufferSizeMs(0L);
        } else {
          abrState.setCurrentBufferSizeMs(TimeUtil.usToMs(bufferedDurationUs));
        }
        // Get the value we need for this one
        abrState.setLastSegmentDownloadMs(nbaAlgorithm.getTotalTransferTimeMs());
        long newBitrateIndex = this.abrLibrary.evaluate(abrState, nbaAlgorithm);
        // The evaluation counter is reset whenever evaluate runs without iterators, as it does
        // from queue evaluation and the constructor.
        if (queue == null) {
          abrState.setEvaluationCounter(0L);
        }
        // Update the times
        abrState.setAbortedDownloadCount(0);
        // Update quality
        if (newBitrateIndex != abrState.getCurrentBitrateIdx()) {
          abrState.setQualitySwitchCount(abrState.getQualitySwitchCount() + 1);
        }
        abrState.setPreviousBitrateIdx(abrState.getCurrentBitrateIdx());
        abrState.setCurrentBitrateIdx((int) newBitrateIndex);
        int reason = 3;
        if (bitrateInfo.isDefault()) {
          reason = 1;
        }
        Decision decision = new Decision(indexToQuality(newBitrateIndex), reason, "C-ABR " + abrState.getTriggerReason(), bitrateInfo.isDefault() ? -1 : bandwidthEstimate);
        return decision;
      }
    }

    @Override
    boolean shouldAbortDownload(long playbackPositionUs, long bufferedDurationUs, long nowUs) {
      // A negative live latency disables aborting. Without a controller liveDrift stays 0, and the
      // current buffer size is then left unchanged below.
      long liveDrift = 0;
      if (source.controller != null) {
        liveDrift = source.controller.getLiveLatency();
        if (liveDrift < 0) {
          // No valid value available
          return false;
        }
      }
      synchronized (this) {
        // Get seeking information
        boolean seeking = false;
        long seekRangeEndMs = 0;
        if (source.controller != null) {
          seeking = source.controller.isSeeking();
          seekRangeEndMs = source.controller.getLiveEdgePosition() / 1000;
        }
        abrState.setSeeking(seeking);
        abrState.setPlaybackSpeed(source.getPlaybackSpeed());
        abrState.setMaxBufferSizeMs(source.getBufferConfig().highMediaTimeMs);
        abrState.setSeekRangeEndMs(seekRangeEndMs);
        abrState.setSafeBufferSizeMs(TimeUtil.usToMs(source.getAbrConfig().safeBufferSizeUs));
        abrState.setChunkLengthMs(bufferSeconds);
        abrState.setDownloadTimeFactor(source.getAbrConfig().downloadTimeFactor);

        long now = SystemClock.elapsedRealtime();
        abrState.setNowMs(now);

        //Copy the buffer length
        abrState.setLastBufferSizeMs(abrState.getCurrentBufferSizeMs());
        if (source.controller != null) {
          // Get the playhead
          abrState.setPlayheadMs(TimeUtil.usToMs(source.controller.getPosition()));
          // and the buffer
          abrState.setCurrentBufferSizeMs(TimeUtil.usToMs(liveDrift));
        }
        // Get the value we need for this one
        abrState.setLastSegmentDownloadMs(nbaAlgorithm.getTotalTransferTimeMs());

        int currentBitrateIndex = abrState.getCurrentBitrateIdx();
        long newBitrateIndex;
        if (abrLibrary != null) {
          newBitrateIndex = abrLibrary.abortDownload(abrState, nbaAlgorithm, playbackPositionUs, bufferedDurationUs, nowUs);
        } else {
          newBitrateIndex = currentBitrateIndex;
        }
        // Read out the trigger to ensure that we got something from the ABR rather than we just abort
        String trigger = abrState.getTriggerReason();
        // A pending switch is recorded only when the index changes and the library set a trigger
        // reason. It is applied by the next evaluate() with reason 10100.
        if (newBitrateIndex != currentBitrateIndex && trigger != null) {
          Logger.warn("VideoTrackSelection", "Abort download with trigger " + trigger + " buffer " + abrState.getCurrentBufferSizeMs() + " local " + liveDrift + " Estimate: " + StringUtil.formatBitrate(nbaAlgorithm.getEstimateBps()));
          pendingIndex = newBitrateIndex;
          return true;
        }
        if (newBitrateIndex != currentBitrateIndex && trigger == null) {
          Logger.warn("VideoTrackSelection", "Ignoring abort request without a trigger reason. The abort wanted to switch from " + currentBitrateIndex + " to " + newBitrateIndex);
        }
      }
      // Reaching here clears any pending index from an earlier abort that evaluate() has not yet
      // consumed.
      synchronized (this) {
        pendingIndex = -1;
      }
      return false;
    }

    /**
     * C-ABR counts index 0 as the lowest quality, while track index 0 is the highest. Example with
     * 4 tracks: C-ABR 0 maps to track 3 and C-ABR 3 maps to track 0. A negative input maps to
     * track length - 1 and a too-large input maps to track 0.
     */
    private int indexToQuality(long newBitrateIndex) {
      if (newBitrateIndex < 0) {
        Logger.warn("VideoTrackSelection", "Can not translate index " + newBitrateIndex + " to format. Using highest quality index " + (owner.length - 1));
        return owner.length - 1;
      } else if (newBitrateIndex >= owner.length) {
        Logger.warn("VideoTrackSelection", "Can not translate index " + newBitrateIndex + " to format. Using lowest quality index 0");
        return 0;
      }
      // We reverse the order (0 is higher quality in ExoPlayer, but lower in C-ABR).
      return owner.length - 1 - (int) newBitrateIndex;
    }

    private com.branovex.abr.gen.Format toAbrFormat(Format f) {
      com.branovex.abr.gen.Format copy = new com.branovex.abr.gen.Format();
      copy.setBitrate(f.bitrate);
      copy.setHeight(f.height);
      copy.setWidth(f.width);
      return copy;
    }
  }

  /**
   * The delegate runs only when a specific bitrate target is given without trackQuality. Otherwise
   * one fixed decision is cached and returned.
   */
  private class TrickplayAlgorithm extends Algorithm {

    private final ManualSelection manualSetting;
    private Algorithm delegate;
    private Decision cachedDecision;

    TrickplayAlgorithm(VideoTrackSelection owner, ManualSelection manualSetting, Algorithm delegate) {
      super(owner);
      this.manualSetting = manualSetting;
      // No quality selection
      if (manualSetting.maxTrackBitrate == 0 || manualSetting.maxTrackBitrate == Integer.MAX_VALUE || manualSetting.trickplayTrack != null) {
        this.delegate = null;
      } else {
        this.delegate = delegate;
      }
    }

    @Override
    Decision evaluate(long playbackPositionUs, long bufferedDurationUs, long nowUs, MediaChunkIterator[] queue) {
      if (delegate == null) {
        if (cachedDecision != null) {
          return cachedDecision;
        } else {
          cachedDecision = createTrickplayDecision();
          return cachedDecision;
        }
      } else {
        return delegate.evaluate(playbackPositionUs, bufferedDurationUs, nowUs, queue);
      }
    }

    @Override
    void onEnable() {
      if (delegate != null) {
        delegate.onEnable();
      }
    }

    @Override
    BandwidthMeter getBandwidthMeter() {
      return delegate == null ? null : delegate.getBandwidthMeter();
    }

    Decision createTrickplayDecision() {
      int quality = 0;
      final int length = length();

      // Try to find the stream
      int formatIndex = -1;
      // A matching trackQuality wins. Otherwise bitrate 0 selects the lowest, Integer.MAX_VALUE
      // the highest, and any other value the first track at or below it, else the lowest. Example:
      // tracks 5M, 3M, 1M with 4M gives 1, and with 500k gives 2.
      if (manualSetting.trickplayTrack != null) {
        Format f = manualSetting.trickplayTrack.toFormat();
        for (int i = 0; i < length; i++) {
          Format fi = getFormat(i);
          if (VideoTrackSelection.isSameFormat(f, fi)) {
            formatIndex = i;
            break;
          }
        }
      }
      if (formatIndex != -1) {
        quality = formatIndex;
      } else if (manualSetting.maxTrackBitrate == 0) {
        // Pick the lowest (higher number => lower bitrate)
        quality = length - 1;
      } else if (manualSetting.maxTrackBitrate == Integer.MAX_VALUE) {
        // Pick the highest
        quality = 0;
      } else {
        // Pick the first track not above the bitrate, otherwise the lowest
        int alternative = length - 1;
        for (int i = 0; i < length; i++) {
          Format fi = getFormat(i);
          if (fi.bitrate <= manualSetting.maxTrackBitrate) {
            alternative = i;
            break;
          }
        }
        quality = alternative;
      }
      cachedDecision = new Decision(quality, 4, "Trickplay selection", -1);

      return cachedDecision;
    }

    @Override
    boolean shouldAbortDownload(long playbackPositionUs, long bufferedDurationUs, long nowUs) {
      return delegate == null ? false : delegate.shouldAbortDownload(playbackPositionUs, bufferedDurationUs, nowUs);
    }

    @Override
    void onDisable() {
      if (delegate != null) {
        delegate.onDisable();
      }
    }

  }

  /**
   * Immutable. The index is into the track group (0 is the highest quality). A bitrate of -1 marks
   * a decision made without a measured estimate.
   */
  private static class Decision {

    final int index;
    final int reason;
    final String description;
    final long bitrate;

    Decision withIndex(int newIndex, String description) {
      return new Decision(newIndex, reason, description, bitrate);
    }

    Decision withReason(int newReason, String description) {
      return new Decision(index, newReason, description, bitrate);
    }

    private Decision(int index, int reason, String description, long bitrate) {
      this.index = index;
      this.reason = reason;
      this.description = description;
      this.bitrate = bitrate;
    }

  }

}
