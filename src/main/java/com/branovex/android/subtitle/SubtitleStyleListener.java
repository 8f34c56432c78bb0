package com.branovex.android.subtitle;

/**
 * A callback that receives the {@link SubtitleStyle} that should be applied to subtitles.
 *
 * <p>
 *     This callback is decoupled from any view implementation and will only be an interface to
 *     determine the style options.
 * </p>
 *
 */
@SuppressWarnings("WeakerAccess")
public interface SubtitleStyleListener {
    /**
     * Called with the style to apply; SubtitleViewStyleApplier treats null as the default caption
     * style.
     */
    void applyStyle(SubtitleStyle style);
}
