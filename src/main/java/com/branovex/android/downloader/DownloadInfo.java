/*
 * Stores a download's track selections in a JSON file named download.info beside the manifest and
 * reads them back. save writes video indices as given, audio and text selections packed by
 * TrackIdCodec, and sideloaded text tracks as JSON objects; load reverses this for local file URIs
 * only. Any field that cannot be read stays null, so callers must handle null lists.
 * getAudioTracks and getTextTracks unpack the stored ints into IntPair values through
 * toTrackInfos.
 */
package com.branovex.android.downloader;

import android.net.Uri;

import com.branovex.android.player.IntPair;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.player.tracks.TrackIndex;
import com.branovex.utils.Logger;
import com.branovex.utils.StreamUtils;
import com.google.android.exoplayer2.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Definition / extraction of download.info file.
 * @exclude
 */
public class DownloadInfo {
    private static final String TAG = "ContentValues";

    /**
     * Holds the ints exactly as stored, without the unpacking applied to audio and text, and is
     * null when load found nothing.
     */
    final public int[] videoTracks;
    final private int[] audioTracks;
    final private int[] textTracks;
    /**
     * Null when the file or key is absent or unreadable, and an empty list when the stored array
     * is empty.
     */
    final private List<TrackIndex> sideloadedTracks;

    private DownloadInfo(int[] videoTracks, int[] audioTracks, int[] textTracks, List<TrackIndex> sideloadedTracks) {
        this.videoTracks = videoTracks;
        this.audioTracks = audioTracks;
        this.textTracks = textTracks;
        this.sideloadedTracks = sideloadedTracks;
    }

    /**
     * Returns null, not an empty list, when audioTracks was not loaded.
     */
    public List<IntPair> getAudioTracks() {
        return toTrackInfos(audioTracks);
    }

    public List<TrackIndex> getSideloadedTracks() {
        return sideloadedTracks;
    }

    public List<IntPair> getTextTracks() {
        return toTrackInfos(textTracks);
    }

    /**
     * Each early return yields an object whose fields are all null: a null or empty string, a URI
     * that fails to parse, or a URI that Util.isLocalFileUri rejects, such as one with an http
     * scheme.
     */
    public static DownloadInfo load(String manifestUri) {
        List<TrackIndex> sideloadedTracks = null;
        int[] audioTracks = null;
        int[] videoTracks = null;
        int[] textTracks = null;
        if (manifestUri == null || manifestUri.isEmpty()) {
            return new DownloadInfo(videoTracks, audioTracks, textTracks, sideloadedTracks);
        }
        Uri uri;
        try {
            uri = Uri.parse(manifestUri);
        } catch (Exception ignored) {
            return new DownloadInfo(videoTracks, audioTracks, textTracks, sideloadedTracks);
        }
        if (!Util.isLocalFileUri(uri)) {
            return new DownloadInfo(videoTracks, audioTracks, textTracks, sideloadedTracks);
        }
        final String manifest = uri.getPath();
        File downloadInfoFile = new File(new File(manifest).getParentFile(), "download.info");
        if (downloadInfoFile.exists()) {


            JSONObject jsonObject = null;
            try {
                // A read or JSON error is only logged; jsonObject then stays null and all four
                // fields remain null.
                jsonObject = new JSONObject(StreamUtils.readToString(new BufferedInputStream(new FileInputStream(downloadInfoFile))));
            } catch (Exception e) {
                Logger.warn(TAG, "Unable to parse download.info: " + e.getMessage());
            }
            if (jsonObject != null) {
                // Each key is read in its own try, so a missing or malformed array nulls only that
                // field; getJSONArray throws when the key is absent.
                try {
                    videoTracks = jsonToInts(jsonObject.getJSONArray("videoTracks"));
                } catch (Exception e) {
                    Logger.error(TAG, "Unable to parse download.info video tracks: " + e.getMessage());
                }
                try {
                    audioTracks = jsonToInts(jsonObject.getJSONArray("audioTracks"));
                } catch (Exception e) {
                    Logger.error(TAG, "Unable to parse download.info audio tracks: " + e.getMessage());
                }
                try {
                    textTracks = jsonToInts(jsonObject.getJSONArray("textTracks"));
                } catch (Exception e) {
                    Logger.error(TAG, "Unable to parse download.info text tracks: " + e.getMessage());
                }
                try {
                    sideloadedTracks = jsonToSideloaded(jsonObject.getJSONArray("sideloadedTracks"));
                } catch (Exception e) {
                    Logger.error(TAG, "Unable to parse download.info sideloaded tracks: " + e.getMessage());
                }

            }

        }

        return new DownloadInfo(videoTracks, audioTracks, textTracks, sideloadedTracks);

    }

    /**
     * Only TextTrack entries are written, each as an object with type 2, and null or other entries
     * are skipped. The key mapping (description to SUBTITLE_URL, codecs to SUBTITLE_MIME, id to
     * SUBTITLE_LANGUAGE, label to SUBTITLE_NAME) must match jsonToSideloaded. A JSONException ends
     * the loop but keeps the entries already added.
     */
    private static JSONArray sideloadedToJson(TrackIndex[] sideloadedIndices) {
        JSONArray jsonArray = new JSONArray();
        if (sideloadedIndices != null) {
            try {
                for (TrackIndex sideloadedIndex : sideloadedIndices) {
                    if (sideloadedIndex == null) {
                        continue;
                    }
                    JSONObject trackJson = new JSONObject();
                    if (sideloadedIndex instanceof TextTrack) {
                        final TextTrack track = (TextTrack) sideloadedIndex;
                        trackJson.put("SUBTITLE_URL", track.getDescription());
                        trackJson.put("SUBTITLE_MIME", track.getCodecs());
                        trackJson.put("SUBTITLE_LANGUAGE", track.getId());
                        trackJson.put("SUBTITLE_NAME", track.getLabel());
                        trackJson.put("type", 2);
                        jsonArray.put(trackJson);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Null and empty input both give an empty array, which load then reads back as an empty int
     * array rather than null.
     */
    private static JSONArray tracksToJson(int[] tracks) {
        JSONArray trackArray = new JSONArray();
        if (tracks != null && tracks.length > 0) {

            for (int track : tracks) {
                trackArray.put(track);
            }
        }
        return trackArray;
    }

    /**
     * An entry that is not an object or lacks a key is logged and skipped, and entries of any type
     * other than 2 are dropped, so the list can be shorter than the array.
     */
    private static List<TrackIndex> jsonToSideloaded(JSONArray array) {
        if (array == null || array.length() == 0) {
            return Collections.emptyList();
        }
        List<TrackIndex> sideloadedTracks = new ArrayList<>(array.length());

        for (int i = 0; i < array.length(); i++) {
            TrackIndex sideloadedTrack = null;

            try {
                JSONObject trackJson = array.getJSONObject(i);
                final int type = trackJson.getInt("type");
                // only text tracks (type 2) are stored as sideloaded tracks
                if (type == 2) {
                    final TextTrack textTrack = new TextTrack();
                    sideloadedTrack = textTrack;
                    textTrack.setDescription(trackJson.getString("SUBTITLE_URL"));
                    textTrack.setId(trackJson.getString("SUBTITLE_LANGUAGE"));
                    textTrack.setLabel(trackJson.getString("SUBTITLE_NAME"));
                    textTrack.setCodecs(trackJson.getString("SUBTITLE_MIME"));
                } else {
                    Logger.warn(TAG, "Unsupported track type: " + type);
                }
            } catch (JSONException e) {
                Logger.warn(TAG, "Exception while reading sideloaded track.");
                e.printStackTrace();
                continue;
            }
            if (sideloadedTrack != null) {
                sideloadedTracks.add(sideloadedTrack);
            }
        }
        return sideloadedTracks;
    }

    /**
     * The keys written here are the ones load reads. Audio and text selections are packed by
     * selectionsToInts first, while videoTracks go in unchanged. An existing download.info is
     * overwritten, and closing the writer in finally flushes the buffered JSON to disk.
     */
    public static void save(String manifestUri, int[] videoTracks, TrackIndex[] audioTracks, TrackIndex[] textTracks, TrackIndex[] sideloadedTracks) throws IOException {

        final JSONObject result = new JSONObject();

        BufferedWriter writer = null;
        try {
            result.put("videoTracks", tracksToJson(videoTracks));
            result.put("audioTracks", tracksToJson(selectionsToInts(audioTracks)));
            result.put("textTracks", tracksToJson(selectionsToInts(textTracks)));
            result.put("sideloadedTracks", sideloadedToJson(sideloadedTracks));
            final File output = new File(new File(manifestUri).getParentFile(), "download.info");
            writer = new BufferedWriter(new FileWriter(output));
            writer.write(result.toString());

        } catch (JSONException e) {
            // JSON errors surface as IOException with their message kept; errors from the writer
            // propagate unchanged.
            throw new IOException("Error while writing Manifest meta-data: " + e.getMessage());
        } finally {
            StreamUtils.closeQuietly(writer);
        }
    }

    /**
     * getInt throws on a non-numeric entry, which load catches, leaving that whole field null.
     */
    private static int[] jsonToInts(JSONArray array) throws JSONException {
        if (array == null || array.length() == 0) {
            return new int[0];
        }
        int[] trackIndices = new int[array.length()];
        for (int i = 0; i < trackIndices.length; i++) {
            trackIndices[i] = array.getInt(i);
        }
        return trackIndices;
    }



    /**
     * Ints carrying the TrackIdCodec flag become IntPair(track index, group index) and others
     * become IntPair(value, 0); 126978 unpacks to track 2 in group 1, while 5 has no flag bits and
     * becomes (5, 0).
     */
    private List<IntPair> toTrackInfos(int[] indices) {
        List<IntPair> tracks = null;
        if (indices != null) {
            tracks = new ArrayList<>();
            for (int index : indices) {
                final int gi = TrackIdCodec.getGroupIndex(index);
                final int ri = TrackIdCodec.getTrackIndex(index);
                // -1 for both means the index was not encoded by TrackIdCodec
                if (gi == -1 && ri == -1) {
                    tracks.add(new IntPair(index, 0));
                } else {
                    tracks.add(new IntPair(ri, gi));
                }
            }
        }
        return tracks;
    }



    /**
     * Counts non-null entries first so the array is sized exactly, then packs each as
     * TrackIdCodec.encode(representation, adaptation); for representation 2 and adaptation 1, (1
     * << 16) + 2 = 65538, and OR 0xf000 gives 126978. Null input returns null.
     */
    private static int[] selectionsToInts(TrackIndex[] tracks) {
        int[] indices = null;
        if (tracks != null) {
            int numElements = 0;
            for (TrackIndex trackIndex : tracks) {
                if (trackIndex != null) {
                    numElements++;
                }
            }
            indices = new int[numElements];
            int insertionPoint = 0;
            for (int i = 0; i < tracks.length; i++) {
                if (tracks[i] != null) {
                    indices[insertionPoint] = TrackIdCodec.encode(tracks[i].getRepresentationIndex(), tracks[i].getAdaptationIndex());
                    insertionPoint++;

                }
            }
        }
        return indices;
    }
}
