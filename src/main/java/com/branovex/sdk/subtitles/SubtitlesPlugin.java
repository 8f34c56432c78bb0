/*
 * Wires subtitle support into the player SDK on registration: a controller component, a renderer
 * factory, a view-component factory, the "subtitlesplugin" native library and the listener hook.
 * For each subtitle track, the factory builds a SubtitleRenderer on the controller's main looper,
 * bound to the SubtitlesView found under subtitleViewId. It then registers that renderer as view
 * attacher on the controller's PluginComponent, which ComponentProvider creates, so that component
 * must exist before renderers are built.
 */
package com.branovex.sdk.subtitles;

import android.content.Context;

import com.branovex.android.Plugin;
import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.NativeLibraryLoader;
import com.branovex.android.player.PlayerComponent;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerViewPlugin;
import com.branovex.android.player.RendererFactoryProvider;
import com.branovex.android.player.ViewComponentBase;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;

public class SubtitlesPlugin extends Plugin {

    /**
     * This is the same id SubtitleRenderer uses in bindPlayer and attachViews, so the plugin and
     * the renderer look up the same view.
     */
    public final static int subtitleViewId = ResourceIds.presto_branovex_subtitles_view;

    /**
     * Nothing in this class assigns it after initialization, so supports depends only on the track
     * type.
     */
    private boolean enabled = true;

    @Override
    protected void onRegister() {
        PlayerSDK.registerPlayerControllerPlugin(new ComponentProvider());
        PlayerSDK.registerRendererPlugin(new TrackSupportFactory());
        PlayerSDK.registerPlayerViewPlugin(new ViewComponentFactory(this));
        NativeLibraryLoader.registerLibrary("subtitlesplugin");
        PlayerSDK.subtitleListener = new SubtitlesPlayerHook();
    }

    private static class ViewComponentFactory implements PlayerViewPlugin {
        private SubtitlesPlugin plugin;

        public ViewComponentFactory(SubtitlesPlugin plugin) {
            this.plugin = plugin;
        }

        @Override
        public PlayerViewComponent createComponent() {
            return new SubtitleViewSession(plugin);
        }

        @Override
        public String toString() {
            return "SubtitleViewComponent";
        }
    }

    /**
     * Provides the PluginComponent for a PlayerController
     */
    private static class ComponentProvider implements PlayerComponent {

        /**
         * Keeps only the most recently created component; each createLifecycle call replaces it.
         */
        private PluginComponent component = null;

        @Override
        public Lifecycle createLifecycle(PlayerController playerController) {
            component = new PluginComponent();
            return component;
        }
    }

    private static class PluginComponent extends ViewComponentBase {
        @Override
        public Class id() {
            return PluginComponent.class;
        }
    }

    /**
     * Handle Track Configuration for this plugin
     */
    private class TrackSupportFactory implements RendererFactoryProvider {
        /**
         * Implements supported track types for this plugin
         */
        class TrackSupport implements RendererFactory {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean supports(TrackType type, DrmConfiguration drmConfiguration) {
                // Both the plugin switch and the track type must match. createSink and
                // createRenderers both go through this check and return null otherwise.
                return SubtitlesPlugin.this.isEnabled() && (type == TrackType.Subtitle);
            }

            @Override
            public RendererCapabilities createSink(Context context, TrackType type, DrmConfiguration drmConfiguration) {
                if (supports(type, drmConfiguration)) {
                    // Every sink is the single shared SubtitleFormatSupport instance, not a
                    // renderer.
                    return SubtitleRenderer.formatSupport;
                }
                return null;
            }

            @Override
            public RendererHolder createRenderers(TrackType type, PlayerController playerController, DrmConfiguration drmConfiguration) throws BranovexPlayerException {
                if (supports(type, drmConfiguration)) {
                    // If this is null, SubtitleRenderer still works without a view, and bindPlayer
                    // can supply one later.
                    SubtitlesView subtitlesView = (SubtitlesView)playerController.getView(subtitleViewId);
                    PluginComponent component = playerController.getComponent(PluginComponent.class);
                    // The renderer has to be registered as this component's view attacher, so
                    // building fails if the controller holds no PluginComponent.
                    if (component == null) {
                        throw new IllegalStateException("SubtitlesPluginComponent not found in PlayerController");
                    }
                    SubtitleRenderer renderer = new SubtitleRenderer(subtitlesView, playerController.getMainHandler().getLooper(), playerController);
                    component.setViewAttacher(renderer);
                    return new RendererHolder(renderer, null);
                }
                return null;
            }
        }

        @Override
        public RendererFactory getRendererFactory() {
            // Creates a new TrackSupport per call. Each one reads isEnabled from the enclosing
            // plugin.
            return new TrackSupport();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
