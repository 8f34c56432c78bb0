package com.branovex.sdk.downloader;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import com.branovex.android.player.ExtendedTrackSelector;
import com.branovex.android.player.ExtendedTrackSelectorTest;
import com.branovex.android.player.tracks.VideoTrackQuality;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class DownloaderUtilsTest {

    @Before
    public void setUp() throws Exception {
        ExtendedTrackSelectorTest.setUpSdk(true);
    }

    @After
    public void tearDown() throws Exception {
        ExtendedTrackSelectorTest.setUpSdk(false);
    }

    private static List<Integer> chunkModelHeights(Point sizeFilter, boolean hdAllowed) {
        ExtendedTrackSelector.SelectionState state = DownloaderUtils.createChunkModel(RuntimeEnvironment.getApplication(),
                new RendererCapabilities[] {ExtendedTrackSelectorTest.VIDEO_RENDERER},
                new TrackGroupArray(ExtendedTrackSelectorTest.AVC), 0, sizeFilter, hdAllowed);
        List<Integer> heights = new ArrayList<>();
        for (VideoTrackQuality quality : state.videoGroup.getQualities()) {
            heights.add(quality.getHeight());
        }
        return heights;
    }

    /** The download's size filter and HD permission decide which video tracks are downloaded. */
    @Test
    public void chunkModelKeepsTheTracksTheSizeFilterAndHdPermissionAllow() {
        assertEquals(Arrays.asList(1080, 720, 540, 360), chunkModelHeights(new Point(0, 0), true));
        assertEquals(Arrays.asList(720, 540, 360), chunkModelHeights(new Point(1280, 720), true));
        assertEquals(Arrays.asList(540, 360), chunkModelHeights(new Point(0, 0), false));
    }

    /** A DASH manifest is downloaded by the DASH task, a Smooth Streaming one by the Smooth Streaming request. */
    @Test
    public void eachManifestFormatGetsItsOwnDownloader() {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("INTENT_URL", "http://127.0.0.1/film/index.mpd");
        assertEquals(DownloadTask.class, DownloadRequest.create(bundle).getClass());
        bundle.putString("INTENT_URL", "http://127.0.0.1/film.ism/Manifest");
        assertEquals(HlsRequest.class, DownloadRequest.create(bundle).getClass());
    }
}
