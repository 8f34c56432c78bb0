package com.branovex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.selection.TrackListFilter;
import com.branovex.android.player.tracks.AudioTrack;
import com.branovex.android.player.tracks.ManifestTrack;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExtendedTrackSelectorTest {

    public static final RendererCapabilities VIDEO_RENDERER = new RendererCapabilities() {
        @Override
        public String getName() {
            return "video";
        }

        @Override
        public int getTrackType() {
            return C.TRACK_TYPE_VIDEO;
        }

        @Override
        public int supportsFormat(Format format) {
            return RendererCapabilities.create(C.FORMAT_HANDLED);
        }

        @Override
        public int supportsMixedMimeTypeAdaptation() {
            return ADAPTIVE_NOT_SUPPORTED;
        }
    };

    static Format video(String codecs, int width, int height, int bitrate) {
        return new Format.Builder().setSampleMimeType("video/avc").setCodecs(codecs).setWidth(width)
                .setHeight(height).setAverageBitrate(bitrate).build();
    }

    public static final TrackGroup AVC = new TrackGroup(video("avc1.640028", 1920, 1080, 5_000_000),
            video("avc1.64001f", 1280, 720, 2_500_000), video("avc1.64001f", 960, 540, 1_200_000),
            video("avc1.64001e", 640, 360, 600_000));

    /**
     * The selections' bandwidth meter reads the context PlayerSDK.init stores before its licence
     * check; the capability provider is the one init installs.
     */
    public static void setUpSdk(boolean set) throws Exception {
        try {
            // The application's own init (refused: no licence here) ends first, so it can't clear these.
            PlayerSDK.ensureInitialized();
        } catch (Throwable refused) {
        }
        Field context = PlayerSDK.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, set ? RuntimeEnvironment.getApplication() : null);
        PlayerSDK.playerFactory = set ? new ResolutionCodecPolicy() : null;
    }

    @Before
    public void setUp() throws Exception {
        setUpSdk(true);
    }

    @After
    public void tearDown() throws Exception {
        setUpSdk(false);
    }

    private static ExtendedTrackSelector.SelectionState select(ExtendedTrackSelector selector, TrackGroup... groups) throws Exception {
        return selector.getSelectionState(selector.selectTracks(new RendererCapabilities[] {VIDEO_RENDERER},
                new TrackGroupArray(groups), new MediaSource.MediaPeriodId(0), Timeline.EMPTY));
    }

    private static List<Integer> heights(ManifestTrack group) {
        List<Integer> heights = new ArrayList<>();
        for (VideoTrackQuality quality : group.getQualities()) {
            heights.add(quality.getHeight());
        }
        return heights;
    }

    @Test
    public void displaySizeCapsTheTracksAndTheFirstPickFitsTheInitialBitrate() throws Exception {
        ExtendedTrackSelector selector = new ExtendedTrackSelector();
        selector.setViewport(new Point(1280, 720));
        ExtendedTrackSelector.SelectionState state = select(selector, AVC);

        assertEquals(Arrays.asList(720, 540, 360), heights(state.videoGroup));
        VideoTrackSelection selection = (VideoTrackSelection) state.rendererSelection;
        assertEquals(3, selection.length());
        // The default ABR start allows 800 kbps.
        assertEquals(600_000, selection.getSelectedFormat().bitrate);

        // A blocked track gives way to the nearest allowed one of higher quality.
        selection.setBlocked(selection.getSelectedIndex(), true);
        selection.updateSelectedTrack(0, 0, C.TIME_UNSET, Collections.emptyList(), new MediaChunkIterator[0]);
        assertEquals(540, selection.getSelectedFormat().height);
    }

    @Test
    public void trackFiltersAndSizeLimitsExcludeTracks() throws Exception {
        final Set<Integer> droppedGroups = new HashSet<>();
        final int[] unavailable = {-1, 0};
        ExtendedTrackSelector selector = new ExtendedTrackSelector(new VideoTrackSelection.Factory(), null,
                new ExtendedTrackSelector.TrackSelectionListener() {
                    @Override
                    public void onSelectionActivated(ExtendedTrackSelector.SelectionState info) {
                    }

                    @Override
                    public void onTracksChanged() {
                    }

                    @Override
                    public void onTracksUnavailable(int trackType, int rejectionReasons) {
                        unavailable[0] = trackType;
                        unavailable[1] = rejectionReasons;
                    }

                    @Override
                    public void onTrackTypeUnsupported(int trackType) {
                    }
                }, null);
        selector.setViewport(new Point(3840, 2160));
        selector.setMaxVideoDimensions(1280, 720);
        selector.addSelectionListeners(Collections.<TrackListFilter>singleton(new TrackListFilter() {
            @Override
            public void filterAudioTracks(List<AudioTrack> tracks) {
            }

            @Override
            public void filterTextTracks(List<TextTrack> tracks) {
            }

            @Override
            public void filterVideoGroups(Set<ManifestTrack> groups) {
                groups.removeIf(group -> droppedGroups.contains(group.getAdaptationIndex()));
            }
        }));
        TrackGroup small = new TrackGroup(video("avc1.64001e", 640, 360, 700_000));

        ExtendedTrackSelector.SelectionState state = select(selector, AVC, small);
        assertEquals(0, state.videoGroup.getAdaptationIndex());
        assertEquals(Arrays.asList(720, 540, 360), heights(state.videoGroup));

        droppedGroups.add(0);
        assertEquals(1, select(selector, AVC, small).videoGroup.getAdaptationIndex());

        droppedGroups.add(1);
        state = select(selector, AVC, small);
        assertNull(state.videoGroup);
        assertNull(state.rendererSelection);
        assertEquals(0, unavailable[0]);
        assertNotEquals(0, unavailable[1] & 0x400);
    }
}
