/*
 * A plugin that, when registered, installs subtitle rendering support and a subtitle view
 * component in PlayerSDK. For each request the component provider returns a fresh
 * SubtitlesViewComponent. That component creates an ExoPlayer SubtitleView from the player view's
 * context, appends it to the player view's root view, and reports SUBTITLE_VIEW_ID as its
 * component view id.
 */
package com.branovex.android.player;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.subtitle.NoOpSubtitleListener;
import com.branovex.android.ui.ViewHolderBase;
import com.branovex.resources.ViewIds;
import com.google.android.exoplayer2.ui.SubtitleView;

/**
 * Add basic functionality to render subtitles properly.
 */
public final class SubtitlesModule extends Plugin {

    public static final int SUBTITLE_VIEW_ID = ViewIds.presto_exo_subtitle_view;

    @Override
    protected void onRegister() {
        // Registers the subtitle renderer factory and the subtitle view component with PlayerSDK.
        // It also replaces any subtitle listener already set with a no-op listener.
        PlayerSDK.registerRendererPlugin(new SubtitleSupport());
        PlayerSDK.registerPlayerViewPlugin(new SubtitlesComponentProvider());
        PlayerSDK.subtitleListener = new NoOpSubtitleListener();
    }


    private static class SubtitlesComponentProvider implements PlayerViewPlugin {

        @Override
        public PlayerViewPlugin.PlayerViewComponent createComponent() {
            return new SubtitlesViewComponent();
        }

        @Override
        public String toString() {
            return "DefaultSubtitlesViewComponent";
        }
    }


    /**
     * id() returns ViewHolderBase.class rather than this class, which Lifecycle.id explicitly
     * permits.
     */
    private static class SubtitlesViewComponent extends ViewHolderBase<SubtitleView> {


        @Override
        public int getViewId() {
            // No default view id
            return 0;
        }

        /**
         * This id is separate from getViewId, which returns 0.
         */
        @Override
        protected int getComponentViewId() {
            return SUBTITLE_VIEW_ID;
        }

        @Override
        public Class id() {
            return ViewHolderBase.class;
        }

        @Override
        protected SubtitleView createView(PlayerView playerView) {
            return new SubtitleView(playerView.getContext());
        }

        @Override
        protected void configureView(PlayerView playerView, SubtitleView component) {
            // addView without an index appends the subtitle view as the root's last child, so it
            // is drawn above the views added before it.
            playerView.getRootView().addView(component);
        }
    }
}
