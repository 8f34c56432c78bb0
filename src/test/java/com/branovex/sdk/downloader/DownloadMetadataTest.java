package com.branovex.sdk.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

public class DownloadMetadataTest {

    @Test
    public void downloadRecordSurvivesSerialization() throws Exception {
        DownloadMetadata record = new DownloadMetadata();
        record.name = "asset-1";
        record.author = "https://cdn/manifest.mpd";
        record.source = "/data/downloads/asset-1";
        record.sizes = new int[]{3, 7};
        record.duration = 5_000_000_000L;
        record.live = true;
        DownloadMetadata.UrlEntry track = new DownloadMetadata.UrlEntry();
        track.trackType = 2;
        track.position = 42L;
        track.exhausted = true;
        record.primaryUrls = new DownloadMetadata.UrlEntry[]{track};
        DownloadMetadata.Footer drm = new DownloadMetadata.Footer();
        drm.licenseUrl = "https://licence";
        drm.renewalThreshold = 60_000L;
        record.footer = drm;
        SegmentProto chunk = new SegmentProto();
        chunk.complete = true;
        chunk.length = 1024L;
        record.chunks = new SegmentProto[]{chunk};
        DownloadItemProto audio = new DownloadItemProto();
        audio.language = "hr";
        audio.codecs = "mp4a.40.2";
        audio.channelCount = 2;
        audio.sampleRate = 48000f;
        audio.trackIndex = 0x1f002;
        record.segments = new DownloadItemProto[]{audio};

        DownloadMetadata read = DownloadMetadata.parseFrom(MessageNano.toByteArray(record));

        assertEquals("asset-1", read.name);
        assertEquals("/data/downloads/asset-1", read.source);
        assertArrayEquals(new int[]{3, 7}, read.sizes);
        assertEquals(5_000_000_000L, read.duration);
        assertTrue(read.live);
        assertEquals(1, read.primaryUrls.length);
        assertEquals(2, read.primaryUrls[0].trackType);
        assertEquals(42L, read.primaryUrls[0].position);
        assertTrue(read.primaryUrls[0].exhausted);
        assertEquals("https://licence", read.footer.licenseUrl);
        assertEquals(60_000L, read.footer.renewalThreshold);
        assertNull(read.header);
        assertTrue(read.chunks[0].complete);
        assertEquals(1024L, read.chunks[0].length);
        assertEquals("hr", read.segments[0].language);
        assertEquals("mp4a.40.2", read.segments[0].codecs);
        assertEquals(2, read.segments[0].channelCount);
        assertEquals(48000f, read.segments[0].sampleRate, 0f);
        assertEquals(0x1f002, read.segments[0].trackIndex);
    }
}
