/*
 * Base for download requests built from an intent-like Bundle. DownloadServiceBinder.startDownload
 * calls create to pick a concrete subclass by content type and then calls start, passing a
 * callback that reports the finished Download or an error. Subclasses share the bundle and can
 * call applyRequestParams to copy header and query extras onto the network factory. They can also
 * call addSubtitles to turn subtitle bundles and sideloaded subtitle descriptors into forced text
 * tracks and track downloads.
 */
package com.branovex.sdk.downloader;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.HttpDataSourceFactory;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.TrackDescriptor;
import com.branovex.android.util.DrmSecurityChecker;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class is used in order to start downloads from the {@link DownloadServiceBinder}.
 */
public abstract class DownloadRequest {

    protected final Bundle bundle;

    protected DownloadRequest(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Takes the two nested bundles from the request extras; either may be absent, and applyParams
     * then skips it.
     */
    void applyRequestParams(HttpDataSourceFactory factory) {
        applyParams(factory, bundle.getBundle("INTENT_HEADER_PARAMS_BUNDLE"),
                bundle.getBundle("INTENT_QUERY_PARAMS_BUNDLE"));
    }

    /***
     * Creates and adds a custom {@link com.branovex.android.player.tracks.TextTrack} to the download objects sidetTracks
     */
    protected void addSubtitles(Download download) {
        // Builds tracks from two sources in turn, the subtitle bundles and then the sideloaded
        // descriptors. It then attaches them to the download ahead of any text sets and text
        // tracks the download already has.
        ArrayList<TextTrack> textTracks = new ArrayList<>();
        ArrayList<TrackDownload> trackDownloads = new ArrayList<>();
        // Indexes run downward from Integer.MAX_VALUE across both loops; with two subtitle bundles
        // and one sideloaded subtitle, the three tracks get MAX_VALUE, MAX_VALUE - 1 and MAX_VALUE
        // - 2.
        int counter = Integer.MAX_VALUE; // Counts indexes down

        ArrayList<Bundle> subtitleBundles = bundle.getParcelableArrayList("INTENT_SUBTITLE_BUNDLE_ARRAYLIST");
        if (subtitleBundles != null && subtitleBundles.size() != 0) {
            // Create TextTracks and TrackDownloads
            for (Bundle i : subtitleBundles) {
                String name = i.getString("INTENT_SUBTITLE_NAME");
                String language = i.getString("INTENT_SUBTITLE_LANGUAGE");
                String mime = i.getString("INTENT_SUBTITLE_MIME_TYPE");
                String url = i.getString("INTENT_SUBTITLE_URL");
                // Text Track
                TextTrack track = new TextTrack();
                // The language becomes the id, the MIME type the codecs, the name the label, and
                // the URL is kept in the description. DownloadServiceBinder.addSubtitleFiles turns
                // forced text tracks into chunks by parsing the description as a URI.
                track.setId(language);
                track.setCodecs(mime);
                track.setLabel(name);
                track.setDescription(url);
                track.setForced(true);
                track.setTrackIndex(counter);
                textTracks.add(track);
                // Track Download
                TrackDownload td = new TrackDownload(track, download.getErrorReason());
                // The track download gets the same number as the text track's index, so the two
                // entries can be matched.
                td.trackId = counter;
                trackDownloads.add(td);
                counter--;
            }
        }

        // Validate sideloaded tracks
        ArrayList<Parcelable> sideloadedTracks = (ArrayList) PlayerConfig.Builder.validateValue(
                bundle.get("INTENT_SIDELOADED_TRACKS_ARRAYLIST"),
                ArrayList.class,
                null,
                "Expected an ArrayList of SideloadedTrack for the value of INTENT_" +
                        "SIDELOADED_TRACKS_ARRAYLIST");
        // Entries that are not TrackDescriptor, or that are descriptors of any type other than
        // SUBTITLE, are skipped without error.
        if (sideloadedTracks != null && sideloadedTracks.size() != 0) {
            for (Parcelable i : sideloadedTracks) {
                if (!(i instanceof TrackDescriptor)) {
                    continue;
                }
                TrackDescriptor track = (TrackDescriptor) i;
                if (track.type != TrackDescriptor.TrackType.SUBTITLE) {
                    continue;
                }
                // Text Track
                TextTrack textTrack = new TextTrack();
                textTrack.setId(track.language);
                textTrack.setCodecs(track.codecs);
                textTrack.setLabel(track.name);
                textTrack.setDescription(track.url);
                textTrack.setForced(true);
                textTrack.setTrackIndex(counter);
                textTracks.add(textTrack);
                // Track Download
                TrackDownload td = new TrackDownload(textTrack, download.getErrorReason());
                td.trackId = counter;
                trackDownloads.add(td);
                counter--;
            }
        }

        // Add custom subtitles to downloads
        if (textTracks.size() > 0) {
            // Keep the existing text tracks
            if (download.getTextSets() != null) {
                // The new tracks come first and the existing ones are appended after them. When
                // nothing new was built, the download's lists are left untouched, even if they are
                // null.
                Collections.addAll(textTracks, download.getTextSets());
            }
            download.setTextSets(textTracks);
        }
        if (trackDownloads.size() > 0) {
            // Keep the existing track downloads
            if (download.getTextTracks() != null) {
                Collections.addAll(trackDownloads, download.getTextTracks());
            }
            download.setTextTracks(trackDownloads);
        }
    }

    /**
     * Null bundles and null values are skipped. Header entries go to setDefaultRequestProperty and
     * query entries to setRequestProperty; a key repeated in both bundles is passed to each.
     */
    static void applyParams(HttpDataSourceFactory factory, Bundle headers, Bundle queries) {
        if (headers != null) {

            for (String key : headers.keySet()) {
                String extra = headers.getString(key);
                if (extra != null) {
                    factory.setDefaultRequestProperty(key, extra);
                }
            }
        }

        if (queries != null) {
            for (String key : queries.keySet()) {
                String extra = queries.getString(key);
                if (extra != null) {
                    factory.setRequestProperty(key, extra);
                }
            }
        }
    }

    /**
     * Without INTENT_CONTENT_TYPE the format is guessed from INTENT_URL; with neither, format
     * stays -1 and no request is created.
     */
    static DownloadRequest create(Bundle bundle) {
        int format = bundle.getInt("INTENT_CONTENT_TYPE", -1);
        if (format == -1) {
            String url = bundle.getString("INTENT_URL");
            if (url != null) {
                int result = PlayerConfig.guessFormat(url);
                format = result;
            }
        }

        // The HD filter level defaults to PlayerSDK.logLevelMax and is checked against the
        // bundle's DRM configuration; a failed check sets hdDenied for the chosen request.
        boolean hdDenied = !DrmSecurityChecker.isSecurityLevelAllowed(bundle.getInt("INTENT_HD_CONTENT_FILTER", PlayerSDK.logLevelMax), (DrmConfiguration) bundle.getParcelable("INTENT_DRM_CONFIGURATION"));
        Point videoSize = bundle.getParcelable("INTENT_VIDEO_SIZE_FILTER");
        if (videoSize == null) {
            videoSize = PlayerSDK.defaultScreenSize;
        }
        int codecs = bundle.getInt("INTENT_VIDEO_CODEC_FILTER", PlayerSDK.logCount);
        // 3 gives ProgressiveRequest, 0 gives DownloadTask and 2 gives HlsRequest; any other value
        // returns null, which DownloadServiceBinder reports as "No valid downloader found".
        switch (format) {
            case 3: {
                return new ProgressiveRequest(bundle, hdDenied);
            }
            case 0: {
                return new DownloadTask(bundle, hdDenied, codecs, videoSize);
            }
            case 2: {
                return new HlsRequest(bundle, hdDenied, codecs, videoSize);
            }
        }
        return null;
    }

    /**
     * Runs the request with the given network factory and reports the outcome through the
     * callback.
     */
    abstract void start(Context context, HttpDataSourceFactory factory, DownloadCallback callback);

    public static interface DownloadCallback {

        void onSuccess(Download download);

        void onError(Exception e);
    }
}
