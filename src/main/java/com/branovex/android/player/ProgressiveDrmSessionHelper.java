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
class ProgressiveDrmSessionHelper extends DrmPlugin.DrmSessionFactory implements com.google.android.exoplayer2.source.n0.e_2.b, com.google.android.exoplayer2.x0.v {
    private com.google.android.exoplayer2.c0 format;

    @Override
    public void a(com.google.android.exoplayer2.c0 format) {
        this.format = format;
    }

    @Override
    public SessionPair createSession(String contentUrl, boolean isOffline, HttpDataSourceFactory dataSourceFactory, com.google.android.exoplayer2.upstream.r.b loadErrorPolicy) throws Exception {
        com.google.android.exoplayer2.upstream.i_2 dataSource = dataSourceFactory.createDataSource();
        com.google.android.exoplayer2.upstream.k_2 dataSpec = new com.google.android.exoplayer2.upstream.k_2(Uri.parse(contentUrl), 0);
        // Wrap the extractor so that the first track format and its DRM init data can be read
        com.google.android.exoplayer2.source.n0.e_2 mediaPeriod = new com.google.android.exoplayer2.source.n0.e_2(
                new com.google.android.exoplayer2.x0.c0.g_2(),
                2, com.google.android.exoplayer2.c0
                .a(null, null, "video/mp4", null, null, -1, 1, 1, null), false);
        // Cleared so a format from an earlier call is never reused.
        format = null;
        try {
            com.google.android.exoplayer2.x0.e_2 input = new com.google.android.exoplayer2.x0.e_2(dataSource, dataSpec.e, dataSource.a(dataSpec));
            mediaPeriod.a(this, C.TIME_UNSET, C.TIME_UNSET);
            int result = 0;
            // Stops on the first format or on any extractor result other than 0. The returned pair
            // can then hold null init data.
            while (result == 0 && format == null) {
                result = mediaPeriod.a.a(input, null);
            }
        } finally {
            // The data source is closed even when opening or extraction throws.
            com.google.android.exoplayer2.util.f0.a(dataSource);
        }
        com.google.android.exoplayer2.drm.e_2 drmInitData = null;
        if (format != null) {
            drmInitData = format.l;
        }

        // No separate audio init data, so the second slot is always null.
        return new SessionPair(drmInitData, null);
    }

    @Override
    public int a(com.google.android.exoplayer2.x0.i_2 input, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
        return length;
    }

    @Override
    public void a(long timeUs, int flags, int size, int offset, com.google.android.exoplayer2.x0.v.a cryptoData, int[] sizes) {

    }

    @Override
    public void a(com.google.android.exoplayer2.util.t data, int length) {

    }

    @Override
    public com.google.android.exoplayer2.x0.v a(int id, int type) {
        return this;
    }
}
