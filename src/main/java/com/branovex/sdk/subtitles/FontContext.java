/*
 * Builds a TextPaint from subtitle font attributes and exposes the metrics that layout needs:
 * ascent, descent and text width. The typeface comes from the render context's override style when
 * that style has a custom typeface, and otherwise from a lookup by font family. In both cases
 * bold, italic and oblique are folded into one Typeface style first. The edge type and outline
 * values are only stored on the fields for other code to read.
 */
package com.branovex.sdk.subtitles;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.branovex.android.subtitle.SubtitleFonts;
import com.branovex.android.subtitle.SubtitleStyle;

@SuppressWarnings("unused")
class FontContext {

    private static final String TAG = "FontContext";

    private final SubtitlesRenderContext renderContext;

    final int edgeType;

    final int outlineThicknessPx;
    final int outlineBlurRadiusPx;
    final int outlineColorARGB;

    final TextPaint textPaint;

    public FontContext(SubtitlesRenderContext renderContext, int color, String fontFamily,
                       float textSize,
                       boolean underline,
                       boolean strikeThrough,
                       boolean defaultFont,
                       boolean bold,
                       boolean italic,
                       boolean oblique,
                       int outlineThicknessPx, int outlineBlurRadiusPx, int outlineColorARGB,
                       int edgeType) {
        this.renderContext = renderContext;
        this.outlineThicknessPx = outlineThicknessPx;
        this.outlineBlurRadiusPx = outlineBlurRadiusPx;
        this.outlineColorARGB = outlineColorARGB;
        this.edgeType = edgeType;
        // Anti-aliasing smooths glyph edges, and LINEAR_TEXT_FLAG makes glyph metrics scale
        // linearly with text size.
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        this.textPaint.setUnderlineText(underline);
        this.textPaint.setStrikeThruText(strikeThrough);
        this.textPaint.setTypeface(getTypeFace(fontFamily, bold, italic, oblique));
        this.textPaint.setTextSize(textSize);
        this.textPaint.setColor(color);
        // With left alignment, the x coordinate given when drawing is where the run starts, so
        // widths from measureTextWidth add up from that left edge.
        this.textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private Typeface getTypeFace(String fontFamily, boolean bold, boolean italic, boolean oblique) {
        int fontStyle = getFontStyle(bold, italic, oblique);

        // Use the override style's custom typeface if it has one
        SubtitleStyle overrideStyle = renderContext.overrideStyle;
        // When the override style has a custom typeface it wins, and fontFamily is not used at
        // all.
        if (overrideStyle != null && overrideStyle.hasCustomTypeface) {
            return SubtitleFonts.deriveTypeface(overrideStyle.typeface, fontStyle);
        }

        final Typeface typefaceByFamily = SubtitleFonts.getTypefaceByFamily(fontFamily, renderContext.context);
        return SubtitleFonts.deriveTypeface(typefaceByFamily, fontStyle);
    }

    float ascent() {
        // Paint.ascent() is negative because it lies above the baseline, so it is negated to give
        // callers a positive height; an ascent of -18 gives 18.
        return -textPaint.ascent();
    }

    float descent() {
        return textPaint.descent();
    }

    float measureTextWidth(String text) {
        // Null and empty text both measure 0 without calling into the paint.
        if (text == null || text.isEmpty()) {
            return 0;
        }
        return textPaint.measureText(text);
    }

    /**
     * Oblique has no style of its own in Typeface, so it maps to ITALIC like italic does; bold
     * together with italic gives BOLD | ITALIC, which equals BOLD_ITALIC.
     */
    private static int getFontStyle(boolean bold, boolean italic, boolean oblique) {
        int fontStyle = Typeface.NORMAL;
        if (bold) {
            fontStyle |= Typeface.BOLD;
        }
        if (italic || oblique) {
            fontStyle |= Typeface.ITALIC;
        }
        return fontStyle;
    }

}
