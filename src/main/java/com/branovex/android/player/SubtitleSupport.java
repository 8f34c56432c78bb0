/*
 * Adds subtitle rendering to the player as a renderer plugin. Constructing it registers a
 * component provider that gives a controller an ExoSubtitleComponent, and getRendererFactory hands
 * out a factory that answers only for subtitle tracks and builds a TextRenderer whose cues go to
 * the controller's SubtitleView. Decoders are looked up by MIME type through reflection, so a
 * format whose decoder class cannot be loaded is reported as unsupported rather than failing. The
 * renderer's output holder also serves as the component's view attacher, so it can pick up the
 * SubtitleView again through bindPlayer.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.subtitle.SubtitleStyle;
import com.branovex.android.util.ViewScanner;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.branovex.resources.ViewIds;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.Collection;
import java.util.List;

public class SubtitleSupport implements RendererFactoryProvider {

    public SubtitleSupport() {
        // createRenderers requires an ExoSubtitleComponent on the controller and throws
        // IllegalStateException without one, so this registration has to come before any subtitle
        // renderer is built.
        PlayerSDK.registerPlayerControllerPlugin(new SubtitleComponentProvider());
    }

    private class SubtitleComponentProvider implements PlayerComponent {

        @Override
        public Lifecycle createLifecycle(PlayerController controller) {
            // Each controller that asks gets its own new component; none is shared.
            return new ExoSubtitleComponent();
        }
    }

    /**
     * Shared by every TextRenderer this plugin instance creates; beyond the reflective lookups it
     * holds no state.
     */
    private SubtitleDecoderFactory decoderFactory =
            new SubtitleDecoderFactory() {
                @Override
                public boolean supportsFormat(Format format) {
                    // A null MIME type and a decoder class that fails to load both give false, so
                    // the renderer reports the format as unsupported.
                    return decoderClassFor(format.sampleMimeType) != null;
                }

                @Override
                public SubtitleDecoder createDecoder(Format format) {
                    try {
                        Class<?> clazz = decoderClassFor(format.sampleMimeType);
                        if (clazz == null) {
                            throw new IllegalArgumentException("Attempted to create decoder for unsupported format");
                        }

                        // CEA-608 decoders take the MIME type, the format's accessibility channel
                        // and the minimum data channel timeout in their constructor.
                        if (format.sampleMimeType.equals("application/cea-608") || format.sampleMimeType.equals("application/x-mp4-cea-608")) {
                            return clazz
                                    .asSubclass(SubtitleDecoder.class)
                                    .getConstructor(String.class, int.class, long.class)
                                    .newInstance(format.sampleMimeType, format.accessibilityChannel, com.google.android.exoplayer2.text.cea.Cea608Decoder.MIN_DATA_CHANNEL_TIMEOUT_MS);
                        } else if (format.sampleMimeType.equals("application/dvbsubs")) {
                            // This decoder is built from the format's initialization data list.
                            return clazz
                                    .asSubclass(SubtitleDecoder.class)
                                    .getConstructor(List.class)
                                    .newInstance(format.initializationData);
                        } else if (format.sampleMimeType.equals("application/dvbttx")) {
                            return clazz
                                    .asSubclass(SubtitleDecoder.class)
                                    .getConstructor(List.class)
                                    .newInstance(format.initializationData);
                        } else {
                            // Every other mapped decoder needs a public no-argument constructor,
                            // since getConstructor finds public ones only.
                            return clazz.asSubclass(SubtitleDecoder.class).getConstructor().newInstance();
                        }

                    } catch (Exception e) {
                        // Any reflection failure, including the IllegalArgumentException thrown
                        // above, is rethrown wrapped in IllegalStateException.
                        throw new IllegalStateException("Unexpected error instantiating decoder", e);
                    }
                }

                private Class<?> decoderClassFor(String mimeType) {
                    if (mimeType == null) {
                        return null;
                    }
                    try {
                        // Class.forName resolves names at run time, so a decoder class absent at
                        // run time only makes its MIME type unsupported.
                        switch (mimeType) {
                            case "text/vtt":
                                return Class.forName("com.google.android.exoplayer2.text.webvtt.WebvttDecoder");
                            case "application/ttml+xml":
                                return Class.forName("com.google.android.exoplayer2.text.ttml.TtmlDecoder");
                            case "application/x-mp4-vtt":
                                return Class.forName("com.google.android.exoplayer2.text.webvtt.Mp4WebvttDecoder");
                            case "application/x-subrip":
                                return Class.forName("com.google.android.exoplayer2.text.subrip.SubripDecoder");
                            case "application/x-quicktime-tx3g":
                                return Class.forName("com.google.android.exoplayer2.text.tx3g.Tx3gDecoder");
                            case "application/cea-608":
                            case "application/x-mp4-cea-608":
                                return Class.forName("com.google.android.exoplayer2.text.cea.Cea608Decoder");
                            case "application/dvbsubs":
                                return Class.forName("com.google.android.exoplayer2.text.dvb.DvbDecoder");
                            case "application/dvbttx":
                                return Class.forName("com.google.android.exoplayer2.text.q.c");
                            // An unknown MIME type gives null, the same as a class that cannot be
                            // loaded.
                            default:
                                return null;
                        }
                    } catch (ClassNotFoundException e) {
                        // The decoder is not available
                        return null;
                    }

                }
            };

    @Override
    public RendererFactory getRendererFactory() {
        // Hands out a fresh factory on each call; the factory holds no state of its own.
        return new SubtitleBuilder();
    }

    class SubtitleBuilder implements RendererFactory {
        @Override
        public boolean supports(TrackType playbackType, DrmConfiguration drmType) {
            return playbackType == TrackType.Subtitle;
        }

        @Override
        public com.google.android.exoplayer2.RendererCapabilities createSink(Context context,
                             TrackType trackType,
                             DrmConfiguration drmConfig) {
            if (supports(trackType, drmConfig)) {
                // Built without a view, looper or component, so it serves only to report
                // capabilities; any cues it got would just be logged.
                return createTextRenderer(null, null, null);
            }
            return null;
        }

        @Override
        public RendererHolder createRenderers(TrackType playbackType,
                                              PlayerController controller,
                                              DrmConfiguration drmConfig) {
            if (supports(playbackType, drmConfig)) {
                // The view may be absent; the renderer is still built, and cues are logged instead
                // of shown until bindPlayer finds a view.
                SubtitleView subtitleView = (SubtitleView) controller.getView(ViewIds.presto_exo_subtitle_view);
                ExoSubtitleComponent subtitleComponent = controller.getComponent(ExoSubtitleComponent.class);
                if (subtitleComponent == null) {
                    throw new IllegalStateException("ExoSubtitleComponent not found in PlayerController");
                }

                // Apply the default style to the subtitle view
                if (subtitleView == null) {
                    Logger.w("DefaultSubtitles", "SubtitleView component View not found.");
                } else {
                    // Rebuilt from SubtitleStyle's default fields on each renderer creation, so a
                    // style set on the view earlier is overwritten.
                    CaptionStyleCompat style = new CaptionStyleCompat(
                            SubtitleStyle.defaultForegroundColor,
                            SubtitleStyle.defaultBackgroundColor,
                            SubtitleStyle.defaultWindowColor,
                            SubtitleStyle.defaultTextAlignmentEdge,
                            SubtitleStyle.defaultEdgeColor,
                            SubtitleStyle.defaultTypeface);
                    subtitleView.setStyle(style);
                }
                // With the main handler's looper, TextRenderer delivers cues on that thread, where
                // the view may be touched.
                TextRenderer renderer = createTextRenderer(subtitleView, controller.getMainHandler().getLooper(), subtitleComponent);
                return new RendererHolder(renderer, ViewIds.presto_exo_subtitle_view);
            }
            return null;
        }

        private TextRenderer createTextRenderer(SubtitleView subtitleView, Looper looper, ExoSubtitleComponent component) {
            SubtitleViewHolder subtitleViewHolder = new SubtitleViewHolder(subtitleView);
            // Null only for the capability-only renderer from createSink, whose holder is
            // therefore never bound to a controller.
            if (component != null) {
                component.setViewAttacher(subtitleViewHolder);
            }

            return new TextRenderer(
                    subtitleViewHolder,
                    looper,
                    decoderFactory);
        }

        @Override
        public boolean isEnabled() {
            // Reported as disabled, so findBuilder picks it only when no enabled factory supports
            // subtitle tracks.
            return false;
        }

        /**
         * Acts both as the TextRenderer's cue output and as the component's ViewAttacher, so the
         * view it draws into can be replaced after the renderer exists.
         */
        private class SubtitleViewHolder implements TextOutput, PlayerComponent.ViewAttacher {

            private SubtitleView subtitleView;

            SubtitleViewHolder(SubtitleView subtitleView) {
                this.subtitleView = subtitleView;
            }

            @Override
            public void onCues(List<Cue> cues) {
                if (subtitleView != null) {
                    subtitleView.setCues(cues);
                } else {
                    Logger.i("DefaultSubtitles", "onCues with null SubtitleView");
                }
            }

            @Override
            public void bindPlayer(PlayerController controller) {
                // Replaces the view held since construction; if the lookup yields null, cues are
                // logged instead of drawn.
                this.subtitleView = (SubtitleView) controller.getView(ViewIds.presto_exo_subtitle_view);
            }

            @Override
            public Collection<Pair<Integer, View>> attachViews(ViewGroup contentFrame) {
                // Delegates to ViewScanner with the subtitle view id and the SubtitleView type.
                return ViewScanner.findViewsById(contentFrame, ViewIds.presto_exo_subtitle_view, SubtitleView.class);
            }
        }
    }


    /**
     * id() returns this class, the same class createRenderers passes to controller.getComponent.
     */
    public static class ExoSubtitleComponent extends ViewComponentBase {

        @Override
        public Class id() {
            return ExoSubtitleComponent.class;
        }
    }

}
