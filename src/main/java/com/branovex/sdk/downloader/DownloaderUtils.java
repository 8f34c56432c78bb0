/*
 * Helpers for picking download tracks. createRenderers takes renderer capabilities from the first
 * player plugin that supports the content type and DRM setup. createChunkModel runs an
 * ExtendedTrackSelector over those capabilities and the available track groups and returns the
 * resulting selection state.
 */
package com.branovex.sdk.downloader;

import android.content.Context;
import android.graphics.Point;

import com.branovex.android.PlayerSDK;
import com.branovex.android.PlayerUtils;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.DrmPlugin;
import com.branovex.android.player.ExtendedTrackSelector;
import com.branovex.android.player.TrackLimits;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Timeline;

/**
 * Simple utility class to calculate and create track selection states.
 */
class DownloaderUtils {
    /**
     * Creates a new chunk model.
     */
    static ExtendedTrackSelector.SelectionState createChunkModel(Context context, RendererCapabilities[] renderers, TrackGroupArray trackGroups, int adaptiveQuality, Point screenSize, boolean withOfflineMode) {
        ExtendedTrackSelector extendedTrackSelector = new ExtendedTrackSelector();
        // A zero screen size means no size limit, so the selector ignores screen size; otherwise
        // video is capped at the given width and height.
        if (screenSize.equals(PlayerUtils.zeroPoint)) {
            TrackLimits.TrackParametersBuilder builder = new TrackLimits.TrackParametersBuilder();
            builder.setIgnoreScreenSize(true);
            extendedTrackSelector.setParameters(builder.build(), null);
        } else {
            extendedTrackSelector.setMaxVideoDimensions(screenSize.x, screenSize.y);
        }
        extendedTrackSelector.setViewport(com.google.android.exoplayer2.util.Util.getCurrentDisplayModeSize(context));
        extendedTrackSelector.setAllowHighResolution(withOfflineMode);
        extendedTrackSelector.setDecoderMode(adaptiveQuality);
        try {
            // Selection runs against period id 0 and an empty timeline. A selection failure is
            // logged and null is returned.
            return extendedTrackSelector.getSelectionState(extendedTrackSelector.selectTracks(renderers, trackGroups, new com.google.android.exoplayer2.source.MediaSource.MediaPeriodId(0), Timeline.EMPTY));
        } catch (ExoPlaybackException e) {
            Logger.error("ChunkUtils", "Error creating model: " + e.getMessage());
            return null;
        }
    }

    static RendererCapabilities[] createRenderers(Context context, int contentType, DrmConfiguration drmConfiguration) {
        // Plugins are tried in the order getPlayerPlugins returns them, and the first that
        // supports the content type and DRM configuration wins. Returns null when none does.
        for (DrmPlugin plugin : PlayerSDK.getPlayerPlugins()) {
            if (plugin.supports(contentType, drmConfiguration)) {
                return plugin.createRenderers(context, drmConfiguration);
            }
        }
        return null;
    }
}
