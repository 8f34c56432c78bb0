/*
 * Wraps an Android Canvas that setCanvas swaps in and out, and exposes the drawing calls subtitles
 * use: lines, rectangles, clearing, clipping, transforms and text fragments. Every call is a no-op
 * while no canvas is set, and the canvas sizes then read as 0. A color value of 0 or a
 * non-positive thickness skips drawing, and thickness also sets the paint's alpha.
 * TextFragmentRenderer draws text fragments with the current override style, scaled from the
 * measured video width to the canvas width.
 */
package com.branovex.sdk.subtitles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.branovex.android.subtitle.SubtitleStyle;

class SubtitlesRenderContext implements RenderContext {

    /**
     * Both paints are reused across calls, so each call sets color, alpha and, for rectangles,
     * style before drawing.
     */
    private final Paint linePaint;
    private final Paint rectPaint;

    private Canvas subtitlesCanvas;
    private int videoWidth = 0;
    private int videoHeight = 0;
    final Context context;

    /**
     * Set by onStyleChange and passed to every text fragment; null until a style arrives.
     */
    SubtitleStyle overrideStyle;

    SubtitlesRenderContext(Context context) {
        this.context = context;
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        rectPaint = new Paint();
    }

    private void drawRectImpl(int left, int top, int right, int bottom, int color, float thickness, boolean fill) {
        if (subtitlesCanvas != null && color != 0 && !(thickness <= 0)) {
            rectPaint.setColor(color);
            rectPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
            rectPaint.setAlpha(Math.round(1.0f * thickness * 255));
            subtitlesCanvas.drawRect(left, top, right, bottom, rectPaint);
        }
    }

    public void clipRect(int left, int top, int right, int bottom) {
        if (subtitlesCanvas == null) {
            return;
        }
        subtitlesCanvas.clipRect(left, top, right, bottom);
    }

    public void drawLine(int x1, int y1, int x2, int y2, int color, float thickness) {
        // Color 0 is fully transparent, so nothing would show. A thickness of 0.5 gives alpha
        // round(127.5) = 128, and 1.0 gives 255.
        if (subtitlesCanvas != null && color != 0 && !(thickness <= 0)) {
            linePaint.setColor(color);
            // Setting alpha after the color replaces the color's own alpha.
            linePaint.setAlpha(Math.round(1.0f * thickness * 255));
            subtitlesCanvas.drawLine(x1, y1, x2, y2, linePaint);
        }
    }

    public void drawRect(int left, int top, int right, int bottom, int color, float thickness, boolean fill) {
        // Uses the same checks and alpha rule as drawLine; fill selects FILL or STROKE.
        if (subtitlesCanvas != null && color != 0 && !(thickness <= 0)) {
            rectPaint.setColor(color);
            rectPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
            rectPaint.setAlpha(Math.round(1.0f * thickness * 255));
            subtitlesCanvas.drawRect(left, top, right, bottom, rectPaint);
        }
    }

    public void drawTextFragment(float x, float y, String s, FontContext fragmentStyle) {
        if (subtitlesCanvas == null) {
            return;
        }
        // The scale is canvas width over measured video width: a 1920-wide canvas over 1280-wide
        // video gives 1.5. While the video width is still 0, the scale is 1.0, which avoids
        // dividing by zero.
        TextFragmentRenderer fragment = new TextFragmentRenderer(x, y, s, fragmentStyle, subtitlesCanvas, overrideStyle, videoWidth==0?1.0f:((float)getCanvasWidth())/videoWidth);
        fragment.draw();
    }

    public void eraseRect(int left, int top, int right, int bottom) {
        if (subtitlesCanvas == null) {
            return;
        }
        Rect r = new Rect(left, top, right, bottom);
        // save and restore keep the clip to this call. CLEAR mode sets the pixels inside the
        // rectangle to fully transparent instead of blending over them.
        subtitlesCanvas.save();
        subtitlesCanvas.clipRect(r);
        subtitlesCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        subtitlesCanvas.restore();
    }

    public int getCanvasHeight() {
        return subtitlesCanvas != null ? subtitlesCanvas.getHeight() : 0;
    }

    public int getCanvasWidth() {
        return subtitlesCanvas != null ? subtitlesCanvas.getWidth() : 0;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    void onStyleChange(SubtitleStyle style) {
        this.overrideStyle = style;
    }

    public void restore() {
        if (subtitlesCanvas == null) {
            return;
        }
        // Must balance earlier save calls on the same canvas; Android throws if restore is called
        // more often than save.
        subtitlesCanvas.restore();
    }

    public void save() {
        if (subtitlesCanvas == null) {
            return;
        }
        subtitlesCanvas.save();
    }

    public void scale(float sx, float sy) {
        if (subtitlesCanvas == null) {
            return;
        }
        subtitlesCanvas.scale(sx, sy);
    }

    /**
     * Passing null detaches the canvas, and every drawing call then returns without effect.
     */
    void setCanvas(Canvas subtitlesCanvas) {
        this.subtitlesCanvas = subtitlesCanvas;
    }

    /**
     * While the width is 0, drawTextFragment uses a scale of 1.0.
     */
    void setMeasuredVideoDimensions(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void translate(int x, int y) {
        if (subtitlesCanvas == null) {
            return;
        }
        subtitlesCanvas.translate(x, y);
    }
}
