/*
 * Text-track renderer that feeds subtitle samples to a SubtitleParserHelper running on its own
 * "textParser" HandlerThread. It also hands that helper and its image pool to a SubtitlesView.
 * onEnabled creates the thread and helper, and onDisabled disposes of them. While started, each
 * render call reads at most one sample into a buffer dequeued from the helper, tags it with a
 * track id taken from the selected subtitle track, and enqueues it. The view and the helper both
 * receive the playback position. bindPlayer can swap the view at any time.
 */
package com.branovex.sdk.subtitles;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.ViewGroup;

import com.branovex.android.player.PlayerComponent;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.tracks.TextTrack;
import com.branovex.android.subtitle.SubtitleStyle;
import com.branovex.android.subtitle.SubtitleStyleListener;
import com.branovex.android.util.ViewScanner;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.RendererCapabilities;

import java.util.Collection;

class SubtitleRenderer extends BaseRenderer implements Handler.Callback, SubtitleStyleListener, PlayerComponent.ViewAttacher {

    /**
     * Static and shared by every renderer and by SubtitlesPlugin's createSink.
     * SubtitleFormatSupport has no fields, so sharing it carries no state.
     */
    public static RendererCapabilities formatSupport = new SubtitleFormatSupport();
    private final PlayerController playerController;

    private final FormatHolder formatHolder;
    private SubtitlesView subtitlesView;
    private com.google.android.exoplayer2.text.SubtitleInputBuffer inputBuffer;
    private final Handler handler;
    private boolean inputEnded;
    private HandlerThread parserThread;
    private SubtitleParserHelper parserHelper;
    /**
     * True between onEnabled and onDisabled. setSubtitlesView checks it to know whether a
     * parserHelper exists to hand to a new view.
     */
    private boolean parserStarted = false;


    public SubtitleRenderer(SubtitlesView subtitlesView, Looper looper, PlayerController controller) {
        // Same value as SubtitleFormatSupport.getTrackType().
        super(C.TRACK_TYPE_TEXT);
        this.subtitlesView = subtitlesView;
        // Every SubtitleParserHelper receives this handler, with this renderer as its callback.
        // handleMessage returns false, so the renderer consumes none of its messages.
        handler = new Handler(looper, this);
        playerController = controller;
        formatHolder = new FormatHolder();
        parserStarted = false;
    }

    @Override
    public String getName() {
        return "SubtitleRenderer";
    }

    @Override
    public final int supportsFormat(Format format) throws ExoPlaybackException {
        return formatSupport.supportsFormat(format);
    }

    @Override
    protected void onDisabled() {
        // Detach the view from the helper before disposing of it. postInvalidate schedules a
        // redraw that may be requested off the UI thread.
        if (subtitlesView != null) {
            subtitlesView.setJNIHelper(null);
            subtitlesView.setImagePool(null);
            subtitlesView.postInvalidate();
        }
        parserStarted = false;
        // Relies on onEnabled having run, because parserHelper and parserThread are used here
        // without null checks.
        parserHelper.disposeWhenReady();
        parserHelper = null;
        inputBuffer = null;
        // quitSafely, available from API 18, lets messages already due run before the looper
        // stops. On older releases only quit exists, and it drops pending messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            parserThread.quitSafely();
        } else {
            parserThread.quit();
        }
        parserThread = null;
        super.onDisabled();
    }

    @Override
    protected void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) throws ExoPlaybackException {
        // Only the first format of the new stream is passed on. Before onEnabled the helper is
        // null and the change is skipped.
        if (parserHelper != null) {
            parserHelper.setFormat(formats[0]);
        }
    }

    @Override
    protected void onEnabled(boolean joining, boolean mayRenderStartOfStream) throws ExoPlaybackException {
        super.onEnabled(joining, mayRenderStartOfStream);
        parserThread = new HandlerThread("textParser");
        parserThread.start();
        parserHelper = new SubtitleParserHelper(parserThread.getLooper(), handler);
        parserStarted = true;
        if (subtitlesView != null) {
            subtitlesView.setJNIHelper(parserHelper);
            subtitlesView.setImagePool(parserHelper.imagePool());
        }
    }

    private void setSubtitlesView(SubtitlesView view) {
        if (subtitlesView==view) {
            return;
        }
        // While the parser runs, the old view loses the helper and image pool and the new view
        // receives them. Otherwise only the reference changes, and onEnabled wires the view later.
        if (parserStarted) {
            if (subtitlesView!=null) {
                subtitlesView.setJNIHelper(null);
                subtitlesView.setImagePool(null);
                subtitlesView.postInvalidate();
            }
            subtitlesView = view;
            if (subtitlesView !=null) {
                subtitlesView.setJNIHelper(parserHelper);
                subtitlesView.setImagePool(parserHelper.imagePool());
            }
        } else {
            subtitlesView = view;
        }
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException {
        // After a seek, clears end-of-input, flushes what the helper has queued and drops the held
        // buffer, so the next render dequeues a fresh one.
        inputEnded = false;
        if (parserHelper!=null) {
            parserHelper.flush();
            inputBuffer = null;
        }
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        // Does nothing unless the renderer is started (state 2).
        if (getState() != STATE_STARTED) {
            return;
        }
        if (subtitlesView!=null) {
            subtitlesView.setPlaybackPosition(positionUs);
        } else {
            Logger.warning("SubtitlesTrackRenderer", "No SubtitlesView set to render");
        }

        if (!inputEnded) {
            if (inputBuffer == null) {
                // When this yields null, reading is skipped for this call and retried on the next.
                inputBuffer = parserHelper.dequeueInputBuffer();
            }
            if (inputBuffer != null) {
                // A buffer held from an earlier call that read nothing is reused here, so it is
                // cleared first.
                inputBuffer.clear();
                int result = readSource(formatHolder, inputBuffer, 0);
                // -4: a buffer was read
                if (result == C.RESULT_BUFFER_READ) {
                    if (inputBuffer.isEndOfStream()) {
                        inputEnded = true;
                    } else {
                        // Non-final buffers take the format's subsample offset and are flipped so
                        // their content can be read from the start.
                        inputBuffer.subsampleOffsetUs = formatHolder.format.subsampleOffsetUs;
                        inputBuffer.flip();
                    }
                    String trackId = "";
                    TextTrack selectedTextTrack = playerController.getSubtitleTrack();
                    if (selectedTextTrack!=null) {
                        String description = selectedTextTrack.getDescription();
                        if (description!=null) {
                            // Track id is the description up to its last "/", e.g. "en/1" gives
                            // "en". A description without "/" gives "".
                            int slash = description.lastIndexOf("/");
                            trackId = slash >= 0 ? description.substring(0, slash) : "";
                        }
                    }
                    if (trackId==null) {
                        trackId="";
                    }
                    // The last argument is always true here, since this branch runs only after a
                    // buffer was read. Setting inputBuffer to null afterwards leaves the buffer
                    // with the helper.
                    parserHelper.enqueueInputBuffer(inputBuffer, trackId, result == C.RESULT_BUFFER_READ);
                    inputBuffer = null;
                }
            }
            // Runs on every started call until input ends, even when nothing was read.
            parserHelper.updatePlayerPosition(positionUs);
        }
    }

    @Override
    public boolean isReady() {
        // Always reports ready, so this renderer never holds playback back waiting for subtitle
        // data.
        return true;
    }

    @Override
    public boolean isEnded() {
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void applyStyle(SubtitleStyle style) {
        if (subtitlesView!=null) {
            subtitlesView.setSubtitleStyle(style);
        }
    }

    @Override
    public void bindPlayer(PlayerController controller) {
        // Looks the view up by the shared subtitle id and passes it to setSubtitlesView. The cast
        // throws if a view of another type has that id.
        setSubtitlesView((SubtitlesView)controller.getView(ResourceIds.presto_branovex_subtitles_view));
    }

    @Override
    public Collection<Pair<Integer, android.view.View>> attachViews(ViewGroup rootView) {
        return ViewScanner.findViewsById(rootView, ResourceIds.presto_branovex_subtitles_view, SubtitlesView.class);
    }
}
