/*
 * Converts each received SubtitleStyle into an ExoPlayer CaptionStyleCompat and sets it on the
 * SubtitleView given at construction. Only the foreground, background and window colors, the edge
 * type, the edge color and the typeface are passed on.
 */
package com.branovex.android.subtitle;

import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;

/**
 * Simple default impl of {@link SubtitleStyleListener} that applies the received styles
 * to an ExoPlayer {@link SubtitleView}
 */
public class SubtitleViewStyleApplier implements SubtitleStyleListener {
    private final SubtitleView subtitleView;

    public SubtitleViewStyleApplier(SubtitleView subtitleView) {
        this.subtitleView = subtitleView;
    }

    @Override
    public void applyStyle(SubtitleStyle s) {
        CaptionStyleCompat style = null;
        // A null style resets the view to CaptionStyleCompat.DEFAULT.
        if (s!= null) {
            style = new CaptionStyleCompat(s.foregroundColor, s.backgroundColor,
                    s.windowColor, s.edgeType, s.edgeColor, s.typeface);
        } else {
            style = CaptionStyleCompat.DEFAULT;
        }
        subtitleView.setStyle(style);
    }
}
