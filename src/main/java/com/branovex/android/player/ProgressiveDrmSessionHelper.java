package com.branovex.android.player;

import android.net.Uri;

import com.branovex.android.drm.SessionPair;
import com.branovex.android.network.HttpDataSourceFactory;
import com.google.android.exoplayer2.C;

import java.io.IOException;

/**
 * Reads a progressive stream only until the first track format appears, to take its DRM init data.
 * It serves as the output for every track and discards the samples.
 */
class ProgressiveDrmSessionHelper extends DrmPlugin.DrmSessionFactory implements com.google.android.exoplayer2.source.chunk.ChunkExtractor.b, com.google.android.exoplayer2.extractor.TrackOutput {
    private com.google.android.exoplayer2.Format format;

    @Override
    public void a(com.google.android.exoplayer2.Format format) {
        this.format = format;
    }

    @Override
    public SessionPair createSession(String contentUrl, boolean isOffline, HttpDataSourceFactory dataSourceFactory, BaseUrlErrorPolicy.Factory loadErrorPolicy) throws Exception {
        com.google.android.exoplayer2.upstream.DataSource dataSource = dataSourceFactory.createDataSource();
        com.google.android.exoplayer2.upstream.DataSpec dataSpec = new com.google.android.exoplayer2.upstream.DataSpec(Uri.parse(contentUrl), 0);
        // Wrap the extractor so that the first track format and its DRM init data can be read
        com.google.android.exoplayer2.source.chunk.ChunkExtractor mediaPeriod = new com.google.android.exoplayer2.source.chunk.ChunkExtractor(
                new com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor(),
                2, com.google.android.exoplayer2.Format
                .a(null, null, "video/mp4", null, null, -1, 1, 1, null), false);
        // Cleared so a format from an earlier call is never reused.
        format = null;
        try {
            com.google.android.exoplayer2.extractor.DefaultExtractorInput input = new com.google.android.exoplayer2.extractor.DefaultExtractorInput(dataSource, dataSpec.position, dataSource.a(dataSpec));
            mediaPeriod.a(this, C.TIME_UNSET, C.TIME_UNSET);
            int result = 0;
            // Stops on the first format or on any extractor result other than 0. The returned pair
            // can then hold null init data.
            while (result == 0 && format == null) {
                result = mediaPeriod.a.a(input, null);
            }
        } finally {
            // The data source is closed even when opening or extraction throws.
            com.google.android.exoplayer2.util.Util.closeQuietly(dataSource);
        }
        com.google.android.exoplayer2.drm.DrmInitData drmInitData = null;
        if (format != null) {
            drmInitData = format.drmInitData;
        }

        // No separate audio init data, so the second slot is always null.
        return new SessionPair(drmInitData, null);
    }

    @Override
    public int a(com.google.android.exoplayer2.extractor.ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        return length;
    }

    @Override
    public void a(long timeUs, int flags, int size, int offset, com.google.android.exoplayer2.extractor.TrackOutput.CryptoData cryptoData, int[] sizes) {

    }

    @Override
    public void a(com.google.android.exoplayer2.util.ParsableByteArray data, int length) {

    }

    @Override
    public com.google.android.exoplayer2.extractor.TrackOutput a(int id, int type) {
        return this;
    }
}
