/*
 * Downloads a DASH manifest and returns the DRM init data for its video and audio as a
 * SessionPair. createSession parses the manifest through loadManifest and the inherited transform
 * step, then reads the format of the first representation in each adaptation set of the first
 * period. Init data whose scheme entries give no usable data is discarded. If neither track keeps
 * any, the init segment of each track's first representation is downloaded and parsed instead,
 * through loadDrmInitData, loadRepresentationFormat and createChunkExtractor. One data source per
 * call is shared by the manifest request and every segment request.
 */
package com.branovex.android.player;

import android.net.Uri;

import com.branovex.android.PlayerSDK;
import com.branovex.android.PlayerUtils;
import com.branovex.android.drm.SessionPair;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.utils.Logger;

import java.io.IOException;

/**
 * Parameterized on DashManifest, so the inherited transform step takes and returns a parsed DASH
 * manifest.
 */
class DashDrmInitDataProvider extends DrmPlugin.DrmSessionFactory<com.google.android.exoplayer2.source.dash.manifest.DashManifest> {

    DashDrmInitDataProvider(RequestTransformer2 requestTransformer) {
        super(requestTransformer);
    }

    @Override
    public SessionPair createSession(String mpdUrl, boolean live, HttpDataSourceFactory httpFactory, BaseUrlErrorPolicy.Factory loadErrorHandlingPolicy) throws Exception {
        // This single data source is reused for the manifest request and for any init-segment
        // downloads in the fallback below.
        com.google.android.exoplayer2.upstream.DataSource dataSource = httpFactory.createDataSource();

        com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest = transform(loadManifest(mpdUrl, live, dataSource));
        com.google.android.exoplayer2.drm.DrmInitData video = null;
        com.google.android.exoplayer2.drm.DrmInitData audio = null;
        // A manifest with no periods leaves both values null, and a SessionPair of two nulls is
        // returned.
        int periodCount = manifest.getPeriodCount();
        if (periodCount > 0) {
            com.google.android.exoplayer2.source.dash.manifest.Period period = manifest.getPeriod(0);
            // Track type 2 is ExoPlayer's video type and 1 its audio type. Only period 0 is
            // inspected.
            video = findPeriodDrmInitData(period, 2);
            audio = findPeriodDrmInitData(period, 1);
            if (video != null) {
                boolean schemeDataFound = false;
                // Stops at the first entry outside the ignored DRM system whose data is
                // non-null. If no entry qualifies, the video init data is dropped.
                for (int i = 0; i < video.schemeDataCount && !schemeDataFound; i++) {
                    com.google.android.exoplayer2.drm.DrmInitData.SchemeData schemeData = video.get(i);
                    if (schemeData.matches(PlayerUtils.mp4ProtectionUuid)) {
                        // scheme data of this DRM system does not count
                        continue;
                    }
                    if (schemeData.data != null) {
                        schemeDataFound = true;
                    }
                }
                if (!schemeDataFound) {
                    video = null;
                    Logger.debug("DashDrmInitDataProvider", "No scheme data found in manifest video DRM init data");
                }
            }
            // Audio gets the same filter as video: entries of the skipped protection system are
            // ignored, and without any non-null data the audio init data is dropped.
            if (audio != null) {
                boolean schemeDataFound = false;
                for (int i = 0; i < audio.schemeDataCount && !schemeDataFound; i++) {
                    com.google.android.exoplayer2.drm.DrmInitData.SchemeData schemeData = audio.get(i);
                    if (schemeData.matches(PlayerUtils.mp4ProtectionUuid)) {
                        // scheme data of this DRM system does not count
                        continue;
                    }

                    if (schemeData.data != null) {
                        schemeDataFound = true;
                    }
                }
                if (!schemeDataFound) {
                    audio = null;
                    Logger.debug("DashDrmInitDataProvider", "No scheme data found in manifest audio DRM init data");
                }
            }
            // The fallback runs only when both are null. If just one survived the filter, the
            // other stays null and is not fetched.
            if (video == null && audio == null) { // no DRM init data found, parse manually
                // One policy instance serves both downloads, so video and audio report results to,
                // and pick base URLs from, the same object.
                BaseUrlErrorPolicy errorHandlingPolicy = loadErrorHandlingPolicy.create();
                video = loadDrmInitData(dataSource, period, 2, errorHandlingPolicy);
                audio = loadDrmInitData(dataSource, period, 1, errorHandlingPolicy);
            }
        }
        return new SessionPair(video, audio);
    }

    /**
     * Returns the DRM init data declared in the manifest for the first representation of the
     * adaptation set of this track type. It returns null when the period has no such set (index
     * -1) or the set has no representations. The value can also be null when the format carries
     * none.
     */
    private com.google.android.exoplayer2.drm.DrmInitData findPeriodDrmInitData(com.google.android.exoplayer2.source.dash.manifest.Period period, int trackType) {
        int index = period.getAdaptationSetIndex(trackType);
        if (index != -1) {
            com.google.android.exoplayer2.source.dash.manifest.AdaptationSet adaptationSet = period.adaptationSets.get(index);
            if (!adaptationSet.representations.isEmpty()) {
                return adaptationSet.representations.get(0).format.drmInitData;
            }
        }
        return null;
    }

    /**
     * Same lookup as findPeriodDrmInitData, but it downloads and parses the representation's init
     * segment. The init data of the extracted format is returned, or null when no format comes
     * back.
     */
    private com.google.android.exoplayer2.drm.DrmInitData loadDrmInitData(com.google.android.exoplayer2.upstream.DataSource dataSource, com.google.android.exoplayer2.source.dash.manifest.Period period, int trackType, BaseUrlErrorPolicy errorHandlingPolicy) throws IOException, InterruptedException {
        int index = period.getAdaptationSetIndex(trackType);
        if (index != -1) {
            com.google.android.exoplayer2.source.dash.manifest.AdaptationSet adaptationSet = period.adaptationSets.get(index);
            if (!adaptationSet.representations.isEmpty()) {
                com.google.android.exoplayer2.Format format = loadRepresentationFormat(dataSource, trackType, adaptationSet.representations.get(0), errorHandlingPolicy);
                if (format != null) {
                    return format.drmInitData;
                }
            }
        }
        return null;
    }

    /**
     * Opens a stream on the manifest URL and parses it with the SDK's validation setting and the
     * live flag. The base URI handed to the parser is the one the data source reports after
     * opening. The stream is closed in finally even when parsing throws.
     */
    private com.google.android.exoplayer2.source.dash.manifest.DashManifest loadManifest(String mpdUrl, boolean live, com.google.android.exoplayer2.upstream.DataSource dataSource) throws IOException {
        com.google.android.exoplayer2.upstream.DataSourceInputStream loader = new com.google.android.exoplayer2.upstream.DataSourceInputStream(dataSource,
                new com.google.android.exoplayer2.upstream.DataSpec(Uri.parse(mpdUrl)));
        try {
            loader.open();
            return new ProtectedDashManifestParser(PlayerSDK.dashManifestValidation, live).parse(dataSource.getUri(), loader);
        } finally {
            loader.close();
        }
    }

    /**
     * Returns null without any request when the representation has no initialization URI.
     * Otherwise it loops: it asks the policy for a base URL, loads the init range from it, and
     * reports Success or Error back to the policy. On an error the policy either allows another
     * round or the exception is rethrown. Example: base A fails, the policy returns B, B fails,
     * the policy returns B again, and B's exception is thrown.
     */
    private com.google.android.exoplayer2.Format loadRepresentationFormat(com.google.android.exoplayer2.upstream.DataSource dataSource, int trackType, com.google.android.exoplayer2.source.dash.manifest.Representation representation, BaseUrlErrorPolicy errorHandlingPolicy) throws IOException, InterruptedException {
        com.google.android.exoplayer2.source.dash.manifest.RangedUri representationIndex = representation.getInitializationUri();
        if(representationIndex != null) {
            com.google.android.exoplayer2.source.chunk.ChunkExtractor chunkExtractor = createChunkExtractor(trackType, representation.format);
            String previousUrl = null;
            IOException error = null;
            while(true) {
                String url = errorHandlingPolicy.selectBaseUrl(representation.baseUrl);
                // On the first pass both values are null, so a load always happens. Later passes
                // load only if the policy picked a URL other than the one that just failed.
                if(!com.google.android.exoplayer2.util.Util.areEqual((Object) url, (Object) previousUrl) || error == null){
                    // The request covers only the byte range of the init segment, with the
                    // representation's cache key.
                    com.google.android.exoplayer2.upstream.DataSpec dataSpec = new com.google.android.exoplayer2.upstream.DataSpec.Builder().setUri(representationIndex.resolveUri(url)).setPosition(representationIndex.start).setLength(representationIndex.length).setKey(representation.getCacheKey()).build();

                    com.google.android.exoplayer2.source.chunk.InitializationChunk chunk = new com.google.android.exoplayer2.source.chunk.InitializationChunk(dataSource, dataSpec, representation.format, 0, null, chunkExtractor);
                    boolean success = true;
                    try {
                        chunk.load();
                        errorHandlingPolicy.onLoadResult(dataSpec.uri.toString(), BaseUrlErrorPolicy.Result.Success);
                        error = null;
                    } catch(IOException e) {
                        if (errorHandlingPolicy.onLoadResult(dataSpec.uri.toString(), BaseUrlErrorPolicy.Result.Error)) {
                            error = e;
                            Logger.debug("DashDrmInitDataProvider", "Failed segment download, " +
                                    "base url: " + url + " error: " + e.getMessage());
                            success = false;
                        } else {
                            throw e;
                        }
                    }
                    if(success) {
                        // The first sample format found by the extractor is the result, or null
                        // when the extractor reports none.
                        return chunkExtractor.getSampleFormats() != null && chunkExtractor.getSampleFormats().length > 0 ? chunkExtractor.getSampleFormats()[0] : null;
                    }

                    previousUrl = url;
                    continue;
                }

                // Reached only when the policy returns the same URL that just failed, so the last
                // failure is thrown.
                throw error;
            }
        } else {
            return null;
        }
    }

    /**
     * Container MIME types that start with video/webm or audio/webm get a Matroska extractor.
     * Every other type gets a fragmented MP4 extractor.
     */
    private com.google.android.exoplayer2.source.chunk.ChunkExtractor createChunkExtractor(int trackType, com.google.android.exoplayer2.Format format) {
        String containerMimeType = format.containerMimeType;
        boolean isWebm = containerMimeType.startsWith("video/webm") || containerMimeType.startsWith("audio/webm");
        com.google.android.exoplayer2.extractor.Extractor extractor = isWebm ? new com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor() : new com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor();
        return new com.google.android.exoplayer2.source.chunk.BundledChunkExtractor(extractor, trackType, format);
    }

}
