/*
 * Selects tracks for an ExoPlayer-based player and keeps a model of the tracks it offered.
 * selectTracks gives each TrackGroup to the renderer that handles its first format best, and the
 * per-type selectXTracks methods filter the formats into TrackGroupInfo records. The
 * buildXSelection methods then turn the survivors into SDK track objects, let TrackListFilters
 * prune them, and pick one group or track from overrides and preferences. The result carries a
 * SelectionState. When the player activates a result for a non-ad period, it becomes
 * currentSelection, gets text URLs, DASH metadata and DRM key states, and the listener is told.
 * onDownloadCompleted later re-checks those key states. Most setters store a preference and call
 * invalidate() so the next selectTracks call sees it.
 */
package com.branovex.android.player;

import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import com.branovex.android.PlayerSDK;
import com.branovex.android.PlayerUtils;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmDownloadListener;
import com.branovex.android.drm.DrmType;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.LicenseState;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.selection.CandidateFilter;
import com.branovex.android.player.selection.ConstraintFilter;
import com.branovex.android.player.selection.SelectionCandidate;
import com.branovex.android.player.selection.TrackListFilter;
import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.StreamInfo;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.ThumbnailTrack;
import com.branovex.android.player.tracks.TrackGroupList;
import com.branovex.android.player.tracks.TrackIndex;
import com.branovex.android.player.tracks.TrackSelectionModel;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.branovex.utils.Logger;
import com.branovex.utils.StringUtil;
import com.branovex.utils.TimeUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Custom TrackSelector which allows custom selection of track groups and limits the selection to the screen's resolution.
 */
public class ExtendedTrackSelector extends com.google.android.exoplayer2.trackselection.TrackSelector implements DrmDownloadListener {
    private static final String TAG = "ExtendedTrackSelector";

    /**
     * Builds the adaptive video selection in buildVideoSelection from the chosen group and the
     * format indices whose DRM state is not fatal.
     */
    private VideoTrackSelection.Factory trackFactory;
    /**
     * Null when the no-argument constructor is used; then tunneling stays off and
     * getDrmConfiguration returns null, so tracks get no DRM type.
     */
    private final PlayerConfig playerConfig;

    /**
     * Supplies the current period index for DASH metadata and URL lookup, and the license state of
     * each key id. When it is null, every DRM status resolves to Unknown and applyMetadata does
     * nothing.
     */
    private DrmPeriodProvider drmProvider;
    /**
     * May be null; every notification checks it first.
     */
    private TrackSelectionListener listener;

    @Override
    public void onDownloadError(int groupIndex, int trackIndex, DownloadException e) {
    }

    @Override
    public void onDownloadStarted() {

    }

    /**
     * Re-resolves license states of the active video qualities and marks each format of the active
     * VideoTrackSelection blocked or not. Listeners are told only when some license state changed.
     * Without an active selection, invalidate() is called, as the setters here do.
     */
    @Override
    public synchronized void onDownloadCompleted() {
        // currentSelection is only set by onSelectionActivated, so a download that completes
        // before any selection is activated just requests a fresh selection.
        if (currentSelection != null) {
            // Refreshes the key states stored in selectionData. Its result alone decides whether
            // onTracksChanged is sent; the blocking below happens either way.
            boolean changed = updateDrmSessions(currentSelection);
            if (currentSelection.rendererSelection instanceof VideoTrackSelection) {
                VideoTrackSelection videoGroup = (VideoTrackSelection) currentSelection.rendererSelection;
                for (int i = 0; i < videoGroup.length(); i++) {
                    // Each format's own drmInitData is resolved again. A format without DRM data
                    // resolves to Unknown, and DrmUtils.isFatalStatus decides whether that blocks
                    // it.
                    videoGroup.setBlocked(i, DrmUtils.isFatalStatus(DrmStatusResolver.resolveDrmStatus(drmProvider,
                            videoGroup.getFormat(i).drmInitData, 0)));
                }
            }

            // Notify the listener
            if (changed && listener != null) {
                listener.onTracksChanged();
            }
        } else {
            invalidate();
        }
    }

    /**
     * getPeriodIndex returns -1 when no period is known. Both applyMetadata and resolveTrackUrl
     * then skip their DASH lookups.
     */
    public interface DrmPeriodProvider {
        int getPeriodIndex();
        LicenseState getDrmStatus(UUID uuid, int periodIndex);
    }

    /**
     * trackType in the last two callbacks uses 0 for video, 1 for audio and 2 for text
     * (toTrackTypeIndex adds 3 for anything else). rejectionReasons is the OR of the rejection
     * flags gathered while building that type's selection.
     */
    public interface TrackSelectionListener {
        void onSelectionActivated(SelectionState info);
        void onTracksChanged();
        void onTracksUnavailable(int trackType, int rejectionReasons);
        void onTrackTypeUnsupported(int trackType);
    }

    /**
     * -2 selects the highest-scoring video group, -1 disables video, and a value of 0 or more
     * picks the group with that adaptation index.
     */
    private int preferredVideoIndex = -2;

    /**
     * When false, shouldFilterResolution removes formats at least 1280 wide or 720 tall, unless
     * the selection is forced.
     */
    private boolean allowHighResolution = true;

    /**
     * Format indices allowed within each video group; null allows every index. The same set is
     * applied to every video group.
     */
    private Set<Integer> allowedVideoTracks;

    /**
     * Matched against the url of a format's SubtitleMetadata entry in selectTextTracks; null
     * disables this matching.
     */
    private Set<String> allowedSubtitleIds;

    /**
     * Indices into the rendererCapabilities array that chooseRenderer skips; null leaves every
     * renderer selectable.
     */
    private Set<Integer> disabledRenderers;

    /**
     * Set together with audioDisabled. A non-null track clears audioOverride, so at most one of
     * the two is active after either setter.
     */
    private AudioTrack preferredAudioTrack;

    private TextTrack preferredTextTrack;

    /**
     * first is the adaptation (group) index and second the track index within that group, compared
     * against each AudioTrack in buildAudioSelection.
     */
    private IntPair audioOverride;

    private IntPair textOverride;

    /**
     * Maps a group index to the track indices allowed in it. Groups missing from a non-null map
     * are rejected whole in selectAudioTracks; null means no restriction.
     */
    private Map<Integer, Set<Integer>> audioOverrides;

    private Map<Integer, Set<Integer>> textOverrides;

    /**
     * Read by checkFormatSupport: value 1 keeps only formats the renderer fully handles, while any
     * other value also keeps formats that exceed its capabilities.
     */
    private int decoderMode = PlayerSDK.logCount;

    /**
     * Stays 0 until setViewport is called. With viewport limiting on, a zero size makes
     * maxPixelCount 0 in selectVideoTracks.
     */
    private int viewportHeight;

    private int viewportWidth;

    /**
     * Null behaves like keepAudioEnabled on, with no trick-play preference and no change detection
     * beyond the reference check in setSelectionOptions.
     */
    private ManualSelection selectionOptions;

    private String preferredAudioLanguage;

    private String preferredTextLanguage;

    /**
     * Run in insertion order by applyObservers. trackParameters is added in the constructor, so it
     * runs before any observer added later.
     */
    private List<CandidateFilter> trackObservers;

    /**
     * Each filter may remove entries from the lists handed to it. Removals are detected by size
     * and reported with flag 0x400.
     */
    private List<TrackListFilter> selectionListeners;

    private ManifestTrack preferredVideoTrack;

    /**
     * Set only by setPreferredVideoIndex(-1); it stops buildVideoSelection from creating a
     * selection but still lists the groups.
     */
    private boolean videoDisabled;

    private boolean audioDisabled;

    private boolean textDisabled;

    /**
     * 0 means no session id yet. Once generated it is kept for every later selectTracks call on
     * this instance.
     */
    private int tunnelingSessionId = 0;

    /**
     * Does not call invalidate(); the new size is used by the next selectVideoTracks run and in
     * removal log messages.
     */
    public void setViewport(Point viewportSize) {
        viewportWidth = viewportSize.x;
        viewportHeight = viewportSize.y;
    }

    /**
     * Returns the {@link SelectionState} object attached to the given selection result, or null if there is none.
     */
    public SelectionState getSelectionState(com.google.android.exoplayer2.trackselection.TrackSelectorResult trackSelection) {
        // selectTracks stores a SelectionState as the result's info, so this is null only for
        // results made elsewhere.
        Object info = trackSelection.info;
        if (info instanceof SelectionState) {
            return (SelectionState) info;
        }

        return null;
    }

    /**
     * Does not call invalidate(). Null removes the audio group and track restriction.
     */
    public void setAudioOverrides(List<IntPair> trackIndices) {
        this.audioOverrides = buildOverrideMap(trackIndices);
    }

    /**
     * Stores the URLs of the given tracks for matching against SubtitleMetadata urls in
     * selectTextTracks. null leaves the previous set in place.
     */
    public void setAllowedSubtitleIds(List<TextTrack> ids) {
        if (ids != null) {
            List<String> stringIds = new ArrayList<>();
            for (TextTrack id : ids) {
                stringIds.add(id.getUrl());
            }
            // The URLs replace the previous set completely; duplicate URLs collapse into one
            // entry.
            allowedSubtitleIds = toSet(stringIds);
        }
    }

    /**
     * Same map shape as setAudioOverrides and likewise no invalidate(). selectTextTracks reads it
     * together with allowedSubtitleIds.
     */
    public void setTextOverrides(List<IntPair> indices) {
        this.textOverrides = buildOverrideMap(indices);
    }

    /**
     * Class which contains the result of the generated track selection.
     */
    public class SelectionState {
        /**
         * The video group chosen by buildVideoSelection, or null when video is disabled or nothing
         * matched.
         */
        public ManifestTrack videoGroup;
        public AudioTrack audioGroup;
        public TextTrack textTrack;

        /**
         * The video selection made for this result, which onDownloadCompleted updates when it is a
         * VideoTrackSelection.
         */
        ExoTrackSelection rendererSelection;
        /**
         * True for ad periods. Such states are never stored as currentSelection.
         */
        boolean forced;
        /**
         * The period uid, taken from the MediaPeriodId passed to selectTracks.
         */
        Object periodId;

        /**
         * The timeline object for the track group.
         */
        public Timeline timeline;

        /**
         * The manifest object for the track group.
         */
        public Object manifest;

        /**
         * Filled during selectTracks with every listed audio, video and text track. After
         * activation it also receives thumbnails, stream infos and key states.
         */
        public TrackSelectionModel selectionData = new TrackSelectionModel();
    }

    /**
     * Read and written only inside the synchronized callbacks onSelectionActivated and
     * onDownloadCompleted.
     */
    private SelectionState currentSelection;

    /**
     * A null array gives a null set, which isDisabled treats as "no restriction", while an empty
     * array rejects every index. For example, {0, 2, 2} becomes {0, 2}.
     */
    private Set<Integer> toIntSet(int[] array) {
        Set<Integer> result = array != null ? new HashSet<Integer>() : null;
        if (result != null) {
            for (int value : array) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Null stays null, so callers can tell "no restriction" apart from an empty set.
     */
    private <T> Set<T> toSet(List<T> array) {
        return array != null ? new HashSet<T>(array) : null;
    }

    /**
     * Holds the default and override TrackLimits. It is also the first CandidateFilter applied to
     * each video format, and its limitToViewport flag drives pixel limiting.
     */
    private ConstraintFilter trackParameters;

    /**
     * Constructs an ExtendedTrackSelector using a default {@link VideoTrackSelection.Factory}.
     */
    public ExtendedTrackSelector() {
        // No DRM provider, listener or player config, so DRM states resolve to Unknown and
        // tunneling is off.
        this(new VideoTrackSelection.Factory(), null, null, null);
    }

    /**
     * Constructs an ExtendedTrackSelector.
     */
    public ExtendedTrackSelector(VideoTrackSelection.Factory trackFactory, DrmPeriodProvider drmProvider, TrackSelectionListener listener, PlayerConfig playerConfig) {
        this.trackFactory = trackFactory;
        this.drmProvider = drmProvider;
        this.listener = listener;
        this.playerConfig = playerConfig;

        trackObservers = new LinkedList<>();
        // Starts with PlayerSDK.defaultDisplayMode and no second argument. setParameters and
        // setMaxVideoDimensions change its limits later.
        trackParameters = new ConstraintFilter(PlayerSDK.defaultDisplayMode, null);

        // Registered before trackObservers can receive anything else, which places the constraint
        // check first in applyObservers.
        addTrackObserver(trackParameters);

        selectionListeners = new LinkedList<>();
    }

    public void setAllowedVideoTracks(int[] ids) {
        // Takes effect on the next selection; this setter does not call invalidate().
        this.allowedVideoTracks = toIntSet(ids);
    }

    public void setDisabledRenderers(List<Integer> renderers) {
        this.disabledRenderers = toSet(renderers);
        // Renderer choice happens during selectTracks, so a new selection is requested at once.
        invalidate();
    }

    /**
     * Only speedupMode, preferTrickPlayTracks and maxTrackBitrate decide whether invalidate() is
     * called. A new object differing only in other fields, such as keepAudioEnabled, is stored
     * without calling it.
     */
    void setSelectionOptions(ManualSelection manualSelection) {
        // Same reference counts as unchanged. A change between null and non-null is always a
        // change, because the field comparison below runs only when both are non-null.
        boolean equals = this.selectionOptions == manualSelection;
        if (!equals && this.selectionOptions != null && manualSelection != null) {
            // We need to check the details here
            equals =
                    this.selectionOptions.speedupMode == manualSelection.speedupMode &&
                            this.selectionOptions.preferTrickPlayTracks == manualSelection.preferTrickPlayTracks &&
                            this.selectionOptions.maxTrackBitrate == manualSelection.maxTrackBitrate;
        }

        this.selectionOptions = manualSelection;

        if (!equals) { // If we have any change trigger it
            invalidate();
        }
    }

    public void setDecoderMode(int decoderMode) {
        // Read on each checkFormatSupport call; no reselection is triggered here.
        this.decoderMode = decoderMode;
    }

    void setPreferredAudioLanguage(String language) {
        // Compared in buildAudioSelection both normalised and lower-cased. No invalidate(), so it
        // applies from the next selection.
        this.preferredAudioLanguage = language;
    }

    void setPreferredTextLanguage(String language) {
        this.preferredTextLanguage = language;
    }

    public void setAllowHighResolution(boolean allowHighResolution) {
        // No invalidate(); shouldFilterResolution reads it on the next selection.
        this.allowHighResolution = allowHighResolution;
    }

    void addTrackObserver(CandidateFilter observer) {
        // Appended after any existing observers, so it runs after trackParameters.
        addTrackObservers(Collections.singleton(observer));
    }

    /**
     * Specifies the observer.
     *
     * @param observers The observers.
     */
    void addTrackObservers(Collection<CandidateFilter> observers) {
        // A null collection is ignored rather than clearing the list.
        if (observers != null) {
            trackObservers.addAll(observers);
        }
    }

    /**
     * Specifies the observer.
     *
     * @param listener The observer.
     */
    void addSelectionListeners(Collection<TrackListFilter> listener) {
        if (listener != null) {
            // Filters accumulate; nothing here removes a previously added filter.
            selectionListeners.addAll(listener);
        }
    }

    void refreshSelection() {
        // Package-level entry point to ask the player for a new selection without changing any
        // preference.
        invalidate();
    }

    /**
     * Unlike the track setters this does not call invalidate(); the new index is read on the next
     * selection.
     */
    public void setPreferredVideoIndex(int index) {
        // -1 disables the video selection, -2 selects automatically
        this.preferredVideoIndex = index;
        // Any other value re-enables video, including values that match no group.
        videoDisabled = index == -1;
    }

    public void setPreferredAudioTrack(AudioTrack track) {
        this.preferredAudioTrack = track;
        this.audioOverride = null;
        // Passing null turns audio selection off while still listing the audio tracks in
        // selectionData.
        audioDisabled = track == null;

        invalidate();
    }

    public void setPreferredTextTrack(TextTrack track) {
        this.preferredTextTrack = track;
        this.textOverride = null;
        // Null turns text selection off; the override is cleared either way.
        textDisabled = track == null;

        invalidate();
    }

    public void setPreferredTextTrackOverride(IntPair textOverride) {
        this.textOverride = textOverride;
        this.preferredTextTrack = null;
        // Clears preferredTextTrack so the override is the one used in buildTextSelection's
        // preference order.
        textDisabled = textOverride == null;

        invalidate();
    }

    public void setAudioOverride(IntPair override) {
        this.audioOverride = override;
        this.preferredAudioTrack = null;
        // A null override disables audio, mirroring setPreferredAudioTrack(null).
        audioDisabled = override == null;

        invalidate();
    }

    /**
     * Sets the boundary for selection maximum height and maximum width
     * @param maxWidth
     * @param maxHeight
     */
    public void setMaxVideoDimensions(int maxWidth, int maxHeight) {
        // Override limits are rewritten only when they exist. The default limits always get the
        // new bounds, and setParameters then stores both and calls invalidate().
        if (this.trackParameters.getOverrideLimits() != null) {
            // Copies the current override limits so that only width and height change and their
            // other settings stay.
            ConstraintFilter filter = this.trackParameters;
            TrackLimits.TrackParametersBuilder b = new TrackLimits.TrackParametersBuilder(filter.getOverrideLimits());
            b.setMaxWidth(maxWidth);
            b.setMaxHeight(maxHeight);
            filter.setOverrideLimits(b.build());
        }

        // We have to make sure we update also the default parameters
        TrackLimits.TrackParametersBuilder b = new TrackLimits.TrackParametersBuilder(this.trackParameters.getDefaultLimits());
        b.setMaxWidth(maxWidth);
        b.setMaxHeight(maxHeight);

        // The override limits, possibly rebuilt above, are passed back unchanged so that
        // setParameters keeps them.
        setParameters(b.build(), this.trackParameters.getOverrideLimits());
    }

    public void setParameters(TrackLimits params, TrackLimits overrideParams) {
        // Both limit sets are replaced together. A null override is stored as given.
        this.trackParameters.setDefaultLimits(params);
        this.trackParameters.setOverrideLimits(overrideParams);

        invalidate();
    }

    @Override
    public com.google.android.exoplayer2.trackselection.TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities, TrackGroupArray mediaTrackGroups,
            com.google.android.exoplayer2.source.MediaSource.MediaPeriodId periodId, Timeline timeline)
            throws ExoPlaybackException {
        // A fresh state for each call. Nothing from an earlier selection carries over, apart from
        // preferences held in fields and pendingOverride.
        SelectionState info = new SelectionState();
        info.periodId = periodId.periodUid;
        // info.forced is also passed to groupTracksByRenderer as allowAdaptiveSelections. When it
        // is true, the allowed-track, override and resolution filters are skipped and preferences
        // are ignored when choosing tracks. onSelectionActivated(Object) never activates a forced state.
        info.forced = periodId.isAd();
        info.timeline = timeline;
        // The manifest of the window holding this period. An empty timeline gives null, and then
        // the DASH metadata and text URL steps find nothing to read.
        info.manifest = timeline.isEmpty() ? null : timeline.getWindow(timeline.getPeriodByUid(periodId.periodUid, new Timeline.Period()).windowIndex, new Timeline.Window()).manifest;

        // Index i matches renderer i. Unfilled slots stay null and disable that renderer below.
        ExoTrackSelection[] selections = new ExoTrackSelection[rendererCapabilities.length];

        // Groups that no renderer supports never appear in the map; the listener hears of them
        // through onTrackTypeUnsupported.
        Map<RendererCapabilities, List<TrackGroupInfo>> rendererGroups =
                groupTracksByRenderer(rendererCapabilities, mediaTrackGroups, periodId.isAd());

        // Cleared below when a second audio or video renderer also supports tunneling, which turns
        // tunneling off for the whole result.
        boolean tunnelingFlag = playerConfig != null && playerConfig.tunnelingEnabled;
        // When set, tunneling can go ahead even though no tunneling-capable audio renderer was
        // found.
        boolean audioRendererEnabled = playerConfig != null && playerConfig.tunnelingWithoutAudioEnabled;
        // -1 means no tunneling-capable renderer of that type has been recorded yet.
        int audioRendererIndex = -1, videoRendererIndex = -1;
        for (int i = 0; i < rendererCapabilities.length; i++) {
            RendererCapabilities capability = rendererCapabilities[i];
            Pair<ExoTrackSelection, Integer> s;
            // Breaking out of this block skips the unavailable-track notice but keeps s, so the
            // selection is still stored below.
            rendererSelection:
            {
                if (rendererGroups.containsKey(capability)) {
                    List<TrackGroupInfo> trackGroups = rendererGroups.get(capability);
                    // Track types 1, 2, 3 and 4 are ExoPlayer's audio, video, text and metadata
                    // types; other renderers get no selection.
                    switch (capability.getTrackType()) {
                        case 1:
                            s = buildAudioSelection(info, trackGroups, mediaTrackGroups);
                            if (s.first != null) { // Reset to default
                                s.first.getSelectionReason();
                            }

                            // supportsTunneling returns false for a null selection, so a renderer
                            // without a selection is never recorded here.
                            if (playerConfig != null && playerConfig.tunnelingEnabled && supportsTunneling(
                                    s.first, capability)) {

                                // If we already have a audio renderer then do not create two
                                if (audioRendererIndex != -1) {
                                    tunnelingFlag = false;
                                    break rendererSelection;
                                }
                                audioRendererIndex = i;
                            }

                            // Reported only when the renderer had groups but none of their tracks
                            // were listed, for example because of overrides or codec support.
                            if (listener != null && info.selectionData.getAudioTracks().size() == 0 && trackGroups.size() > 0) {
                                listener.onTracksUnavailable(1, s.second);
                            }
                            break;
                        case 2:
                            // Video groups are scored and filtered in buildVideoSelection; its
                            // second value carries the OR of all video rejection flags.
                            s = buildVideoSelection(info, trackGroups, mediaTrackGroups);

                            // Stored even when it is null. onDownloadCompleted reads it to update the
                            // blocked state of the active video formats.
                            info.rendererSelection = s.first;
                            if (playerConfig != null && playerConfig.tunnelingEnabled && supportsTunneling(
                                    s.first, capability)) {

                                // If we already have a video renderer then do not create two
                                if (videoRendererIndex != -1) {
                                    tunnelingFlag = false;
                                    break rendererSelection;
                                }
                                videoRendererIndex = i;
                            }

                            // Video availability is judged by listed groups, not single tracks, so
                            // a group left with no qualities counts as unavailable.
                            if (listener != null && info.selectionData.getTrackGroupsList().size() == 0 && trackGroups.size() > 0) {
                                listener.onTracksUnavailable(0, s.second);
                            }
                            break;
                        case 3:
                            s = buildTextSelection(info, trackGroups, mediaTrackGroups);
                            if (s.first != null) { // Reset to default
                                s.first.getSelectionReason();
                            }

                            if (listener != null && info.selectionData.getTextTracks().size() == 0 && trackGroups.size() > 0) {
                                listener.onTracksUnavailable(2, s.second);
                            }
                            break;
                        case 4:
                            // Metadata has no unavailability notice; the first track of the first
                            // group is used.
                            s = buildMetadataSelection(info, trackGroups, mediaTrackGroups);
                            break;
                        default:
                            s = null;
                            break;
                    }
                } else {
                    // A renderer with no groups gets a null selection and is disabled below.
                    Logger.i(TAG, "No tracks found for renderer: " + com.google.android.exoplayer2.util.Util.getTrackTypeString(capability.getTrackType()));
                    s = null;
                }
            }

            // s is null only when the renderer had no groups or an unknown type; the messages
            // below report what the builder produced.
            if (s != null) { // Only log if we created the track selection
                if (s.first == null) {
                    Logger.d(TAG, "No track selection created for renderer: " + com.google.android.exoplayer2.util.Util.getTrackTypeString(capability.getTrackType()));
                } else if (capability.getTrackType() == com.google.android.exoplayer2.C.TRACK_TYPE_TEXT) {
                    Logger.w(TAG, "The playback will not be blocked whilst the subtitles are loading");
                }
            }

            selections[i] = s != null ? s.first : null;
        }

        // Needs the flag, a recorded video renderer, and either a recorded audio renderer or
        // permission to tunnel without audio. For example, video recorded at index 0, no audio
        // recorded and tunnelingWithoutAudioEnabled true gives tunneling on.
        boolean tunneling = tunnelingFlag
                && !((audioRendererIndex == -1 && !audioRendererEnabled) || videoRendererIndex == -1);

        RendererConfiguration[] rendererConfigurations = new RendererConfiguration[rendererCapabilities.length];
        boolean[] rendererEnabledFlags = new boolean[rendererCapabilities.length];

        // C.generateAudioSessionIdV21 needs API 21, so older devices fall back to tunneling off.
        if (tunneling && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (tunnelingSessionId == 0) {
                tunnelingSessionId = com.google.android.exoplayer2.C.generateAudioSessionIdV21(PlayerSDK.getContext());
            }
        } else if (tunneling) {
            Logger.w(TAG, "Tunneling is only supported on API >= 21!");
            tunneling = false;
        }

        if (tunneling) {
            Logger.i(TAG, "Enabled Tunneling Support");
        }

        // Renderers without a selection are disabled with a null configuration. Only the audio and
        // video renderers recorded above get the tunneling session id; every other enabled
        // renderer gets RendererConfiguration.b.
        for (int i = 0; i < rendererCapabilities.length; i++) {
            // A renderer is enabled exactly when it received a selection.
            rendererEnabledFlags[i] = selections[i] != null;
            if (!rendererEnabledFlags[i]) {
                rendererConfigurations[i] = null;
            } else if (tunneling && (i == audioRendererIndex || i == videoRendererIndex)) {
                Logger.d(TAG, "Enable Tunneling for renderer " + i);
                // Only the two recorded renderer indices get the tunneling configuration, so a
                // third enabled renderer keeps the default.
                rendererConfigurations[i] = new RendererConfiguration(true);
            } else {
                rendererConfigurations[i] = RendererConfiguration.DEFAULT;
            }
        }

        return new com.google.android.exoplayer2.trackselection.TrackSelectorResult(rendererConfigurations, selections, info);
    }

    /**
     * Every format of the selection must report tunneling support; a null selection or a support
     * check that throws gives false. A selection of length 0 passes, since the loop never runs.
     */
    private static boolean supportsTunneling(ExoTrackSelection selection, RendererCapabilities capability) {
        if (selection == null) {
            return false;
        }

        for (int i = 0; i < selection.length(); i++) {
            int formatSupport;
            try {
                formatSupport = capability.supportsFormat(selection.getFormat(i));
            } catch (ExoPlaybackException e) {
                Logger.e(TAG, "Unable to determine tunneling support: " + e.getMessage(), e);
                return false;
            }

            // Tunneling support flag
            if ((formatSupport & RendererCapabilities.TUNNELING_SUPPORT_MASK) != RendererCapabilities.TUNNELING_SUPPORTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Picks the selectable renderer with the highest support level for the group's first format.
     * Ties keep the earlier renderer because the comparison is strict. A renderer reporting level
     * 0 is never picked, since the best level starts at 0. For example, levels 3, 4, 4 give the
     * second renderer, and the search stops there.
     */
    private RendererCapabilities chooseRenderer(
            RendererCapabilities[] rendererCapabilities,
            TrackGroup trackGroup
    ) {
        RendererCapabilities renderer = null;
        int bestRendererSupport = 0;
        for (int i = 0; i < rendererCapabilities.length; i++) {
            // Disabled renderers are skipped by their array index, so the indices must match the
            // capabilities array passed to selectTracks.
            boolean rendererSelectable = disabledRenderers == null || !disabledRenderers.contains(i);

            if (rendererSelectable) {
                RendererCapabilities rendererCapability = rendererCapabilities[i];

                int rendererSupport;
                try {
                    // Only the first format is checked; later formats in the group are judged by
                    // the per-type selectXTracks methods.
                    rendererSupport = rendererCapability.supportsFormat(trackGroup.getFormat(0)) & RendererCapabilities.FORMAT_SUPPORT_MASK;
                    if (rendererSupport > bestRendererSupport) {
                        bestRendererSupport = rendererSupport;
                        renderer = rendererCapability;
                    }

                    // The format is fully handled, stop searching
                    if (rendererSupport == RendererCapabilities.FORMAT_HANDLED) {
                        break;
                    }
                } catch (ExoPlaybackException e) {
                    // A throwing renderer is skipped, and the search moves on to the next one.
                    Logger.e(TAG, "Cannot determine format support: " + e.getMessage());
                }
            }
        }

        return renderer;
    }

    /**
     * seamless carries periodId.isAd() and reaches each selectXTracks method as
     * allowAdaptiveSelections. Renderers get list entries in group order.
     */
    private Map<RendererCapabilities, List<TrackGroupInfo>> groupTracksByRenderer(RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroups, boolean seamless) {
        Map<RendererCapabilities, List<TrackGroupInfo>> trackGroupMap = new HashMap<>();

        // Build up a list that contains per renderer capability the set of track groups
        for (int trackGroupIndex = 0; trackGroupIndex < trackGroups.length; trackGroupIndex++) {
            TrackGroup trackGroup = trackGroups.get(trackGroupIndex);
            if (trackGroup.length > 0) {
                // Select a renderer for the track group.
                RendererCapabilities renderer = chooseRenderer(rendererCapabilities, trackGroup);
                if (renderer != null) {
                    // Null only for renderer types other than audio, video, text and metadata,
                    // whose groups are dropped here.
                    TrackGroupInfo rendererTrackGroup = selectRendererTracks(renderer, trackGroup, trackGroupIndex, seamless);
                    if (rendererTrackGroup != null) {
                        if (!trackGroupMap.containsKey(renderer)) {
                            trackGroupMap.put(renderer, new ArrayList<TrackGroupInfo>());
                        }
                        trackGroupMap.get(renderer).add(rendererTrackGroup);
                    }
                } else {
                    // The mime type of the first format decides the reported track type.
                    String trackType = trackGroup.getFormat(0).sampleMimeType;
                    Logger.w(TAG, "Unsupported track group with index: " + trackGroupIndex + ", type: " + trackType);

                    // Notify the listener
                    TrackSelectionListener listener = this.listener;
                    if (listener != null) {
                        // Reported as 0 video, 1 audio, 2 text or 3 other, through
                        // toTrackTypeIndex.
                        listener.onTrackTypeUnsupported(toTrackTypeIndex(com.google.android.exoplayer2.util.MimeTypes.getTrackType(trackType)));
                    }
                }
            } else {
                Logger.w(TAG, "Empty track group with index: " + trackGroupIndex);
            }
        }

        return trackGroupMap;
    }

    /**
     * Thumbnails are collected from every period, but stream infos come from the provider's
     * current period only. Other manifest types get neither.
     */
    private void applyDashMetadata(SelectionState selection) {
        if (selection.manifest instanceof com.google.android.exoplayer2.source.dash.manifest.DashManifest) {
            collectThumbnailTracks((com.google.android.exoplayer2.source.dash.manifest.DashManifest) selection.manifest, selection.timeline, selection.selectionData);

            applyMetadata(selection);
        }
    }

    private void applyMetadata(SelectionState selection) {
        // Without a provider or with period index -1, stream infos are left as they were.
        int periodIndex = drmProvider != null ? drmProvider.getPeriodIndex() : -1;
        if (periodIndex != -1) {
            com.google.android.exoplayer2.source.dash.manifest.Period period = ((com.google.android.exoplayer2.source.dash.manifest.DashManifest) selection.manifest).getPeriod(periodIndex);
            applyAdaptationSetMetadata(period, selection.selectionData.getTrackGroupsList());
            applyAdaptationSetMetadata(period, selection.selectionData.getAudioTracks());
            applyAdaptationSetMetadata(period, selection.selectionData.getTextTracks());
        }
    }

    /**
     * Helper method to construct the list of Thumbnail tracks based on a specific Manifest.
     */
    public static void collectThumbnailTracks(com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, Timeline timeline, TrackSelectionModel item) {
        // Static so it can be called with any DASH manifest and model. The model's thumbnail list
        // is replaced even when nothing is found.
        List<ThumbnailTrack> tracks = new LinkedList<>();

        int numberOfPeriods = manifest.getPeriodCount();
        for (int i = 0; i < numberOfPeriods; i++) {
            com.google.android.exoplayer2.source.dash.manifest.Period period = manifest.getPeriod(i);

            for (com.google.android.exoplayer2.source.dash.manifest.AdaptationSet adaptation : period.adaptationSets) {
                // An adaptation set without representations cannot be a thumbnail track; only its
                // first representation is examined.
                if (adaptation.representations.isEmpty()) {
                    continue;
                }
                com.google.android.exoplayer2.source.dash.manifest.Representation representation = adaptation.representations.get(0);

                // String.valueOf turns a null mime type into the text "null", so such sets are
                // skipped instead of throwing.
                if (!String.valueOf(representation.format.sampleMimeType).startsWith("image/")) {
                    continue;
                }

                // We found what can be a Thumbnail track we parse it now
                ThumbnailTrack track = new ThumbnailTrack(representation.format);
                track.setSideloaded(false);
                track.setPeriodId(period.id);

                // When the manifest gives the special value checked below, the duration of the
                // timeline window that contains period i is used instead. If no window contains
                // it, that value is stored as the track duration.
                long durationUs = manifest.getPeriodDurationUs(i); // Duration of period from MPD
                if (durationUs == -9223372036854775807L) {
                    // Find the window that contains the period to get its duration
                    Timeline.Window window = new Timeline.Window();
                    for (int w = 0; w < timeline.getWindowCount(); w++) {
                        timeline.getWindow(w, window);
                        // Window period indices are inclusive at both ends, so a window covering
                        // periods 2..4 contains period 4.
                        if (i >= window.firstPeriodIndex && i <= window.lastPeriodIndex) { // Window contains the period
                            durationUs = TimeUtil.msToUs(window.getDurationMs());
                            break;
                        }
                    }
                }
                track.setDurationUs(durationUs);

                // Only multi-segment representations become thumbnail tracks; others are examined
                // this far and then dropped.
                if (representation instanceof com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation) {
                    com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation base = (com.google.android.exoplayer2.source.dash.manifest.Representation.MultiSegmentRepresentation) representation;
                    track.setFirstSegmentNum(base.getFirstSegmentNum());

                    // Duration of segment 0 in microseconds. TimeUnit.convert truncates, so
                    // 2,500,000 us becomes a segment duration of 2 s.
                    long startTimer = base.getDurationUs(0L, manifest.getPeriodDurationUs(i));
                    track.setSegmentDuration(TimeUnit.SECONDS.convert(startTimer, TimeUnit.MICROSECONDS));
                    track.setAdaptation(base);

                    boolean found = false;
                    boolean isOk = false;
                    for (com.google.android.exoplayer2.source.dash.manifest.Descriptor prop : adaptation.essentialProperties) {
                        // The scheme is lower-cased, so any scheme whose lower-cased form ends
                        // with "thumbnail_tile" matches.
                        if (!prop.schemeIdUri.toLowerCase().endsWith("thumbnail_tile")) {
                            continue;
                        }

                        // Only the first tile property is evaluated
                        found = true;
                        // "10x5" gives 10 columns and 5 rows. "10x" splits into one part and is
                        // rejected without an exception, while "ax5" throws and is caught below.
                        String[] values = prop.value.split("x");
                        if (values.length == 2) {
                            try {
                                track.setColumns(Integer.parseInt(values[0]));
                                track.setRows(Integer.parseInt(values[1]));
                                isOk = true;
                            } catch (NumberFormatException e) {
                                isOk = false;
                            }
                        }
                        break;
                    }

                    // A track is kept only with a tile property holding two integers; the other
                    // cases are logged and dropped.
                    if (!found) {
                        Logger.w(TAG, "Could not find a 'thumbnail_tile' EssentialProperty.");
                    } else if (!isOk) {
                        Logger.w(TAG, "Invalid number format in Thumbnails EssentialProperty.");
                    } else {
                        tracks.add(track);
                    }
                }
            }
        }

        item.replaceThumbnailTracks(tracks);
    }

    /**
     * Items whose adaptation index is past the end of the period's sets keep their earlier stream
     * infos. For example, index 3 in a period with 3 sets is skipped.
     */
    private void applyAdaptationSetMetadata(com.google.android.exoplayer2.source.dash.manifest.Period period, List<? extends TrackIndex> items) {
        for (TrackIndex item : items) {
            int adaptationIndex = item.getAdaptationIndex();
            if (period.adaptationSets.size() > adaptationIndex) {
                com.google.android.exoplayer2.source.dash.manifest.AdaptationSet adaptationSet = period.adaptationSets.get(adaptationIndex);

                ArrayList<StreamInfo> streamInfo = new ArrayList<>();
                if (adaptationSet != null) {
                    // Types 0, 4, 5 and 6 are descriptor lists of the 2.11 fork's AdaptationSet,
                    // which 2.14.2's parser doesn't keep.
                    addDescriptors(streamInfo, adaptationSet.accessibilityDescriptors, 3);
                    // Codes used for StreamInfo: 3 for accessibility, 1 for essential and 2 for
                    // supplemental descriptors, in that order.
                    addDescriptors(streamInfo, adaptationSet.essentialProperties, 1);
                    addDescriptors(streamInfo, adaptationSet.supplementalProperties, 2);
                }

                item.setStreamInfos(streamInfo);
            }
        }
    }

    /**
     * Order is preserved, so infos list the descriptors in manifest order within each type.
     */
    private void addDescriptors(List<StreamInfo> infos, List<com.google.android.exoplayer2.source.dash.manifest.Descriptor> descriptors, int type) {
        for (com.google.android.exoplayer2.source.dash.manifest.Descriptor descriptor : descriptors) {
            infos.add(new StreamInfo(type, descriptor.schemeIdUri, descriptor.value, descriptor.id));
        }
    }

    /**
     * Re-resolves the key state of every video quality in the model. It returns true if at least
     * one state differs from the stored one, and stores the new state.
     */
    private boolean updateDrmSessions(SelectionState selectionState) {
        boolean changed = false;
        for (ManifestTrack handle : selectionState.selectionData.getTrackGroupsList()) {
            for (VideoTrackQuality quality : handle.getQualities()) {

                LicenseState status = quality.getKeyStatus();
                // Qualities without a DRM scheme get null, matching what buildVideoSelection
                // stores, so they never count as changed.
                LicenseState newStatus = quality.getDrmScheme() != null ? DrmStatusResolver.resolveDrmStatus(drmProvider, quality.getDrmInitData(), 0) : null;
                if (status != newStatus) {
                    quality.setKeyStatus(newStatus);
                    if (!changed) {
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    @Override
    public synchronized void onSelectionActivated(Object info) {
        // Results for ad periods are ignored, so currentSelection keeps the last content
        // selection.
        if (info instanceof SelectionState && !((SelectionState) info).forced) {
            currentSelection = (SelectionState) info;

            // Tracks marked side-loaded in buildTextSelection keep the URL taken from their
            // SubtitleMetadata.
            for (TextTrack h : currentSelection.selectionData.getTextTracks()) {
                // Resolve the URL of tracks which are not side-loaded
                if (!h.isSideloaded()) {
                    // The adaptation index and track index are passed as resolveTrackUrl's
                    // periodIndex and adaptationIndex parameters respectively.
                    String url = resolveTrackUrl(currentSelection.manifest, h.getFormat(), h.getAdaptationIndex(), h.getTrackIndex());
                    h.setUrl(url);
                }
            }

            // Metadata and key states are filled in before the listener runs, so
            // onSelectionActivated sees a complete model.
            applyDashMetadata(currentSelection);

            // The changed flag is ignored here, because the listener is told about the tracks in
            // any case.
            updateDrmSessions(currentSelection);

            if (listener != null) {
                listener.onSelectionActivated(currentSelection);
                listener.onTracksChanged();
            }
        }
    }

    /**
     * Turns an ExoPlayer track type into the listener's index: audio 1 stays 1, video 2 becomes 0,
     * text 3 becomes 2, and every other type becomes 3.
     */
    private static int toTrackTypeIndex(int type) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 0;
            case 3:
                return 2;
        }

        return 3;
    }

    /**
     * 2.14.2's TrackSelectorResult is final, so this check can no longer replace its equivalence.
     * Beyond the base check, a video renderer's selection counts as equal only if the new
     * VideoTrackSelection does not ask to replace the old one.
     */
    static boolean isEquivalent(com.google.android.exoplayer2.trackselection.TrackSelectorResult current, com.google.android.exoplayer2.trackselection.TrackSelectorResult other, int rendererIndex) {
            // When the base check already fails, that result is returned unchanged.
            boolean equivalence = current.isEquivalent(other, rendererIndex);

            if (equivalence && other != null) {
                ExoTrackSelection selectionNow = current.selections[rendererIndex];
                if (selectionNow instanceof VideoTrackSelection) {
                    VideoTrackSelection selection = (VideoTrackSelection) selectionNow;
                    ExoTrackSelection old = other.selections[rendererIndex];
                    // With no old selection, a null format and reason 0 are passed, and the
                    // VideoTrackSelection alone decides whether to replace.
                    return !selection.shouldReplaceFormat(old == null ? null : old.getSelectedFormat(), old == null ? 0 : old.getSelectionReason());
                }
            }
            return equivalence;
    }

    private static final class DrmStatusResolver {
        /**
         * Counts the state of every key id across all scheme data and returns the first state
         * present in this order: Usable, Waiting, NotFound, Invalid, OutputNotAllowed, else
         * Unknown. For example, one Usable key and one Invalid key give Usable. Scheme data
         * without key ids contributes nothing, so it can end as Unknown.
         */
        static LicenseState resolveDrmStatus(DrmPeriodProvider provider, com.google.android.exoplayer2.drm.DrmInitData drmData, int id) {
            if (provider == null || drmData == null) {
                return LicenseState.Unknown;
            }

            int usableCount = 0;
            int waitingCount = 0;
            int unknownCount = 0;
            int invalidCount = 0;
            int restrictedCount = 0;

            for (int i = 0; i < drmData.schemeDataCount; i++) {
                UUID[] uuids = DrmUtils.getKeyIds(drmData.get(i));
                if (uuids == null) {
                    continue;
                }

                for (UUID uuid : uuids) {
                    // States outside the five counted ones fall into the default branch and only
                    // affect the result by leaving everything at Unknown.
                    switch (provider.getDrmStatus(uuid, id)) {
                        case Waiting:
                            waitingCount++;
                            break;
                        case Usable:
                            usableCount++;
                            break;
                        case Invalid:
                            invalidCount++;
                            break;
                        case OutputNotAllowed:
                            restrictedCount++;
                            break;
                        case NotFound:
                            unknownCount++;
                            break;
                        default:
                            break;
                    }
                }
            }

            // Resolve the status in priority order
            if (usableCount > 0) {
                return LicenseState.Usable;
            } else if (waitingCount > 0) {
                return LicenseState.Waiting;
            } else if (unknownCount > 0) {
                return LicenseState.NotFound;
            } else if (invalidCount > 0) {
                return LicenseState.Invalid;
            } else if (restrictedCount > 0) {
                return LicenseState.OutputNotAllowed;
            }

            return LicenseState.Unknown;
        }
    }

    // Helper
    private static String formatRemovalMessage(String type, Format f, String reason, Object... args) {
        // reason is a format pattern filled from args before the line is built. The bitrate is
        // divided by 1000 in integer arithmetic, so 2,500,000 bps reads as 2500 kbps.
        String details = String.format(reason, args);
        return StringUtil.format(Locale.ENGLISH, "Removed %s representation: %dx%d@%d kbps Framerate: %.2f [%s]", type, f.width, f.height, f.bitrate / 1000, f.frameRate, details);
    }

    /**
     * Keeps a format and its index within the TrackGroup. The support and score passed to the
     * constructor are not stored; callers use them for group totals only.
     */
    private class TrackInfo {
        final Format format;
        final int formatIndex;

        TrackInfo(Format format, int formatIndex, int formatSupport, float score) {
            this.format = format;
            this.formatIndex = formatIndex;
        }
    }

    /**
     * The largest size the video reaches in the viewport, the viewport's orientation being free
     * to change (2.14.2 keeps this sizing private to DefaultTrackSelector).
     */
    private static Point getMaxVideoSizeInViewport(int viewportWidth, int viewportHeight, int videoWidth, int videoHeight) {
        // Orientations are matched first. For a 1080x1920 viewport and a 1920x1080 video, the
        // viewport is treated as 1920x1080, giving 1920x1080.
        if ((videoWidth > videoHeight) != (viewportWidth > viewportHeight)) {
            int width = viewportWidth;
            viewportWidth = viewportHeight;
            viewportHeight = width;
        }
        // Width-limited when the video is relatively wider than the viewport. A 1440x1080 video in
        // 1280x720 is height-limited: 1440*720 < 1080*1280, so the result is ceil(720*1440/1080) =
        // 960 by 720.
        if (videoWidth * viewportHeight >= videoHeight * viewportWidth) {
            return new Point(viewportWidth, com.google.android.exoplayer2.util.Util.ceilDivide(viewportWidth * videoHeight, videoWidth));
        }
        return new Point(com.google.android.exoplayer2.util.Util.ceilDivide(viewportHeight * videoWidth, videoHeight), viewportHeight);
    }

    /** 2.14.2's TrackGroup has no id of its own: the group goes by its first format's id. */
    private static String groupIdOf(TrackGroup trackGroup) {
        // Groups whose first format has no id get a null group id.
        return trackGroup.getFormat(0).id;
    }

    /**
     * The 2.11 fork's TrackGroup carried a non-empty array for trick-play groups; 2.14.2 marks
     * their formats with ROLE_FLAG_TRICK_PLAY instead.
     */
    private static int[] trickPlayOf(TrackGroup trackGroup) {
        // A non-empty result marks the group as trick play. TrackGroupInfo.hasRendererSupport and
        // buildVideoSelection's preferTrickPlayTracks check read it that way.
        return (trackGroup.getFormat(0).roleFlags & com.google.android.exoplayer2.C.ROLE_FLAG_TRICK_PLAY) != 0
                ? new int[] {trackGroup.length} : new int[0];
    }

    /**
     * Result of filtering one TrackGroup for one renderer; buildXSelection methods turn it into
     * SDK tracks.
     */
    private class TrackGroupInfo {

        final String groupId;
        final int groupIndex;
        final List<TrackInfo> tracks;
        /**
         * Non-empty only for trick-play groups, as built by trickPlayOf.
         */
        int[] rendererSupport;

        /**
         * For video, the sum of the scores of the kept tracks; other types use 1.0.
         */
        float bestScore;
        /**
         * Integer.MAX_VALUE means no pixel limit. selectVideoTracks lowers it when viewport
         * limiting applies.
         */
        int maxPixelCount = Integer.MAX_VALUE;
        /**
         * OR of the reasons that removed tracks or the whole group, later merged into the
         * renderer's rejection reasons.
         */
        int rejectionFlags;

        TrackGroupInfo(String groupId, List<TrackInfo> tracks, int groupIndex, int[] rendererSupport, int formatSupport, float bestScore)  {
            this.groupId = groupId;
            this.tracks = tracks;
            this.groupIndex = groupIndex;
            this.rendererSupport = rendererSupport;
            this.bestScore = bestScore;
        }

        /**
         * True for trick-play groups, which the highest-score search in buildVideoSelection skips.
         */
        boolean hasRendererSupport() {
            return rendererSupport.length != 0;
        }
    }

    /**
     * A null set disables nothing. With set {0, 2}, index 1 is disabled while 0 and 2 are kept.
     */
    private boolean isDisabled(Set<Integer> set, int trackIndex) {
        return set != null && !set.contains(trackIndex);
    }

    /**
     * Groups pairs by their first value. [(0,1), (0,2), (3,0)] becomes {0: {1, 2}, 3: {0}}, and a
     * null list gives a null map.
     */
    private Map<Integer, Set<Integer>> buildOverrideMap(List<IntPair> trackIndices) {
        Map<Integer, Set<Integer>> result = null;
        if (trackIndices != null) {
            result = new HashMap<>();
            for (IntPair pair: trackIndices) {
                if (!result.containsKey(pair.first)) {
                    result.put(pair.first, new HashSet<Integer>());
                }
                result.get(pair.first).add(pair.second);
            }
        }

        return result;
    }

    /**
     * Used by the next buildVideoSelection only, which clears it at its end whether or not
     * anything matched.
     */
    private TrackSelectionModel pendingOverride;

    void setPendingOverride(TrackSelectionModel override) {
        pendingOverride = override;
    }

    /**
     * Each format passes, in order, the allowed-index and resolution checks (skipped when forced),
     * codec support, the candidate filters and viewport sizing. The first failing step sets its
     * flag, logs the removal and skips the format. Kept formats are scored, and the scores are
     * added up for the group.
     */
    private TrackGroupInfo selectVideoTracks(RendererCapabilities capability, TrackGroup trackGroup, int groupIndex, boolean allowAdaptiveSelections) {
        List<TrackInfo> finalTracks = new ArrayList<>();
        Format[] formats = new Format[trackGroup.length];
        for (int i = 0; i < trackGroup.length; i++) {
            formats[i] = trackGroup.getFormat(i);
        }

        int rejectionFlags = 0;
        int rendererSupport = 0;
        float cumulativeScore = 0;
        int maxPixelCount = Integer.MAX_VALUE;

        for (int i = 0; i < trackGroup.length; i++) {
            Format format = formats[i];

            // Forced selections keep formats that the allowed list or the resolution cap would
            // remove.
            if (!allowAdaptiveSelections) {
                if (isDisabled(allowedVideoTracks, i)) {
                    rejectionFlags |= 2;
                    logRemovedTrack(2, 2, format);
                    continue;
                } else if (shouldFilterResolution(format)) {
                    rejectionFlags |= 4;
                    logRemovedTrack(4, 2, format);
                    continue;
                }
            }

            // status.first means no codec support; status.second is the smooth-decoding flag used
            // in the score.
            Pair<Boolean, Boolean> status = checkFormatSupport(com.google.android.exoplayer2.util.Util.getTrackTypeString(com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO), format, capability);
            if (status.first) {
                rejectionFlags |= 0x10;
                logRemovedTrack(16, 2, format);
                continue;
            }

            // All formats of the group are passed along so a filter can judge this format against
            // the others. A non-zero result is the reason mask set by the first filter that
            // rejected it.
            int filter = applyObservers(new SelectionCandidate(format, 0, formats, allowAdaptiveSelections));
            if (filter != 0) {
                rejectionFlags |= filter;
                logRemovedTrack(filter, 2, format);
                continue;
            }

            // Viewport sizing applies only when the active limits ask for it. Formats with unknown
            // size do not change the limit.
            if (trackParameters.getLimits(allowAdaptiveSelections).limitToViewport) {
                if (format.width > 0 && format.height > 0) {
                    if (viewportWidth > 0 && viewportHeight > 0) {
                        // maxPixelCount becomes the smallest format that is at least 98% of the
                        // fitted size in both directions. With a 1280x720 viewport, the fitted
                        // size for 16:9 is 1280x720 and the thresholds are 1254 and 705. Of
                        // 1920x1080, 1280x720 and 640x360, the first two qualify and the limit
                        // becomes 921,600, so buildVideoSelection later drops 1920x1080.
                        Point videoScale = getMaxVideoSizeInViewport(viewportWidth, viewportHeight, format.width, format.height);
                        int videoPixels = format.width * format.height;
                        int l98_width = (int) (videoScale.x * 0.98f);
                        int l98_height = (int) (videoScale.y * 0.98f);
                        if (format.width >= l98_width && format.height >= l98_height && videoPixels < maxPixelCount) {
                            maxPixelCount = videoPixels;
                        }
                    } else {
                        // With no viewport size known, the limit drops to 0, and
                        // buildVideoSelection removes every format whose pixel count is known.
                        maxPixelCount = 0;
                    }
                }
            }

            int formatSupport = PlayerSDK.playerFactory.getFormatSupport(format);
            float score = computeTrackScore(format, formatSupport, status.second);
            // Groups with more kept formats tend to score higher. Three tracks scoring 0.5 give
            // 1.5 and beat two tracks scoring 0.6, which give 1.2.
            cumulativeScore += score;
            finalTracks.add(new TrackInfo(format, i, formatSupport, score));
            // Support levels of kept formats are merged through the player factory. The merged
            // value is passed to TrackGroupInfo but not stored there.
            rendererSupport = PlayerSDK.playerFactory.getTrackSupport(rendererSupport, formatSupport);
        }

        // trickPlayOf(trackGroup) becomes the group's rendererSupport array. The merged rendererSupport int
        // goes into the formatSupport parameter, which TrackGroupInfo does not store.
        // cumulativeScore becomes bestScore.
        TrackGroupInfo groupInfo = new TrackGroupInfo(groupIdOf(trackGroup), finalTracks, groupIndex, trickPlayOf(trackGroup), rendererSupport, cumulativeScore);
        groupInfo.maxPixelCount = maxPixelCount;
        groupInfo.rejectionFlags = rejectionFlags;
        return groupInfo;
    }

    /**
     * Formats with unknown size are never removed by the resolution cap.
     */
    private boolean shouldFilterResolution(Format format) {
        if (format.width <= 0 || format.height <= 0) {
            Logger.w(TAG, "Format resolution is unset, resolution filtering will not work, format = " + format.toString());
            return false;
        }

        // Either dimension alone triggers removal: 1024x768 is removed for its height, while
        // 960x540 is kept.
        return !allowHighResolution && (format.width >= 1280 || format.height >= 720);
    }

    private TrackGroupInfo selectAudioTracks(RendererCapabilities capability, TrackGroup trackGroup, int groupIndex, boolean allowAdaptiveSelections) {
        int rejectionFlags = 0;
        List<TrackInfo> finalTracks = new ArrayList<>();

        // With overrides set and the group not listed, the whole group is rejected with flag 2 and
        // none of its tracks are examined, unless the selection is forced.
        if (audioOverrides != null && !audioOverrides.containsKey(groupIndex) && !allowAdaptiveSelections) {
            Logger.i(TAG, "Audio track group blacklisted with index: " + groupIndex);
            rejectionFlags = 2;
        } else {
            for (int i = 0; i < trackGroup.length; i++) {
                Format format = trackGroup.getFormat(i);

                if (!allowAdaptiveSelections) {
                    // Groups listed in the map have their track indices checked against that
                    // group's set.
                    Set<Integer> set = audioOverrides != null ? audioOverrides.get(groupIndex) : null;
                    if (isDisabled(set, i)) {
                        rejectionFlags |= 2;
                        Logger.i(TAG, formatRemovalMessage(com.google.android.exoplayer2.util.Util.getTrackTypeString(com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO), format, "Track blacklisted"));
                        continue;
                    }
                }

                Pair<Boolean, Boolean> status = checkFormatSupport(com.google.android.exoplayer2.util.Util.getTrackTypeString(com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO), format, capability);
                if (status.first) {
                    rejectionFlags |= 0x10;
                    Logger.i(TAG, formatRemovalMessage(com.google.android.exoplayer2.util.Util.getTrackTypeString(com.google.android.exoplayer2.C.TRACK_TYPE_AUDIO), format, "No codec support"));
                    continue;
                }

                // Audio tracks are not scored; every kept track gets score 1.0.
                finalTracks.add(new TrackInfo(format, i, 0, 1.0f));
            }
        }

        // The group's bestScore is fixed at 1.0 and is not used to choose audio.
        TrackGroupInfo groupInfo = new TrackGroupInfo(groupIdOf(trackGroup), finalTracks, groupIndex, trickPlayOf(trackGroup), 0, 1.0f);
        groupInfo.rejectionFlags = rejectionFlags;
        return groupInfo;
    }

    private TrackGroupInfo selectTextTracks(RendererCapabilities capability, TrackGroup trackGroup, int groupIndex, boolean allowAdaptiveSelections) {
        int rejectionFlags = 0;
        List<TrackInfo> finalTracks = new ArrayList<>();

        // A group passes when no text overrides are set or the group is listed. With
        // allowedSubtitleIds set, unlisted groups are still scanned. A track then survives if its
        // SubtitleMetadata url is allowed or its group is listed, and in a listed group its
        // index must also be in that group's set.
        boolean overrideMatch = textOverrides == null || textOverrides.containsKey(groupIndex);
        // allowedSubtitleIds being set is enough to scan a group missing from textOverrides, so
        // tracks allowed by URL can still get through.
        if (!overrideMatch && allowedSubtitleIds == null && !allowAdaptiveSelections) {
            Logger.i(TAG, "Subtitle track group blacklisted with index: " + groupIndex);
            rejectionFlags = 2;
        } else {
            for (int i = 0; i < trackGroup.length; i++) {
                Format format = trackGroup.getFormat(i);

                if (!allowAdaptiveSelections) {
                    // Search for subtitle with an allowed id
                    boolean match = false;
                    // Only the url of a SubtitleMetadata entry is compared; formats without
                    // metadata never match by id.
                    if (allowedSubtitleIds != null && format.metadata != null) {
                        for (int j = 0; j < format.metadata.length(); j++) {
                            com.google.android.exoplayer2.metadata.Metadata.Entry e = format.metadata.get(j);
                            if (e instanceof SubtitleMetadata && allowedSubtitleIds.contains(((SubtitleMetadata) e).url)) {
                                match = true;
                                break;
                            }
                        }
                    }

                    Set<Integer> set = textOverrides != null ? textOverrides.get(groupIndex) : null;
                    // With textOverrides {1: {0}} and no allowed ids, track 1 of group 1 is
                    // rejected because its index is missing from the set, while track 0 passes.
                    if ((!match && !overrideMatch) || (set != null && !set.contains(i))) {
                        rejectionFlags |= 2;
                        Logger.i(TAG, formatRemovalMessage(com.google.android.exoplayer2.util.Util.getTrackTypeString(com.google.android.exoplayer2.C.TRACK_TYPE_TEXT), format, "Track blacklisted"));
                        continue;
                    }
                }

                Pair<Boolean, Boolean> status = checkFormatSupport(com.google.android.exoplayer2.util.Util.getTrackTypeString(com.google.android.exoplayer2.C.TRACK_TYPE_TEXT), format, capability);
                if (status.first) {
                    rejectionFlags |= 0x10;
                    Logger.i(TAG, formatRemovalMessage(com.google.android.exoplayer2.util.Util.getTrackTypeString(com.google.android.exoplayer2.C.TRACK_TYPE_TEXT), format, "No codec support"));
                    continue;
                }

                finalTracks.add(new TrackInfo(format, i, 0, 1.0f));
            }
        }

        TrackGroupInfo groupInfo = new TrackGroupInfo(groupIdOf(trackGroup), finalTracks, groupIndex, trickPlayOf(trackGroup), 0, 1.0f);
        groupInfo.rejectionFlags = rejectionFlags;
        return groupInfo;
    }

    /**
     * Metadata tracks are not filtered. Every format is kept as fully handled and the group
     * reports no rejections.
     */
    private TrackGroupInfo selectMetadataTracks(RendererCapabilities capability, TrackGroup trackGroup, int groupIndex, boolean allowAdaptiveSelections) {
        List<TrackInfo> finalTracks = new ArrayList<>();
        for (int i = 0; i < trackGroup.length; i++) {
            Format format = trackGroup.getFormat(i);
            finalTracks.add(new TrackInfo(format, i, RendererCapabilities.FORMAT_HANDLED, 1.0f));
        }

        TrackGroupInfo groupInfo = new TrackGroupInfo(groupIdOf(trackGroup), finalTracks, groupIndex, trickPlayOf(trackGroup), RendererCapabilities.FORMAT_HANDLED, 1.0f);
        groupInfo.rejectionFlags = 0;
        return groupInfo;
    }

    /**
     * Dispatches on the renderer's track type. Unknown types return null, and
     * groupTracksByRenderer then drops the group.
     */
    private TrackGroupInfo selectRendererTracks(RendererCapabilities capability, TrackGroup trackGroup, int groupIndex, boolean allowAdaptiveSelections) {
        TrackGroupInfo selected = null;
        switch (capability.getTrackType()) {
            case 1:
                selected = selectAudioTracks(capability, trackGroup, groupIndex, allowAdaptiveSelections);
                break;
            case 2:
                selected = selectVideoTracks(capability, trackGroup, groupIndex, allowAdaptiveSelections);
                break;
            case 3:
                selected = selectTextTracks(capability, trackGroup, groupIndex, allowAdaptiveSelections);
                break;
            case 4:
                selected = selectMetadataTracks(capability, trackGroup, groupIndex, allowAdaptiveSelections);
                break;
            default:
                Logger.w(TAG, "Not supported render type: " + capability.getTrackType() + ", track group index: " + groupIndex + ", track type: " + trackGroup.getFormat(0).sampleMimeType);
                break;
        }

        return selected;
    }

    /**
     * Picks the first kept track of the first group. Only that group's rejection flags are
     * reported, even when several groups exist.
     */
    private Pair<ExoTrackSelection, Integer> buildMetadataSelection(SelectionState info, List<TrackGroupInfo> trackGroups, TrackGroupArray mediaTrackGroups) {
        int rejectionReasons = 0;
        ExoTrackSelection selection = null;

        // Use the first track of the first group
        if (trackGroups.size() > 0) {
            TrackGroupInfo groupInfo = trackGroups.get(0);

            if (groupInfo.tracks.size() > 0) {
                TrackInfo trackInfo = groupInfo.tracks.get(0);
                selection = new com.google.android.exoplayer2.trackselection.FixedTrackSelection(mediaTrackGroups.get(groupInfo.groupIndex), trackInfo.formatIndex, 0, 2, null);
            }
            rejectionReasons |= groupInfo.rejectionFlags;
        }

        return new Pair<>(selection, rejectionReasons);
    }

    /**
     * Lists every kept audio track in selectionData, then chooses one. Outside forced mode the
     * order is: preferred track, override, preferred language, default flag, first listed track.
     * Forced mode uses the default flag, then the first track.
     */
    private Pair<ExoTrackSelection, Integer> buildAudioSelection(SelectionState info, List<TrackGroupInfo> trackGroups, TrackGroupArray mediaTrackGroups) {
        List<AudioTrack> tracks = new LinkedList<>();
        int rejectionSets = 0;
        for (TrackGroupInfo trackGroup : trackGroups) {
            for (TrackInfo trackInfo : trackGroup.tracks) {
                // -1L is passed as the AudioTrack's first constructor argument. The adaptation and
                // track indices set next locate the track later.
                AudioTrack t = new AudioTrack(-1L, trackInfo.format);
                t.setAdaptationIndex(trackGroup.groupIndex);
                t.setTrackIndex(trackInfo.formatIndex);
                // Tracks with DRM init data take the type of the player's DRM configuration;
                // others get null.
                t.setDrmInfo(getDrmType(getDrmConfiguration(trackInfo.format, 1)));

                tracks.add(t);
            }

            rejectionSets |= trackGroup.rejectionFlags;
        }

        int l = tracks.size();

        // Notify the listener
        for (TrackListFilter listener : selectionListeners) {
            // Filters work on the list in place; tracks they remove are neither listed nor
            // selectable.
            listener.filterAudioTracks(tracks);
        }

        if (l != tracks.size()) { // We have a reduced count take this into account
            rejectionSets |= 0x400;
        }

        ExoTrackSelection selection = null;
        AudioTrack defaultTrack = null;
        AudioTrack languageTrack = null;
        AudioTrack override = null;
        for (AudioTrack t : tracks) {
            // Both indices must match, so an override naming a track removed earlier leaves
            // override null.
            if (audioOverride != null && audioOverride.first == t.getAdaptationIndex() && audioOverride.second == t.getTrackIndex()) {
                override = t;
            }

            boolean isDefault = (t.getSelectionFlags() & 1) != 0;
            // A language matches by its normalized code, or failing that by the lower-cased
            // preference as given. For example, "EN" matches a track whose language is "en".
            String preferredLanguage = com.google.android.exoplayer2.util.Util.normalizeLanguageCode(preferredAudioLanguage);
            boolean preferredTrackMatch = preferredLanguage != null && preferredLanguage.equals(t.getLanguage());
            if (!preferredTrackMatch && preferredAudioLanguage != null) {
                preferredTrackMatch = preferredAudioLanguage.toLowerCase().equals(t.getLanguage());
            }

            // Only the first default-flagged track and the first language match are kept; later
            // matches are ignored.
            if (defaultTrack == null && isDefault) {
                defaultTrack = t;
            }

            if (languageTrack == null && preferredTrackMatch) {
                languageTrack = t;
            }

            // Every track is listed, chosen or not, so listeners can offer all of them.
            info.selectionData.addAudioTrack(t);
        }

        if (!audioDisabled) {
            // With keepAudioEnabled off, the tracks are still listed in selectionData but no audio
            // selection is made.
            if (selectionOptions == null || selectionOptions.keepAudioEnabled) {
                if (!info.forced) {
                    // A preferred track or override that matches nothing leaves audioGroup null,
                    // and no audio selection is made; the later choices are not tried.
                    if (preferredAudioTrack != null) {
                        info.audioGroup = CandidateSelectors.findMatchingAsset(info.selectionData.getAudioTracks(), preferredAudioTrack);
                    } else if (audioOverride != null) {
                        info.audioGroup = override;
                    } else if (languageTrack != null) {
                        info.audioGroup = languageTrack;
                    } else if (defaultTrack != null) {
                        info.audioGroup = defaultTrack;
                    } else if (info.selectionData.getAudioTracks().size() > 0) {
                        info.audioGroup = (AudioTrack) info.selectionData.getAudioTracks().get(0);
                    }
                } else {
                    if (defaultTrack != null) {
                        info.audioGroup = defaultTrack;
                    } else if (info.selectionData.getAudioTracks().size() > 0) {
                        info.audioGroup = (AudioTrack) info.selectionData.getAudioTracks().get(0);
                    }
                }

                TrackIndex audioGroup = info.audioGroup;
                if (audioGroup != null) {
                    // A fixed selection of the single chosen track in its media group.
                    selection = new com.google.android.exoplayer2.trackselection.FixedTrackSelection(mediaTrackGroups.get(audioGroup.getAdaptationIndex()), info.audioGroup.getTrackIndex(), 0, 2, null);
                }
            }
        }

        return new Pair<>(selection, rejectionSets);
    }

    /**
     * Turns video groups into ManifestTrack handles and drops formats above the group's pixel
     * limit. Listeners may then prune the handles, and one group is chosen. The selection covers
     * that group's qualities whose DRM state is not fatal, and pendingOverride is consumed.
     */
    private Pair<ExoTrackSelection, Integer> buildVideoSelection(SelectionState info, List<TrackGroupInfo> trackGroups, TrackGroupArray mediaTrackGroups) {
        int rejectionSets = 0;
        Map<ManifestTrack, TrackGroupInfo> trackGroupByHandle = new LinkedHashMap<>();
        for (TrackGroupInfo trackGroup : trackGroups) {
            TrackGroupList handle = new TrackGroupList();
            handle.setAdaptationIndex(trackGroup.groupIndex);
            handle.setRendererSupport(trackGroup.rendererSupport);
            handle.setGroupId(trackGroup.groupId);
            for (TrackInfo trackInfo : trackGroup.tracks) {
                // Formats with unknown pixel count always pass this check.
                if (!exceedsMaxPixels(trackInfo.format, trackGroup.maxPixelCount)) {
                    VideoTrackQuality track = new VideoTrackQuality(trackInfo.format);
                    // setSarHeight receives the group index and setSarWidth the format index
                    // within the group.
                    track.setSarHeight(trackGroup.groupIndex);
                    track.setSarWidth(trackInfo.formatIndex);
                    track.setDrmScheme(getDrmType(getDrmConfiguration(trackInfo.format, 0)));
                    // Key state is resolved only for qualities with a DRM scheme; the others store
                    // null, as updateDrmSessions does.
                    track.setKeyStatus(track.getDrmScheme() != null ? DrmStatusResolver.resolveDrmStatus(drmProvider, trackInfo.format.drmInitData, 0) : null);
                    handle.addVideoTrack(track);
                    continue;
                }

                // Flag 8 marks a format dropped for exceeding the viewport pixel limit.
                rejectionSets |= 8;

                String message = formatRemovalMessage(com.google.android.exoplayer2.util.Util.getTrackTypeString(com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO), trackInfo.format, "Larger than screen size. Video pixels > Max pixels: %d > %d. Max viewport size W x H: %d x %d", trackInfo.format.getPixelCount(), trackGroup.maxPixelCount, viewportWidth, viewportHeight);
                Logger.i(TAG, message);
            }

            // Groups left with no qualities are neither listed nor selectable.
            if (handle.getQualities().size() > 0) {
                trackGroupByHandle.put(handle, trackGroup);
            }

            rejectionSets |= trackGroup.rejectionFlags;
        }

        // The count is taken before filtering, so removing whole groups sets flag 0x400 below.
        int selectableTrackCount = trackGroupByHandle.size();

        // Notify the listener
        for (TrackListFilter listener : selectionListeners) {
            // Filters may empty a group's qualities, so emptied groups are removed after each
            // filter, before the next one runs.
            listener.filterVideoGroups(trackGroupByHandle.keySet());

            // Now remove the groups which have no tracks
            Iterator<ManifestTrack> iterator = trackGroupByHandle.keySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getQualities().isEmpty()) {
                    iterator.remove();
                }
            }
        }

        // Only a change in the number of groups is detected; qualities removed inside a surviving
        // group do not set 0x400.
        if (selectableTrackCount != trackGroupByHandle.size()) { // We have a reduced count take this into account
            rejectionSets |= 0x400;
        }

        ManifestTrack groupHighestScore = null;
        ManifestTrack groupOverride = null;
        ManifestTrack groupTrack = null;

        // Determine the preferred video group
        float maxScore = 0;
        for (Map.Entry<ManifestTrack, TrackGroupInfo> entry : trackGroupByHandle.entrySet()) {
            ManifestTrack handle = entry.getKey();
            TrackGroupInfo group = entry.getValue();

            ManualSelection options = this.selectionOptions;
            // When preferTrickPlayTracks is set, the last group with a non-empty rendererSupport
            // array wins, since later groups overwrite earlier ones.
            if (options != null && options.preferTrickPlayTracks && group.rendererSupport.length > 0) {
                groupOverride = handle;
            }

            // Trick-play groups never win on score. maxScore starts at 0, so a group whose
            // bestScore is 0 or less is never chosen here.
            if (maxScore < group.bestScore && !group.hasRendererSupport()) {
                maxScore = group.bestScore;
                groupHighestScore = handle;
            }

            // With several groups on the same adaptation index, the last one wins.
            if (preferredVideoIndex >= 0 && handle.getAdaptationIndex() == preferredVideoIndex) {
                groupTrack = handle;
            }

            // Groups are listed in the order of the renderer's group list, and all of them are
            // listed whether chosen or not.
            info.selectionData.addTrackGroup(handle);
        }

        ExoTrackSelection selection;
        if (!videoDisabled) {
            if (!info.forced) {
                // A trick-play preference takes precedence over preferredVideoTrack.
                if (groupOverride == null) {
                    if (this.preferredVideoTrack != null) {
                        groupOverride = CandidateSelectors.findMatchingHandle(info.selectionData.getTrackGroupsList(), this.preferredVideoTrack);
                    } else {
                        groupOverride = null;
                    }
                }

                if (groupOverride != null) {
                    info.videoGroup = groupOverride;
                } else if (preferredVideoIndex != -2) {
                    info.videoGroup = groupTrack;
                } else {
                    info.videoGroup = groupHighestScore;
                }
            } else {
                // Forced selections ignore overrides and the preferred index and take the
                // best-scoring group.
                info.videoGroup = groupHighestScore;
            }

            ManifestTrack videoGroup = info.videoGroup;
            if (videoGroup != null && videoGroup.getQualities().size() > 0) {
                List<VideoTrackQuality> qualities = info.videoGroup.getQualities();
                ArrayList<Integer> trackIds = new ArrayList<>();
                for (VideoTrackQuality quality : qualities) {
                    // Qualities whose scheme and key state DrmUtils.isFatalFor reports as fatal
                    // are left out of the selection but stay listed.
                    if (!DrmUtils.isFatalFor(quality.getDrmScheme(), quality.getKeyStatus())) {
                        trackIds.add(quality.getFormatIndex());
                        TrackSelectionModel override = pendingOverride;
                        // The pending choice is copied to the model only when a selectable quality
                        // of the chosen group equals it.
                        if (override != null && quality.equals(override.getSelectedVideoTrack())) {
                            info.selectionData.setSelectedVideoTrack(pendingOverride.getSelectedVideoTrack());
                        }
                    }
                }

                if (!trackIds.isEmpty()) {
                    // Guava's Ints.toArray turns the kept indices into the int array the factory
                    // expects.
                    selection = trackFactory.createTrackSelection(mediaTrackGroups.get(info.videoGroup.getAdaptationIndex()), com.google.common.primitives.Ints.toArray(trackIds));
                } else {
                    Logger.d(TAG, "No video tracks are available for selection");
                    selection = null;
                }
            } else {
                selection = null;
            }
        } else {
            selection = null;
        }

        // Cleared on every path, including disabled video, so a pending override lasts for one
        // selection at most.
        pendingOverride = null;
        return new Pair<>(selection, rejectionSets);
    }

    /**
     * A pixel count of -1 means unknown, and unknown sizes never exceed the limit.
     */
    private boolean exceedsMaxPixels(Format f, int maxPixels) {
        int pixels = f.getPixelCount();
        return pixels != -1 && pixels > maxPixels;
    }

    /**
     * DASH looks up representation adaptationIndex of set periodIndex in the provider's current
     * period. HLS matches a variant by format. SmoothStreaming builds the URI of chunk 0 for track
     * adaptationIndex of element periodIndex. Anything else, or a lookup that finds nothing, gives
     * null.
     */
    private String resolveTrackUrl(Object manifest, Format format, int periodIndex, int adaptationIndex) {
        if (manifest instanceof com.google.android.exoplayer2.source.dash.manifest.DashManifest) {
            if (drmProvider != null) {
                int period = drmProvider.getPeriodIndex();
                // DASH needs a known period and non-negative indices, so without a provider no URL
                // is produced.
                if (period != -1 && periodIndex >= 0 && adaptationIndex >= 0) {
                    List<com.google.android.exoplayer2.source.dash.manifest.AdaptationSet> adaptations = ((com.google.android.exoplayer2.source.dash.manifest.DashManifest) manifest).getPeriod(period).adaptationSets;
                    if (periodIndex < adaptations.size()) {
                        return adaptations.get(periodIndex).representations.get(adaptationIndex).baseUrl;
                    }
                }
            }
        } else if (manifest instanceof com.google.android.exoplayer2.source.hls.HlsManifest) {
            com.google.android.exoplayer2.source.hls.HlsManifest m = (com.google.android.exoplayer2.source.hls.HlsManifest) manifest;
            for (com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist.Variant variant : m.masterPlaylist.variants) {
                // The first variant whose format equals the track's format supplies the URL.
                if (variant.format.equals(format)) {
                    // Check if we have an URL or we need to fill it
                    Uri url = variant.url;
                    if (url != null && url.isAbsolute()) {
                        return variant.url.toString();
                    }

                    // A relative variant URL is joined to the base URI up to its last slash:
                    // "media/master.m3u8" with "low/index.m3u8" gives "media/low/index.m3u8".
                    String baseUrl = m.masterPlaylist.baseUri;
                    int startIndex = baseUrl.lastIndexOf("/");
                    return baseUrl.substring(0, startIndex) + "/" + variant.url;
                }
            }
        } else if (manifest instanceof com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest) {
            com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.StreamElement[] adaptations = ((com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest) manifest).streamElements;
            if (adaptations != null && periodIndex >= 0 && periodIndex < adaptations.length) {
                return adaptations[periodIndex].buildRequestUri(adaptationIndex, 0).toString();
            }
        }

        return null;
    }

    /**
     * Lists every kept text track, reading the URL and label from the first SubtitleMetadata
     * entry, lets filters prune the list, then chooses one. The order is preferred track,
     * override, language, default flag, first track; forced mode uses only the last two.
     */
    private Pair<ExoTrackSelection, Integer> buildTextSelection(SelectionState info, List<TrackGroupInfo> groups, TrackGroupArray mediaTrackGroups) {
        List<TextTrack> textTracks = new ArrayList<>();
        int rejectionSets = 0;

        for (TrackGroupInfo group : groups) {
            for (TrackInfo trackInfo : group.tracks) {
                TextTrack t = new TextTrack(trackInfo.format);
                t.setAdaptationIndex(group.groupIndex);
                t.setTrackIndex(trackInfo.formatIndex);
                // The label starts as the format's label (2.14.2's TrackGroup has none) and is
                // replaced by a non-null SubtitleMetadata label.
                t.setLabel(trackInfo.format.label);

                if (trackInfo.format.metadata != null) {
                    for (int i = 0; i < trackInfo.format.metadata.length(); i++) {
                        com.google.android.exoplayer2.metadata.Metadata.Entry e = trackInfo.format.metadata.get(i);

                        if (e instanceof SubtitleMetadata) {
                            SubtitleMetadata listener = (SubtitleMetadata) e;

                            String url = listener.url;
                            if (url != null) {
                                t.setUrl(url);
                            }

                            String label = listener.label;
                            if (label != null) {
                                t.setLabel(label);
                            }

                            // Only the first SubtitleMetadata entry is used, and its presence
                            // alone marks the track as side-loaded. This keeps onSelectionActivated(Object) from
                            // overwriting the track's URL.
                            t.setSideloaded(true);
                            break;
                        }
                    }
                }

                textTracks.add(t);
            }

            // The rejection flags of all groups are merged, whatever the filters remove later.
            rejectionSets |= group.rejectionFlags;
        }

        int l = textTracks.size();

        // Notify the listener
        for (TrackListFilter listener : selectionListeners) {
            // Filters work on the list in place; a change in size sets flag 0x400 below.
            listener.filterTextTracks(textTracks);
        }

        if (l != textTracks.size()) { // We have a reduced count take this into account
            rejectionSets |= 0x400;
        }

        ExoTrackSelection selection = null;
        TextTrack defaultTextTrack = null;
        TextTrack languageTextTrack = null;
        TextTrack override = null;
        for (TextTrack t : textTracks) {
            IntPair textOverride = this.textOverride;
            // Both the adaptation index and the track index must match for the override to apply.
            if (textOverride != null && textOverride.first == t.getAdaptationIndex() && this.textOverride.second == t.getTrackIndex()) {
                override = t;
            }

            Format format = t.getFormat();
            // Bit 1 of the format's selection flags marks a default track. Only the first such
            // track is remembered.
            boolean isDefault = (format.selectionFlags & 1) != 0;
            String preferredLanguage = com.google.android.exoplayer2.util.Util.normalizeLanguageCode(this.preferredTextLanguage);
            boolean preferredTrackMatch = preferredLanguage != null && preferredLanguage.equals(format.language);
            if (!preferredTrackMatch && this.preferredTextLanguage != null) {
                preferredTrackMatch = this.preferredTextLanguage.toLowerCase().equals(format.language);
            }

            if (defaultTextTrack == null && isDefault) {
                defaultTextTrack = t;
            }

            if (languageTextTrack == null && preferredTrackMatch) {
                languageTextTrack = t;
            }

            info.selectionData.addTextTrack(t);
        }

        if (!textDisabled) {
            if (!info.forced) {
                if (this.preferredTextTrack != null) {
                    // A preference that matches nothing leaves textTrack null; later choices are
                    // not tried.
                    info.textTrack = CandidateSelectors.findMatchingEntry(info.selectionData.getTextTracks(), this.preferredTextTrack);
                } else if (this.textOverride != null) {
                    info.textTrack = override;
                } else if (languageTextTrack != null) {
                    info.textTrack = languageTextTrack;
                } else if (defaultTextTrack != null) {
                    info.textTrack = defaultTextTrack;
                } else if (info.selectionData.getTextTracks().size() > 0) {
                    info.textTrack = (TextTrack) info.selectionData.getTextTracks().get(0);
                }
            } else if (defaultTextTrack != null) {
                info.textTrack = defaultTextTrack;
            } else if (info.selectionData.getTextTracks().size() > 0) {
                info.textTrack = (TextTrack) info.selectionData.getTextTracks().get(0);
            }

            TrackIndex textTrack = info.textTrack;
            if (textTrack != null) {
                // A fixed selection of the chosen text track; text renderers get no selection when
                // textTrack stays null.
                selection = new com.google.android.exoplayer2.trackselection.FixedTrackSelection(mediaTrackGroups.get(textTrack.getAdaptationIndex()), info.textTrack.getTrackIndex(), 0, 2, null);
            }
        }

        return new Pair<>(selection, rejectionSets);
    }

    /** A track keeps the DRM type of the configuration that protects it. */
    private static DrmType getDrmType(DrmConfiguration configuration) {
        return configuration != null ? configuration.getDrmType() : null;
    }

    private DrmConfiguration getDrmConfiguration(Format format, int type) {
        PlayerConfig config = playerConfig;
        if (config != null && config.drmConfiguration != null) {
            com.google.android.exoplayer2.drm.DrmInitData drmInitData = format.drmInitData;
            // A format counts as protected when its init data has a scheme type or at least one
            // scheme data entry.
            boolean hasDrm = drmInitData != null && (drmInitData.schemeType != null || drmInitData.schemeDataCount > 0);
            if (!hasDrm) {
                return null;
            }

            // 1 for audio and 0 for video tracks
            if (type == 1) {
                return playerConfig.drmConfiguration;
            }

            if (type == 0) {
                return playerConfig.drmConfiguration;
            }
        }

        return null;
    }

    /**
     * Observers run in list order. The first one that adds reasons to the candidate stops the
     * loop, and its reason mask is returned. 0 means every observer accepted the format.
     */
    private int applyObservers(SelectionCandidate selectionCandidate) {
        for (CandidateFilter observer : trackObservers) {
            observer.filter(selectionCandidate);
            if (selectionCandidate.hasReasons()) {
                return selectionCandidate.getReasons();
            }
        }

        return 0;
    }

    /**
     * The reason mask is turned into text by PlayerUtils.describeReason, and type is an ExoPlayer
     * track type such as 2 for video.
     */
    private void logRemovedTrack(int reason, int type, Format f) {
        Logger.i(TAG, formatRemovalMessage(com.google.android.exoplayer2.util.Util.getTrackTypeString(type), f, PlayerUtils.describeReason(reason)));
    }

    /**
     * Returns (no codec support, smooth decoding). A throwing renderer counts as no codec support,
     * while smooth decoding stays true.
     */
    private Pair<Boolean, Boolean> checkFormatSupport(String type, Format format, RendererCapabilities capability) {
        boolean noCodecSupport;
        boolean smoothDecoding = true;
        try {
            int formatSupport = capability.supportsFormat(format);
            // Support below the threshold removes the format. With decoderMode 1 only fully
            // handled formats stay; otherwise formats that exceed capabilities stay too.
            noCodecSupport = decoderMode != 1 ? (formatSupport & RendererCapabilities.FORMAT_SUPPORT_MASK) < RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES : (formatSupport & RendererCapabilities.FORMAT_SUPPORT_MASK) < RendererCapabilities.FORMAT_HANDLED;
            // Smooth decoding is assumed unless bit 0x8000 of the support value is clear.
            if ((formatSupport & 0x8000) != 32768) {
                smoothDecoding = false;
            }
        } catch (ExoPlaybackException e) {
            Logger.w(TAG, formatRemovalMessage(type, format, "Error: %s", e.getMessage()));
            noCodecSupport = true;
        }

        return new Pair<>(noCodecSupport, smoothDecoding);
    }

    /**
     * Weighted sum of four parts: smoothness, renderer capability, codec coefficient and pixel
     * share. All weights and coefficients come from PlayerSDK.
     */
    private float computeTrackScore(Format f, int videoSupport, boolean smoothPlayback) {
        float renderScore = PlayerSDK.playerFactory.getCapabilityScore(videoSupport);
        // Pixel count relative to 3840x2160
        float pixelScore = f.getPixelCount() != -1 ? f.getPixelCount() * 1.0F / 8.2944E06F : 0.0F;
        String mime = com.google.android.exoplayer2.util.MimeTypes.getMediaMimeType(f.codecs);
        // AVC and HEVC each have a smooth and a non-smooth coefficient; any other codec uses a
        // single coefficient.
        float coeff = "video/avc".equals(mime) ?
                (smoothPlayback ? PlayerSDK.videoScoreAvcSmooth : PlayerSDK.videoScoreAvc) :
                "video/hevc".equals(mime) ? (smoothPlayback ? PlayerSDK.videoScoreHevcSmooth : PlayerSDK.videoScoreHevc) :
                        PlayerSDK.videoScoreOtherCodec;
        float smoothScore = smoothPlayback ? PlayerSDK.videoScoreSmooth : PlayerSDK.videoScoreNotSmooth;

        return PlayerSDK.videoScoreSmoothWeight * smoothScore +
                PlayerSDK.videoScoreSupportWeight * renderScore + PlayerSDK.videoScoreCodecWeight * coeff + PlayerSDK.videoScorePixelsWeight * pixelScore;
    }
}
