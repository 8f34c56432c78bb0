/*
 * Holds the latest playback position and style and lets a parser helper, set later, draw the
 * subtitles for that position. The setters only store state and schedule a redraw. onDraw does
 * nothing until a helper has been set.
 */
package com.branovex.sdk.subtitles;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.branovex.android.subtitle.SubtitleStyle;

/**
 * The view the subtitles renderer draws into: on each frame the parser helper updates its render
 * model to the playback position and renders the current subtitles through the render context.
 */
public class SubtitlesView extends View {

    private final SubtitlesRenderContext renderContext;
    private SubtitleParserHelper parserHelper;
    private ImagePool imagePool;
    /**
     * Volatile because setPlaybackPosition can run on a thread other than the one that draws.
     */
    private volatile long playbackPositionUs;

    public SubtitlesView(Context context) {
        super(context);
        renderContext = new SubtitlesRenderContext(context);
        // Clears the will-not-draw flag so onDraw is called for this view.
        setWillNotDraw(false);
    }

    void setJNIHelper(SubtitleParserHelper helper) {
        this.parserHelper = helper;
    }

    void setImagePool(ImagePool pool) {
        this.imagePool = pool;
    }

    void setPlaybackPosition(long positionUs) {
        this.playbackPositionUs = positionUs;
        // postInvalidate can be called from any thread and schedules onDraw.
        postInvalidate();
    }

    void setSubtitleStyle(SubtitleStyle style) {
        renderContext.onStyleChange(style);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once into a local, so the whole draw uses one helper even if the setter runs
        // meanwhile.
        final SubtitleParserHelper helper = parserHelper;
        if (helper == null) {
            return;
        }
        helper.updateRenderModel(playbackPositionUs);
        renderContext.setCanvas(canvas);
        renderContext.setMeasuredVideoDimensions(getWidth(), getHeight());
        helper.render(renderContext, imagePool);
        // The canvas is only valid during onDraw, so the context lets go of it afterwards.
        renderContext.setCanvas(null);
    }
}
