/*
 * Normalises audio MIME types and manifest codec names through one lookup table and derives from
 * them a display name and an audio-sink encoding. The table and the DTS set are built once during
 * static initialisation and are unmodifiable afterwards. getCodecName goes through the table,
 * while getEncoding passes its argument straight to ExoPlayer.
 */
package com.branovex.utils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Audio MIME types the SDK knows: MIME_TYPES maps a MIME type, or the codec string of a manifest,
 * to its sample MIME type; DTS_MIME_TYPES lists the DTS family.
 */
public final class MimeTypeUtils {

    /**
     * "audio/dts" is listed beside ExoPlayer's DTS constants, so that spelling also counts as DTS.
     */
    public static final Set<String> DTS_MIME_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            MimeTypes.AUDIO_DTS, MimeTypes.AUDIO_DTS_HD, MimeTypes.AUDIO_DTS_EXPRESS, "audio/dts")));

    public static final Map<String, String> MIME_TYPES;

    static {
        Map<String, String> types = new HashMap<>();
        for (String mime : new String[]{MimeTypes.AUDIO_AAC, MimeTypes.AUDIO_MPEG, MimeTypes.AUDIO_AC3,
                MimeTypes.AUDIO_E_AC3, MimeTypes.AUDIO_E_AC3_JOC, MimeTypes.AUDIO_AC4, MimeTypes.AUDIO_OPUS,
                MimeTypes.AUDIO_VORBIS, MimeTypes.AUDIO_FLAC, MimeTypes.AUDIO_RAW, MimeTypes.AUDIO_DTS,
                MimeTypes.AUDIO_DTS_HD, MimeTypes.AUDIO_DTS_EXPRESS, "audio/dts"}) {
            // Each known MIME type maps to itself, so full MIME types and codec names resolve
            // through the same table.
            types.put(mime, mime);
        }
        types.put("mp4a", MimeTypes.AUDIO_AAC);
        types.put("ac-3", MimeTypes.AUDIO_AC3);
        types.put("ec-3", MimeTypes.AUDIO_E_AC3);
        types.put("ac-4", MimeTypes.AUDIO_AC4);
        types.put("opus", MimeTypes.AUDIO_OPUS);
        types.put("dtsc", MimeTypes.AUDIO_DTS);
        types.put("dtsh", MimeTypes.AUDIO_DTS_HD);
        types.put("dtsl", MimeTypes.AUDIO_DTS_HD);
        types.put("dtse", MimeTypes.AUDIO_DTS_EXPRESS);
        MIME_TYPES = Collections.unmodifiableMap(types);
    }

    private MimeTypeUtils() {
    }

    /** A short codec name for display ("AAC", "Dolby Digital", "DTS", ...), or null if unknown. */
    public static String getCodecName(String mimeType) {
        // The lookup is by exact key: "ec-3" gives AUDIO_E_AC3 and so "Dolby Digital Plus", while
        // a key not in the table returns null before the switch.
        String mime = mimeType == null ? null : MIME_TYPES.get(mimeType);
        if (mime == null) {
            return null;
        }
        switch (mime) {
            case MimeTypes.AUDIO_AAC:
                return "AAC";
            case MimeTypes.AUDIO_MPEG:
                return "MP3";
            case MimeTypes.AUDIO_AC3:
                return "Dolby Digital";
            case MimeTypes.AUDIO_E_AC3:
            case MimeTypes.AUDIO_E_AC3_JOC:
                return "Dolby Digital Plus";
            case MimeTypes.AUDIO_AC4:
                return "Dolby AC-4";
            case MimeTypes.AUDIO_OPUS:
                return "Opus";
            case MimeTypes.AUDIO_VORBIS:
                return "Vorbis";
            case MimeTypes.AUDIO_FLAC:
                return "FLAC";
            case MimeTypes.AUDIO_RAW:
                return "PCM";
            default:
                // The DTS family shares one name: "dtsl" maps to AUDIO_DTS_HD, which is in
                // DTS_MIME_TYPES, so it returns "DTS".
                return DTS_MIME_TYPES.contains(mime) ? "DTS" : null;
        }
    }

    /** The C.ENCODING_* an audio sink needs for the MIME type, or C.ENCODING_INVALID. */
    public static int getEncoding(String mimeType) {
        // Only full MIME types are understood here: the table is not consulted and no codecs
        // string is passed, so a codec name such as "ac-3" gets C.ENCODING_INVALID.
        return mimeType == null ? C.ENCODING_INVALID : MimeTypes.getEncoding(mimeType, null);
    }
}
