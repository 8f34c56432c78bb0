/*
 * Gets DRM init data for Smooth Streaming by downloading and parsing the manifest and turning its
 * protection element into one DrmInitData for video and one for audio, returned as a SessionPair.
 * The request transformer goes to the base factory, and isOffline and the load error policy are
 * not used by this class's own code.
 */
package com.branovex.android.player;

import android.net.Uri;

import com.branovex.android.drm.SessionPair;
import com.branovex.android.network.HttpDataSourceFactory;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;

import java.io.IOException;

class SmoothStreamingDrmSessionHelper extends DrmPlugin.DrmSessionFactory<com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest> {

    public SmoothStreamingDrmSessionHelper(RequestTransformer2<com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest> requestTransformer) {
        super(requestTransformer);
    }

    @Override
    public SessionPair createSession(String contentUrl, boolean isOffline, HttpDataSourceFactory dataSourceFactory, BaseUrlErrorPolicy.Factory loadErrorPolicy) throws Exception {

        com.google.android.exoplayer2.upstream.DataSource dataSource = dataSourceFactory.createDataSource();
        com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest = parseManifest(contentUrl, dataSource);

        com.google.android.exoplayer2.drm.DrmInitData drmInitData = null;
        com.google.android.exoplayer2.drm.DrmInitData audioDrmInitData = null;
        com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.ProtectionElement protectionElement = manifest.protectionElement;
        // Without a protection element both entries stay null. Otherwise the two entries share
        // scheme UUID and data and differ only in MIME type, video/mp4 versus audio/mp4.
        if (protectionElement != null) {
            drmInitData = new com.google.android.exoplayer2.drm.DrmInitData(
                    new com.google.android.exoplayer2.drm.DrmInitData.SchemeData(
                            protectionElement.uuid,
                            "video/mp4",
                            protectionElement.data));
            audioDrmInitData = new com.google.android.exoplayer2.drm.DrmInitData(
                    new com.google.android.exoplayer2.drm.DrmInitData.SchemeData(
                            manifest.protectionElement.uuid,
                            "audio/mp4",
                            manifest.protectionElement.data));
        }
        return new SessionPair(drmInitData, audioDrmInitData);
    }

    private com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest parseManifest(String playUrl,
            com.google.android.exoplayer2.upstream.DataSource dataSource) throws IOException {
        com.google.android.exoplayer2.upstream.DataSourceInputStream inputStream = new com.google.android.exoplayer2.upstream.DataSourceInputStream(dataSource,
                new com.google.android.exoplayer2.upstream.DataSpec(Uri.parse(playUrl)));
        try {
            inputStream.open();
            // The parser receives dataSource.getUri(), read after opening, so it gets the URI
            // actually being read, which after a redirect can differ from playUrl.
            return new SsManifestParser().parse(dataSource.getUri(), inputStream);
        } finally {
            // Closes the stream, and with it the data source it opened, even when parsing fails.
            inputStream.close();
        }
    }
}
