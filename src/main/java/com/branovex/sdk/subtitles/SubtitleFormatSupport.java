package com.branovex.sdk.subtitles;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;

final class SubtitleFormatSupport implements Renderer {

    /**
     * Returns 3, the same value SubtitleRenderer passes to super(3).
     */
    @Override
    public int o() {
        return 3;
    }

    @Override
    public int a(Format format) throws ExoPlaybackException {

        // Literal-first equals means a null format.i yields 0 instead of throwing. Any type not
        // listed also yields 0.
        if ( "text/plain".equals(format.i) ||
                "application/ttml+xml".equals(format.i) ||
                "application/cea-608".equals(format.i) ||
                "application/dvbsubs".equals(format.i) ||
                "application/dvbttx".equals(format.i) ||
                "application/x-mp4-vtt".equals(format.i) ||
                "text/vtt".equals(format.i)) {

            return 4;
        }
        return 0;
    }
}
