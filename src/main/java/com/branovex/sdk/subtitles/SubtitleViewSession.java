package com.branovex.sdk.subtitles;

import android.view.ViewGroup;

import com.branovex.android.player.PlayerView;
import com.branovex.android.player.PlayerViewPlugin;

/**
 * Adds the SubtitlesView of the subtitles plugin to each player view.
 */
class SubtitleViewSession extends PlayerViewPlugin.BasePlayerViewComponent<SubtitlesView> {

    private final SubtitlesPlugin plugin;

    SubtitleViewSession(SubtitlesPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    protected SubtitlesView createView(PlayerView playerView) {
        return new SubtitlesView(playerView.getContext());
    }

    @Override
    protected int getComponentViewId() {
        return SubtitlesPlugin.subtitleViewId;
    }

    @Override
    protected void configureView(PlayerView playerView, SubtitlesView view) {
        // The subtitles cover the whole player view and are shown while the plugin is enabled.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setVisibility(plugin.isEnabled() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public int getViewId() {
        return SubtitlesPlugin.subtitleViewId;
    }
}
