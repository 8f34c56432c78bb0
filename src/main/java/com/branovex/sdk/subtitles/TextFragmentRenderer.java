/*
 * Draws one positioned string using a copy of the font context's paint, so scaling and colour
 * overrides never change the shared paint. When an override style has overrideSystem set, its edge
 * colour replaces the outline colour and its foreground colour replaces the text colour.
 */
package com.branovex.sdk.subtitles;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.branovex.android.subtitle.SubtitleStyle;

/**
 * Draws one run of subtitle text in its font context: the outline first (when the context has
 * one), then the text over it. Text size and outline thickness are multiplied by the text scale;
 * y is the baseline.
 */
class TextFragmentRenderer {

    private final float x;
    private final float y;
    private final String text;
    private final FontContext fontContext;
    private final Canvas canvas;
    private final SubtitleStyle overrideStyle;
    private final float textScale;

    TextFragmentRenderer(float x, float y, String text, FontContext fontContext, Canvas canvas,
                         SubtitleStyle overrideStyle, float textScale) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.fontContext = fontContext;
        this.canvas = canvas;
        this.overrideStyle = overrideStyle;
        this.textScale = textScale;
    }

    void draw() {
        if (text == null || text.isEmpty()) {
            return;
        }
        TextPaint paint = new TextPaint(fontContext.textPaint);
        // For example, a 20 px paint with textScale 1.5 draws at 30 px.
        paint.setTextSize(paint.getTextSize() * textScale);
        if (fontContext.outlineThicknessPx > 0) {
            // The outline copies the already scaled paint, so it has the same text size; a 2 px
            // outline at scale 1.5 strokes 3 px.
            TextPaint outline = new TextPaint(paint);
            outline.setStyle(Paint.Style.STROKE);
            outline.setStrokeJoin(Paint.Join.ROUND);
            outline.setStrokeWidth(fontContext.outlineThicknessPx * textScale);
            outline.setColor(overrideStyle != null && overrideStyle.overrideSystem
                    ? overrideStyle.edgeColor : fontContext.outlineColorARGB);
            // The blur radius scales with the text; a radius of zero adds no blur.
            if (fontContext.outlineBlurRadiusPx > 0) {
                outline.setMaskFilter(new BlurMaskFilter(fontContext.outlineBlurRadiusPx * textScale,
                        BlurMaskFilter.Blur.NORMAL));
            }
            canvas.drawText(text, x, y, outline);
        }
        if (overrideStyle != null && overrideStyle.overrideSystem) {
            paint.setColor(overrideStyle.foregroundColor);
        }
        // Drawn after the outline, so the fill covers the inner half of the stroke and the outline
        // shows as a border.
        canvas.drawText(text, x, y, paint);
    }
}
