/*
 * Routes playback-engine events to separate groups of registered listeners, one
 * CopyOnWriteArrayList per kind: player, ad, DRM, segment transfer, metadata, lifecycle, quality,
 * bitrate, raw transfer, video and audio. Each notify method delivers in one of three ways: it
 * always posts to the shared Handler, or it posts only when the caller is off the Handler's looper
 * thread and otherwise calls inline, or it calls inline on the caller's thread. Most notify
 * methods return early when their list is empty, and a few also write a crash-log key first. Apart
 * from the lists, the only mutable state is the offline flag, which the connectivity methods
 * change on the Handler thread and turn into errors sent through notifyError. Add methods ignore a
 * listener already present, and most reject null.
 */
package com.branovex.android.player;

import android.os.Handler;
import android.view.Surface;

import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.ads.TrackInfo;
import com.branovex.android.drm.DrmDownloadListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.branovex.utils.Logger;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches player events to the registered listeners.
 */
public class PlayerEventDispatcher {

    /**
     * Each list is a CopyOnWriteArrayList, so a for-each loop iterates a snapshot: other threads
     * may add or remove while a dispatch is running, and a callback may unregister itself without
     * a ConcurrentModificationException.
     */
    private final List<PlaybackListener> playerListeners;
    private final List<TransferEventListener> segmentListeners;
    private final List<DrmSessionListener> sourceListeners;
    private final List<DrmDownloadListener> drmListeners;
    private final List<DashEventListener> trackListeners;
    private final List<PlayerLifecycleListener> lifecycleListeners;
    /**
     * Ad playback callbacks; they receive onReady, ad position updates and onTrackChanged, and
     * every delivery to them runs on the handler thread.
     */
    private final List<com.branovex.android.ads.PlaybackListener.PlaybackCallback> adListeners;
    private final List<LoadCompletedListener> qualityListeners;
    private final List<BitrateListener> bitrateListeners;
    /**
     * ExoPlayer TransferListener instances; the three notifyTransfer methods call them inline on
     * the caller's thread with no emptiness check.
     */
    private final List<com.google.android.exoplayer2.upstream.TransferListener> transferListeners;
    private final List<VideoEventListener> videoListeners;
    private final List<AudioEventListener> audioListeners;
    /**
     * Every posted delivery goes to this handler, and the thread checks compare the current thread
     * against its looper's thread to decide between running inline and posting.
     */
    private final Handler handler;
    /**
     * Set by onConnectivityLost and cleared by onConnectivityGained, both on the handler thread,
     * or cleared by resetConnectivityState; it makes each connectivity message fire once per
     * transition instead of once per report.
     */
    private boolean offline;

    /**
     * The handler passed in serves every event kind, not only DRM events; all lists start empty.
     */
    PlayerEventDispatcher(Handler drmHandler) {
        this.handler = drmHandler;
        this.playerListeners = new CopyOnWriteArrayList<>();
        this.segmentListeners = new CopyOnWriteArrayList<>();
        this.sourceListeners = new CopyOnWriteArrayList<>();
        this.drmListeners = new CopyOnWriteArrayList<>();
        this.trackListeners = new CopyOnWriteArrayList<>();
        this.lifecycleListeners = new CopyOnWriteArrayList<>();
        this.adListeners = new CopyOnWriteArrayList<>();
        this.qualityListeners = new CopyOnWriteArrayList<>();
        this.bitrateListeners = new CopyOnWriteArrayList<>();
        this.transferListeners = new CopyOnWriteArrayList<>();
        this.videoListeners = new CopyOnWriteArrayList<>();
        this.audioListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Throws NullPointerException for null and skips a listener that equals one already
     * registered, so a DRM listener is not added twice by repeated calls.
     */
    void addDrmListener(DrmDownloadListener drmListener) {
        if (drmListener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        if (!drmListeners.contains(drmListener)) {
            drmListeners.add(drmListener);
        }
    }

    /**
     * Null is rejected; removing a listener that was never added leaves the list unchanged.
     */
    void removeVideoListener(VideoEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        videoListeners.remove(listener);
    }


    /**
     * The crash-log key is updated before the emptiness check, so the last position is recorded
     * even when nobody listens.
     */
    void notifyPosition(long position) {
        Crashlog.set("CL-Playback-PositionMS", position);
        if (playerListeners.isEmpty()) {
            // Fast check to avoid useless thread jumps
            return;
        }
        // Always posted, even from the handler thread, so onPositionChanged never runs inside this
        // call; the runnable reads playerListeners when it runs, so listeners added or removed
        // after posting are seen as of delivery.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackListener playbackListener : playerListeners) {
                    playbackListener.onPositionChanged(position);
                }
            }
        });
    }

    /**
     * Unlike notifyPosition, this calls onProgress synchronously on whatever thread calls it, with
     * no hop to the handler.
     */
    void notifyProgress(long progress, long duration) {
        if (playerListeners.isEmpty()) {
            return;
        }
        for (PlaybackListener playbackListener : playerListeners) {
            playbackListener.onProgress(progress, duration);
        }
    }

    /**
     * Always posted; each player listener receives onPrepared later on the handler thread.
     */
    void notifyReady() {
        if (playerListeners.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackListener playbackListener : playerListeners) {
                    playbackListener.onPrepared();
                }
            }
        });
    }

    /**
     * Always posted; each player listener receives onComplete.
     */
    void notifyStopped() {
        if (playerListeners.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackListener playbackListener : playerListeners) {
                    playbackListener.onComplete();
                }
            }
        });
    }

    /**
     * Always posted; each player listener receives onStop.
     */
    void notifyPaused() {
        if (playerListeners.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackListener playbackListener : playerListeners) {
                    playbackListener.onStop();
                }
            }
        });
    }

    /**
     * Collections.unmodifiableList returns a read-only view of the live list, so later
     * registrations show through but callers cannot add or remove through it.
     */
    List<DrmSessionListener> getSourceListeners() {
        return Collections.unmodifiableList(sourceListeners);
    }

    /**
     * The emptiness check comes before the thread hop, so while no player listener is registered
     * the offline flag is not consulted or changed.
     */
    public void onConnectivityGained() {
        if (playerListeners.isEmpty()) {
            return;
        }

        // Re-enters this method on the handler thread so offline is read and written only there;
        // the re-entered call repeats the emptiness check at run time.
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onConnectivityGained();
                }
            });
            return;
        }

        if (!offline) {
            // We haven't been set to Offline state because of connectivity loss
            return;
        }
        // The flag is cleared before the message goes out, so a second gain report arriving before
        // the next loss is dropped at the check above.
        offline = false;

        // Sent through notifyError rather than notifyWarning, so the message is logged, may be
        // crash-reported by severity, and reaches listeners as onError with info severity.
        final BranovexPlayerException error = new BranovexPlayerException(BranovexPlayerException.SEVERITY_INFO, BranovexPlayerException.ERROR_CODE_CONNECTIVITY_GAINED, "Connectivity gained", null);
        notifyError(error);
    }

    /**
     * Mirrors onConnectivityGained: no listeners means no flag change, and the body always
     * finishes on the handler thread.
     */
    public void onConnectivityLost() {
        if (playerListeners.isEmpty()) {
            return;
        }

        // Posting a call to itself keeps every read and write of offline by the connectivity
        // methods on one thread.
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onConnectivityLost();
                }
            });
            return;
        }

        // Only the first loss after an online period produces a message; repeated loss reports are
        // dropped until a gain or a reset clears the flag.
        if (offline) {
            return;
        }
        offline = true;

        // Warning severity, delivered as onError through notifyError, so crash reporting applies
        // when PlayerSDK.logLevel allows it.
        final BranovexPlayerException error = new BranovexPlayerException(BranovexPlayerException.SEVERITY_WARNING, BranovexPlayerException.ERROR_CODE_CONNECTIVITY_LOST, "No Internet connectivity available", null);
        notifyError(error);
    }

    /**
     * Writes the flag on the caller's thread with no handler hop; afterwards the next loss report
     * produces a warning again and a gain report produces nothing.
     */
    public void resetConnectivityState() {
        offline = false;
    }

    /**
     * Null is rejected; an absent listener is ignored.
     */
    void removeDrmListener(DrmDownloadListener drmListener) {
        if (drmListener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        drmListeners.remove(drmListener);
    }

    /**
     * Null is rejected and an equal listener is not added twice; registration here is what turns
     * on every player-event dispatch and the connectivity handling.
     */
    void addPlayerListener(PlaybackListener listener) {
        if (listener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        if (!playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    /**
     * Always posted; a DRM session being acquired reaches each DRM listener as onDownloadStarted.
     */
    public void notifyDrmSessionAcquired() {
        if (drmListeners.isEmpty()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DrmDownloadListener downloadListener : drmListeners) {
                    downloadListener.onDownloadStarted();
                }
            }
        });
    }

    /**
     * Runs onReady inline when already on the handler thread and posts it otherwise, so ad
     * callbacks always run on the handler thread, synchronously when the caller is already there.
     */
    void notifyAdsStarted() {
        if (adListeners.isEmpty()) {
            return;
        }

        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (com.branovex.android.ads.PlaybackListener.PlaybackCallback callback : adListeners) {
                        callback.onReady();
                    }
                }
            });
        } else {
            for (com.branovex.android.ads.PlaybackListener.PlaybackCallback callback : adListeners) {
                callback.onReady();
            }
        }
    }

    /**
     * Null is rejected; removing an unregistered listener has no effect.
     */
    void removePlayerListener(PlaybackListener listener) {
        if (listener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        playerListeners.remove(listener);
    }

    /**
     * Each video listener receives onVideoDisabled with the same counters object; delivery is
     * inline on the handler thread, posted from any other thread.
     */
    void notifyDecoderDisabled(final com.google.android.exoplayer2.decoder.DecoderCounters d) {
        if (videoListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (VideoEventListener l : videoListeners) {
                        l.onVideoDisabled(d);
                    }
                }
            });
            return;
        }
        for (VideoEventListener l : videoListeners) {
            l.onVideoDisabled(d);
        }
    }

    /**
     * No null check here, unlike most adders; an equal listener is still skipped.
     */
    void addAudioListener(AudioEventListener listener) {
        if (!audioListeners.contains(listener)) {
            audioListeners.add(listener);
        }
    }

    /**
     * No null check; an absent listener leaves the list unchanged.
     */
    void removeAudioListener(AudioEventListener listener) {
        audioListeners.remove(listener);
    }

    /**
     * No null check; duplicates are skipped by the contains test.
     */
    void addBitrateListener(BitrateListener listener) {
        if (!bitrateListeners.contains(listener)) {
            bitrateListeners.add(listener);
        }
    }

    /**
     * No null check; an absent listener leaves the list unchanged.
     */
    void removeBitrateListener(BitrateListener listener) {
        bitrateListeners.remove(listener);
    }

    /**
     * Null is rejected and an equal listener is not added twice.
     */
    void addVideoListener(VideoEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        if (!videoListeners.contains(listener)) {
            videoListeners.add(listener);
        }
    }

    /**
     * Each video listener receives onVideoEnabled with the counters; inline on the handler thread,
     * posted from any other.
     */
    void notifyDecoderEnabled(final com.google.android.exoplayer2.decoder.DecoderCounters d) {
        if (videoListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (VideoEventListener l : videoListeners) {
                        l.onVideoEnabled(d);
                    }
                }
            });
            return;
        }
        for (VideoEventListener l : videoListeners) {
            l.onVideoEnabled(d);
        }
    }

    /**
     * Null is rejected and an equal listener is not added twice; segment listeners receive the
     * load start, complete, cancel, error, progress and discard events.
     */
    void addSegmentListener(TransferEventListener segmentListener) {
        if (segmentListener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        if (!segmentListeners.contains(segmentListener)) {
            segmentListeners.add(segmentListener);
        }
    }

    /**
     * Null is rejected; an absent listener is ignored.
     */
    void removeTrackListener(DashEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        trackListeners.remove(listener);
    }

    /**
     * Null is rejected and an equal listener is not added twice.
     */
    void addLifecycleListener(PlayerLifecycleListener listener) {
        if (listener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        if (!lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    /**
     * No null check; an absent listener leaves the list unchanged.
     */
    void removeLifecycleListener(PlayerLifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    /**
     * Null is rejected; an absent listener is ignored.
     */
    void removeSegmentListener(TransferEventListener segmentListener) {
        if (segmentListener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        segmentListeners.remove(segmentListener);
    }

    /**
     * Runs onWarning inline on the caller's thread; unlike notifyError it neither logs the error
     * nor reports it to the crash log.
     */
    public void notifyWarning(final BranovexPlayerException error) {
        if (playerListeners.isEmpty()) {
            return;
        }

        // A null error is logged and dropped, but only when at least one listener exists, because
        // the emptiness check returns first.
        if (error != null) {
            for (PlaybackListener playbackListener : playerListeners) {
                playbackListener.onWarning(error);
            }
        } else {
            Logger.e("PlayerListeners", "Unable to delegate NULL error");
        }
    }

    /**
     * No null check; an absent callback leaves the list unchanged.
     */
    public void removeAdListener(com.branovex.android.ads.PlaybackListener.PlaybackCallback callback) {
        adListeners.remove(callback);
    }

    /**
     * Null is rejected and an equal callback is not added twice.
     */
    public void addAdListener(com.branovex.android.ads.PlaybackListener.PlaybackCallback callback) {
        if (callback == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        if (!adListeners.contains(callback)) {
            adListeners.add(callback);
        }
    }

    /**
     * Null is rejected and an equal listener is not added twice; these listeners receive onEvents
     * from notifyTracksChanged.
     */
    void addTrackListener(DashEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("NULL listener not permitted");
        }
        if (!trackListeners.contains(listener)) {
            trackListeners.add(listener);
        }
    }

    /**
     * Builds one runnable and runs it inline on the handler thread or posts it from any other
     * thread, so onTransferCompleted always runs on the handler thread.
     */
    void notifySegmentLoadCompleted(final com.google.android.exoplayer2.upstream.DataSpec dataSpec,
                                    final int dataType,
                                    final int trackType,
                                    final long mediaStartMs,
                                    final int trackSelectionReason,
                                    final com.google.android.exoplayer2.Format format,
                                    final long loadStartMs,
                                    final long loadEndMs,
                                    final long mediaEndMs,
                                    final long bytesLoaded,
                                    final int byteLoadedTotal,
                                    final int responseCode) {
        if (segmentListeners.isEmpty()) {
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                for (TransferEventListener listener : segmentListeners) {
                    // Arguments go out in a different order from this method's parameters:
                    // trackType comes before dataType, and mediaStartMs comes after mediaEndMs, so
                    // callers follow this method's order and listeners receive theirs.
                    listener.onTransferCompleted(dataSpec, trackType, dataType, trackSelectionReason, format,
                            loadStartMs, loadEndMs, mediaEndMs, mediaStartMs, bytesLoaded, byteLoadedTotal, responseCode);
                }
            }
        };
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(r);
            return;
        }
        r.run();
    }

    /**
     * Logging and crash reporting run before the listener check, so they happen even when no
     * listener is registered; a null error skips them.
     */
    public void notifyError(final BranovexPlayerException error) {
        if (error != null) {
            error.log();
            // See if we need to report the error to the Crash report
            int logLevel = PlayerSDK.logLevel;
            // Reports only when PlayerSDK.logLevel is non-negative and at least the error's
            // severity: with level 3, severity 2 is reported and severity 4 is not; any negative
            // level turns reporting off.
            if (logLevel >= 0 && logLevel >= error.getSeverity()) {
                Crashlog.report(error);
            }
        }
        if (playerListeners.isEmpty()) {
            return;
        }
        if (error != null) {
            // Listeners run inline on the caller's thread; when reached from the connectivity
            // methods, that thread is the handler thread.
            for (PlaybackListener playbackListener : playerListeners) {
                playbackListener.onError(error);
            }
        } else {
            Logger.e("PlayerListeners", "Unable to delegate NULL error");
        }
    }

    /**
     * Each segment listener receives onDownloadProgress with the track type and both byte counts
     * unchanged; inline on the handler thread, posted otherwise.
     */
    void notifyDownloadProgress(final int trackType, final long downloaded, final long total) {
        if (segmentListeners.isEmpty()) {
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                for (TransferEventListener listener : segmentListeners) {
                    listener.onDownloadProgress(trackType, downloaded, total);
                }
            }
        };
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(r);
            return;
        }
        r.run();
    }

    /**
     * Inline on the handler thread, posted otherwise, so onPlaybackStateChanged always runs on the
     * handler thread.
     */
    void notifyStateChanged(final PlayerController.PlaybackState s) {
        if (playerListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (PlaybackListener p : playerListeners) {
                        p.onPlaybackStateChanged(s);
                    }
                }
            });
            return;
        }
        for (PlaybackListener p : this.playerListeners) {
            p.onPlaybackStateChanged(s);
        }
    }

    /**
     * Always posted; a DRM session being released reaches each DRM listener as
     * onDownloadCompleted.
     */
    public void notifyDrmSessionReleased() {
        if (drmListeners.isEmpty()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DrmDownloadListener downloadListener : drmListeners) {
                    downloadListener.onDownloadCompleted();
                }
            }
        });
    }

    /**
     * Each lifecycle listener receives onPlayerCreated with the given player; inline on the
     * handler thread, posted otherwise.
     */
    void notifyLifecycleEvent(final PlayerController player) {
        if (lifecycleListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (PlayerLifecycleListener listener : lifecycleListeners) {
                        listener.onPlayerCreated(player);
                    }
                }
            });
        } else {
            for (PlayerLifecycleListener listener : lifecycleListeners) {
                listener.onPlayerCreated(player);
            }
        }
    }

    /**
     * The crash log stores the size as width, then "x", then height, for example 1920 and 1080
     * give "1920x1080", before the emptiness check; listeners are then called inline on the
     * caller's thread.
     */
    void notifyVideoSizeChanged(final int width,
                                final int height,
                                final float pixelWidthHeightRatio) {
        Crashlog.set("CL-Playback-Video", String.valueOf(width) + "x" + String.valueOf(height));
        if (playerListeners.isEmpty()) {
            // Fast check
            return;
        }
        for (PlaybackListener playbackListener : playerListeners) {
            playbackListener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
        }
    }

    /**
     * No emptiness check or thread switch: iterating an empty list does nothing, and each
     * TransferListener runs on the caller's thread.
     */
    void notifyTransferEnd(com.google.android.exoplayer2.upstream.DataSource source, com.google.android.exoplayer2.upstream.DataSpec dataSpec, boolean isNetwork) {
        for (com.google.android.exoplayer2.upstream.TransferListener t : transferListeners) {
            t.onTransferEnd(source, dataSpec, isNetwork);
        }
    }

    /**
     * Uses the same onProgress callback as notifyProgress, passing bufferedDuration as the first
     * argument and bufferedPosition as the second, inline on the caller's thread.
     */
    void notifyBufferUpdate(final long bufferedDuration, final long bufferedPosition) {
        if (playerListeners.isEmpty()) {
            // Fast check
            return;
        }
        for (PlaybackListener playbackListener : playerListeners) {
            playbackListener.onProgress(bufferedDuration, bufferedPosition);
        }
    }

    /**
     * Ad listeners receive onPositionChanged on the handler thread, inline when already there and
     * posted otherwise.
     */
    void notifyAdPosition(final long position) {
        if (adListeners.isEmpty()) {
            // Fast check
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (com.branovex.android.ads.PlaybackListener.PlaybackCallback adListener : adListeners) {
                        adListener.onPositionChanged(position);
                    }
                }
            });
        } else {
            for (com.branovex.android.ads.PlaybackListener.PlaybackCallback adListener : adListeners) {
                adListener.onPositionChanged(position);
            }
        }
    }

    /**
     * Always posted; each player listener receives the display info together with the allowed
     * flag.
     */
    void notifyDisplayInfoChanged(final DisplayInfo displayInfo, final boolean displayAllowed) {
        if (playerListeners.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackListener listener : playerListeners) {
                    listener.onDisplayInfoChanged(displayInfo, displayAllowed);
                }
            }
        });
    }

    /**
     * Always posted; each player listener receives onSeek with the position.
     */
    void notifySeek(final long position) {
        if (playerListeners.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackListener listener : playerListeners) {
                    listener.onSeek(position);
                }
            }
        });
    }

    /**
     * Decoder name and both timing values reach each video listener unchanged; inline on the
     * handler thread, posted otherwise.
     */
    void notifyDecoderInitialized(final String decoderName,
                                  final long initializedTimestampMs,
                                  final long initializationDurationMs) {
        if (videoListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (VideoEventListener l : videoListeners) {
                        l.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                    }
                }
            });
            return;
        }

        for (VideoEventListener videoListener : videoListeners) {
            videoListener.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }
    }

    /**
     * Always posted; the speed value is passed to each player listener's onVolumeChanged.
     */
    void notifyPlaybackSpeedChanged(final float playbackSpeed) {
        if (playerListeners.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackListener p : playerListeners) {
                    p.onVolumeChanged(playbackSpeed);
                }
            }
        });
    }

    /**
     * format is dereferenced for the crash log before anything else, so it must be non-null even
     * when no bitrate listener exists; delivery is always posted.
     */
    void notifyVideoBitrateChanged(final com.google.android.exoplayer2.Format format,
                                   final int trackSelectionReason,
                                   final long mediaTimeMs,
                                   final VideoTrackQuality quality) {
        Crashlog.set("CL-Playback-Video-Bitrate", format.bitrate);
        if (bitrateListeners.isEmpty()) {
            // Fast check
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BitrateListener listener : bitrateListeners) {
                    listener.onVideoBitrateChanged(format, trackSelectionReason, mediaTimeMs, quality);
                }
            }
        });
    }

    /**
     * Each video listener receives onInputFormatChanged; inline on the handler thread, posted
     * otherwise.
     */
    void notifyVideoFormatChanged(final com.google.android.exoplayer2.Format format) {
        if (videoListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (VideoEventListener l : videoListeners) {
                        l.onInputFormatChanged(format);
                    }
                }
            });
            return;
        }
        for (VideoEventListener l : videoListeners) {
            l.onInputFormatChanged(format);
        }
    }

    /**
     * As with the video variant, format must be non-null because its bitrate goes to the crash log
     * first; listeners receive onAudioBitrateChanged by a posted runnable.
     */
    void notifyAudioBitrateChanged(final com.google.android.exoplayer2.Format format,
                                   final int trackSelectionReason,
                                   final long mediaTimeMs) {
        Crashlog.set("CL-Playback-Audio-Bitrate", format.bitrate);
        if (bitrateListeners.isEmpty()) {
            // Fast check
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BitrateListener listener : bitrateListeners) {
                    listener.onAudioBitrateChanged(format, trackSelectionReason, mediaTimeMs);
                }
            }
        });
    }

    /**
     * Runs inline on the handler thread or posts otherwise; onTransferStarted receives trackType
     * before dataType, the reverse of this method's parameters, and the remaining values in their
     * given order.
     */
    void notifySegmentLoadStarted(final com.google.android.exoplayer2.upstream.DataSpec dataSpec,
                                  final int dataType,
                                  final int trackType,
                                  final int trackSelectionReason,
                                  final com.google.android.exoplayer2.Format format,
                                  final long mediaStartTimeMs,
                                  final long mediaEndTimeMs,
                                  final int elapsedRealtimeMs,
                                  final int size) {
        if (segmentListeners.isEmpty()) {
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                for (TransferEventListener listener : segmentListeners) {
                    listener.onTransferStarted(dataSpec, trackType, dataType, trackSelectionReason, format, mediaStartTimeMs, mediaEndTimeMs,
                            elapsedRealtimeMs, size);
                }
            }
        };
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(r);
            return;
        }
        r.run();
    }

    /**
     * Each segment listener receives onDataDiscarded with the track type and time range; inline on
     * the handler thread, posted otherwise.
     */
    void notifyDataDiscarded(final int trackType, final long startTimeMs, final long endTimeMs) {
        if (segmentListeners.isEmpty()) {
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                for (TransferEventListener listener : segmentListeners) {
                    listener.onDataDiscarded(trackType, startTimeMs, endTimeMs);
                }
            }
        };
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(r);
            return;
        }
        r.run();
    }

    /**
     * Each audio listener receives onAudioDisabled with the counters; inline on the handler
     * thread, posted otherwise.
     */
    void notifyAudioDecoderDisabled(final com.google.android.exoplayer2.decoder.DecoderCounters d) {
        if (audioListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AudioEventListener l : audioListeners) {
                        l.onAudioDisabled(d);
                    }
                }
            });
            return;
        }
        for (AudioEventListener l : audioListeners) {
            l.onAudioDisabled(d);
        }
    }

    /**
     * Same dispatch and argument reordering as notifySegmentLoadCompleted, ending in
     * onTransferCanceled: trackType before dataType, and mediaStartMs after mediaEndMs.
     */
    void notifySegmentLoadCanceled(final com.google.android.exoplayer2.upstream.DataSpec dataSpec,
                                   final int dataType,
                                   final int trackType,
                                   final long mediaStartMs,
                                   final int trackSelectionReason,
                                   final com.google.android.exoplayer2.Format format,
                                   final long loadStartMs,
                                   final long loadEndMs,
                                   final long mediaEndMs,
                                   final long bytesLoaded,
                                   final int byteLoadedTotal,
                                   final int responseCode) {
        if (segmentListeners.isEmpty()) {
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                for (TransferEventListener listener : segmentListeners) {
                    listener.onTransferCanceled(dataSpec, trackType, dataType, trackSelectionReason, format,
                            loadStartMs, loadEndMs, mediaEndMs, mediaStartMs, bytesLoaded, byteLoadedTotal, responseCode);
                }
            }
        };
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(r);
            return;
        }
        r.run();
    }

    /**
     * Inline on the handler thread, posted otherwise; onTransferError receives trackType before
     * dataType, and startMs moves from right after trackType to between mediaStartMs and
     * mediaEndMs.
     */
    void notifySegmentLoadError(final com.google.android.exoplayer2.upstream.DataSpec dataSpec,
                                final int dataType, final int trackType,
                                final long startMs, final int trackSelectionReason,
                                final com.google.android.exoplayer2.Format format,
                                final long loadStartMs, final long loadEndMs,
                                final long mediaStartMs, final long mediaEndMs,
                                final int bytesLoaded,
                                final int responseCode,
                                final DownloadException exception) {
        if (segmentListeners.isEmpty()) {
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                for (TransferEventListener listener : segmentListeners) {
                    listener.onTransferError(dataSpec, trackType, dataType, trackSelectionReason, format,
                            loadStartMs, loadEndMs, mediaStartMs, startMs, mediaEndMs, bytesLoaded, responseCode,
                            exception);
                }
            }
        };
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(r);
            return;
        }
        r.run();
    }

    /**
     * Each DrmSessionListener in sourceListeners receives onTimelineChanged with the timeline and
     * manifest; inline on the handler thread, posted otherwise.
     */
    void notifyTimelineChanged(final com.google.android.exoplayer2.Timeline timeline,
                               final Object manifest) {
        if (sourceListeners.isEmpty()) {
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                for (DrmSessionListener listener : sourceListeners) {
                    listener.onTimelineChanged(timeline, manifest);
                }
            }
        };
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(r);
            return;
        }
        r.run();
    }

    /**
     * Each DrmSessionListener receives onPeriodChanged; inline on the handler thread, posted
     * otherwise.
     */
    void notifyPeriodChanged(final com.google.android.exoplayer2.Timeline.Period p) {
        if (sourceListeners.isEmpty()) {
            return;
        }
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                for (DrmSessionListener listener : sourceListeners) {
                    listener.onPeriodChanged(p);
                }
            }
        };
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(r);
            return;
        }
        r.run();
    }

    /**
     * Always posted; the native code, the error code and the exception reach each DRM listener's
     * onDownloadError unchanged.
     */
    public void notifyDrmError(final int nativeErrorCode, final int errorCode, final DownloadException error) {
        if (drmListeners.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DrmDownloadListener drmListener : drmListeners) {
                    drmListener.onDownloadError(nativeErrorCode, errorCode, error);
                }
            }
        });
    }

    /**
     * The metadata entry list goes to each DashEventListener's onEvents; inline on the handler
     * thread, posted otherwise.
     */
    void notifyTracksChanged(final List<com.google.android.exoplayer2.metadata.Metadata.Entry> cueGroups) {
        if (trackListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (DashEventListener l : trackListeners) {
                        l.onEvents(cueGroups);
                    }
                }
            });
            return;
        }
        for (DashEventListener l : trackListeners) {
            l.onEvents(cueGroups);
        }
    }

    /**
     * Each lifecycle listener receives onDestroy with the player; inline on the handler thread,
     * posted otherwise.
     */
    void notifyPlayerDestroyed(final PlayerController player) {
        if (lifecycleListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (PlayerLifecycleListener listener : lifecycleListeners) {
                        listener.onDestroy(player);
                    }
                }
            });
        } else {
            for (PlayerLifecycleListener listener : lifecycleListeners) {
                listener.onDestroy(player);
            }
        }
    }

    void notifyQualityChanged(PlayerController player, final int trackIndex, final int trackType , final String codec, final long bitrate, final long time) {
        // Short-circuit order matters: player is dereferenced only when quality listeners exist,
        // and no quality event goes out while the player's ad API reports active.
        if (qualityListeners.isEmpty() || player.getAdApi().isActive()) {
            return;
        }
        // The index is resolved on the caller's thread, so a posted delivery carries the quality
        // chosen at call time.
        List<VideoTrackQuality> tracks = player.getVideoQualities();
        // Valid indexes run from 0 to size minus one: with three qualities, 0 to 2 are accepted,
        // while 3 or -1 log a warning and send nothing.
        if (trackIndex < 0 || trackIndex >= tracks.size()) {
            Logger.w("PlayerListeners", "Unable to find the quality by index");
            return;
        }

        final VideoTrackQuality quality = tracks.get(trackIndex);
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (LoadCompletedListener listener : qualityListeners) {
                        listener.onLoadCompleted(quality, trackType, codec, bitrate, time);
                    }
                }
            });
        } else {
            for (LoadCompletedListener listener : qualityListeners) {
                listener.onLoadCompleted(quality, trackType, codec, bitrate, time);
            }
        }
    }

    /**
     * Inline on the caller's thread with no emptiness check, like notifyTransferEnd.
     */
    void notifyTransferStart(com.google.android.exoplayer2.upstream.DataSource source, com.google.android.exoplayer2.upstream.DataSpec dataSpec, boolean isNetwork) {
        for (com.google.android.exoplayer2.upstream.TransferListener t : transferListeners) {
            t.onTransferStart(source, dataSpec, isNetwork);
        }
    }

    /**
     * Inline on the caller's thread; the byte count reaches each listener's onBytesTransferred
     * unchanged.
     */
    void notifyTransferProgress(com.google.android.exoplayer2.upstream.DataSource source, com.google.android.exoplayer2.upstream.DataSpec dataSpec, boolean isNetwork, final int bytesTransferred) {
        for (com.google.android.exoplayer2.upstream.TransferListener t : transferListeners) {
            t.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
        }
    }

    /**
     * Ad listeners receive onTrackChanged with the track info on the handler thread, inline when
     * already there and posted otherwise.
     */
    void notifyTrackChanged(final TrackInfo trackInfo) {
        if (adListeners.isEmpty()) {
            return;
        }

        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (com.branovex.android.ads.PlaybackListener.PlaybackCallback adListener : adListeners) {
                        adListener.onTrackChanged(trackInfo);
                    }
                }
            });
        } else {
            for (com.branovex.android.ads.PlaybackListener.PlaybackCallback adListener : adListeners) {
                adListener.onTrackChanged(trackInfo);
            }
        }
    }

    /**
     * Each video listener receives onDroppedFrames with the count and maximum lag; inline on the
     * handler thread, posted otherwise.
     */
    void notifyDroppedFrames(final int totalDroppedFrameCount, final long maxLagMs) {
        if (videoListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (VideoEventListener l : videoListeners) {
                        l.onDroppedFrames(totalDroppedFrameCount, maxLagMs);
                    }
                }
            });
            return;
        }
        for (VideoEventListener l : videoListeners) {
            l.onDroppedFrames(totalDroppedFrameCount, maxLagMs);
        }
    }

    /**
     * Passes the surface to each video listener's onRenderedFirstFrame; inline on the handler
     * thread, posted otherwise.
     */
    void notifyVideoSurfaceChanged(final Surface surface) {
        if (videoListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (VideoEventListener l : videoListeners) {
                        l.onRenderedFirstFrame(surface);
                    }
                }
            });
            return;
        }
        for (VideoEventListener l : videoListeners) {
            l.onRenderedFirstFrame(surface);
        }
    }

    /**
     * Decoder name and timings reach each audio listener unchanged; inline on the handler thread,
     * posted otherwise.
     */
    void notifyAudioDecoderInitialized(final String decoderName,
                                       final long initializedTimestampMs,
                                       final long initializationDurationMs) {
        if (audioListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AudioEventListener l : audioListeners) {
                        l.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                    }
                }
            });
            return;
        }

        for (AudioEventListener audioListener : audioListeners) {
            audioListener.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }
    }

    /**
     * Each audio listener receives onAudioEnabled with the counters; inline on the handler thread,
     * posted otherwise.
     */
    void notifyAudioDecoderEnabled(final com.google.android.exoplayer2.decoder.DecoderCounters d) {
        if (audioListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AudioEventListener l : audioListeners) {
                        l.onAudioEnabled(d);
                    }
                }
            });
            return;
        }
        for (AudioEventListener l : audioListeners) {
            l.onAudioEnabled(d);
        }
    }

    /**
     * Each audio listener receives onAudioInputFormatChanged; inline on the handler thread, posted
     * otherwise.
     */
    void notifyAudioFormatChanged(final com.google.android.exoplayer2.Format format) {
        if (audioListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AudioEventListener l : audioListeners) {
                        l.onAudioInputFormatChanged(format);
                    }
                }
            });
            return;
        }
        for (AudioEventListener l : audioListeners) {
            l.onAudioInputFormatChanged(format);
        }
    }

    /**
     * Each audio listener receives the new session id; inline on the handler thread, posted
     * otherwise.
     */
    void notifyAudioSessionIdChanged(final int sessionId) {
        if (audioListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AudioEventListener l : audioListeners) {
                        l.onAudioSessionIdChanged(sessionId);
                    }
                }
            });
            return;
        }
        for (AudioEventListener l : audioListeners) {
            l.onAudioSessionIdChanged(sessionId);
        }
    }

    /**
     * Buffer size, its duration and the time since the last feed reach each audio listener's
     * onAudioUnderrun unchanged; inline on the handler thread, posted otherwise.
     */
    void notifyAudioUnderrun(final int bufferSize,
                             final long bufferSizeMs,
                             final long elapsedSinceLastFeedMs) {
        if (audioListeners.isEmpty()) {
            return;
        }
        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AudioEventListener l : audioListeners) {
                        l.onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
                    }
                }
            });
            return;
        }
        for (AudioEventListener l : audioListeners) {
            l.onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }
    }

    /**
     * Removes all registered listeners except the audio listeners.
     */
    void clearAllListeners() {
        // offline and the handler are left as they are; runnables already posted read the lists
        // when they run, so their events reach no listener of a cleared kind.
        playerListeners.clear();
        segmentListeners.clear();
        sourceListeners.clear();
        drmListeners.clear();
        trackListeners.clear();
        lifecycleListeners.clear();
        adListeners.clear();
        qualityListeners.clear();
        bitrateListeners.clear();
        transferListeners.clear();
        videoListeners.clear();
    }
}
