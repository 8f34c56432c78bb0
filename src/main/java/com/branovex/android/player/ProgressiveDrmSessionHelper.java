/*
 * Obtains DRM init data for this content by opening the content URL and running a fragmented MP4
 * extractor over it until a track format is reported. It returns that format's DRM init data as
 * the first value of a SessionPair. The helper serves both as track output provider and as the
 * output for every track, keeping only the format. createSession resets that field, so calls on
 * one instance must not overlap.
 */
package com.branovex.android.player;

import android.net.Uri;

import com.branovex.android.drm.SessionPair;
import com.branovex.android.network.HttpDataSourceFactory;
import com.google.android.exoplayer2.C;

import java.io.IOException;

class ProgressiveDrmSessionHelper extends DrmPlugin.DrmSessionFactory implements com.google.android.exoplayer2.source.chunk.ChunkExtractor.TrackOutputProvider, com.google.android.exoplayer2.extractor.TrackOutput {
    private com.google.android.exoplayer2.Format format;

    @Override
    public void format(com.google.android.exoplayer2.Format format) {
        // Called by the extractor once a track format is known, which is what ends the read loop
        // in createSession.
        this.format = format;
    }

    @Override
    public SessionPair createSession(String contentUrl, boolean isOffline, HttpDataSourceFactory dataSourceFactory, BaseUrlErrorPolicy.Factory loadErrorPolicy) throws Exception {
        com.google.android.exoplayer2.upstream.DataSource dataSource = dataSourceFactory.createDataSource();
        com.google.android.exoplayer2.upstream.DataSpec dataSpec = new com.google.android.exoplayer2.upstream.DataSpec(Uri.parse(contentUrl), 0);
        // Wrap the extractor so that the first track format and its DRM init data can be read
        com.google.android.exoplayer2.source.chunk.ChunkExtractor mediaPeriod = new com.google.android.exoplayer2.source.chunk.BundledChunkExtractor(
                new com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor(),
                C.TRACK_TYPE_VIDEO, new com.google.android.exoplayer2.Format.Builder()
                .setContainerMimeType("video/mp4").setSelectionFlags(C.SELECTION_FLAG_DEFAULT).setRoleFlags(C.ROLE_FLAG_MAIN).build());
        // Cleared so that a format left from an earlier call cannot end the loop early.
        format = null;
        try {
            // The length returned by open becomes the input length, and reading starts at the
            // spec's position, zero here.
            com.google.android.exoplayer2.extractor.DefaultExtractorInput input = new com.google.android.exoplayer2.extractor.DefaultExtractorInput(dataSource, dataSpec.position, dataSource.open(dataSpec));
            // Unset time bounds mean no start or end limit for extraction.
            mediaPeriod.init(this, C.TIME_UNSET, C.TIME_UNSET);
            int result = 0;
            // Reads until a format arrives or read returns false at end of input; if the input
            // ends without a format, both SessionPair values are null.
            while (result == 0 && format == null) {
                result = mediaPeriod.read(input) ? 0 : -1;
            }
        } finally {
            // Closing in finally also runs when opening or reading throws.
            com.google.android.exoplayer2.util.Util.closeQuietly(dataSource);
        }
        com.google.android.exoplayer2.drm.DrmInitData drmInitData = null;
        if (format != null) {
            drmInitData = format.drmInitData;
        }

        return new SessionPair(drmInitData, null);
    }

    @Override
    public int sampleData(com.google.android.exoplayer2.upstream.DataReader input, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException {
        return length;
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, com.google.android.exoplayer2.extractor.TrackOutput.CryptoData cryptoData) {

    }

    @Override
    public void sampleData(com.google.android.exoplayer2.util.ParsableByteArray data, int length, int sampleDataPart) {

    }

    @Override
    public com.google.android.exoplayer2.extractor.TrackOutput track(int id, int type) {
        // Every track id and type maps to this same output, so whichever track reports a format
        // first wins.
        return this;
    }
}
