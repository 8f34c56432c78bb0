package com.branovex.android.downloader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrackIdCodecTest {

    @Test
    public void storedTrackIdsDecodeToTheirGroupAndTrack() {
        int id = TrackIdCodec.encode(2, 1);
        assertEquals(2, TrackIdCodec.getTrackIndex(id));
        assertEquals(1, TrackIdCodec.getGroupIndex(id));
        // A plain index that was never encoded is refused rather than misread.
        assertEquals(-1, TrackIdCodec.getTrackIndex(5));
        assertEquals(-1, TrackIdCodec.getGroupIndex(5));
    }
}
