/*
 * Reports which sample MIME types the subtitle renderer accepts: a fixed list of text types gets
 * FORMAT_HANDLED and anything else FORMAT_UNSUPPORTED_TYPE. SubtitleRenderer delegates
 * supportsFormat to one shared instance, and SubtitlesPlugin hands out that same instance as the
 * sink capabilities for subtitle tracks.
 */
package com.branovex.sdk.subtitles;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;

final class SubtitleFormatSupport implements RendererCapabilities {

    @Override
    public String getName() {
        return "SubtitleFormatSupport";
    }

    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_TEXT;
    }

    @Override
    public int supportsMixedMimeTypeAdaptation() {
        // Declares no support for switching between MIME types within one track.
        return ADAPTIVE_NOT_SUPPORTED;
    }

    @Override
    public int supportsFormat(Format format) throws ExoPlaybackException {

        // Literal-first equals means a null sample MIME type yields 0 instead of throwing. Any type not
        // listed also yields 0.
        if ( "text/plain".equals(format.sampleMimeType) ||
                "application/ttml+xml".equals(format.sampleMimeType) ||
                "application/cea-608".equals(format.sampleMimeType) ||
                "application/dvbsubs".equals(format.sampleMimeType) ||
                "application/dvbttx".equals(format.sampleMimeType) ||
                "application/x-mp4-vtt".equals(format.sampleMimeType) ||
                "text/vtt".equals(format.sampleMimeType)) {

            return C.FORMAT_HANDLED;
        }
        return C.FORMAT_UNSUPPORTED_TYPE;
    }
}
