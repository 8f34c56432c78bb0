/*
 * Picks, for a track type and DRM configuration, one renderer factory among those published by the
 * SDK's renderer plugins. The chosen factory either makes a capability-only sink or builds the
 * actual renderers for a PlayerController. The factory list is gathered once on first use and then
 * reused. Selection prefers the last enabled factory that supports the request and otherwise takes
 * the last disabled one.
 */
package com.branovex.android.player;

import android.content.Context;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.RendererFactoryProvider.RendererFactory;
import com.branovex.android.player.RendererFactoryProvider.RendererHolder;
import com.branovex.android.player.RendererFactoryProvider.TrackType;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayerModelBuilder {
    /**
     * Filled lazily by getBuilders; plugins that PlayerSDK returns after the first call are not
     * seen.
     */
    private List<RendererFactory> builders;

    public com.google.android.exoplayer2.RendererCapabilities createRenderer(Context context,
                                       TrackType playbackType, DrmConfiguration drmConfiguration) {
        RendererFactory builder = findBuilder(playbackType, drmConfiguration);
        // Returns null when no factory supports the request, instead of throwing as
        // buildTrackRenderer does.
        return builder != null ? builder.createSink(context, playbackType, drmConfiguration) : null;
    }

    protected RendererHolder buildTrackRenderer(PlayerController controller,
                                                                      DrmConfiguration drm,
                                                                      TrackType trackType) throws
            BranovexPlayerException {
        RendererFactory builder = findBuilder(trackType, drm);
        RendererHolder trackRendererWrapper = null;
        if (builder != null) {
            try {
                // A factory failure is only logged here; the null result then falls through to the
                // no-renderer error below, which carries a message but no cause.
                trackRendererWrapper = builder.createRenderers(trackType, controller, drm);
            } catch (BranovexPlayerException e) {
                Logger.i("BasePlayerModelBuilder",
                        "Unable to create track renderer for builder " + builder + " with drm configuration " + drm + ": " + e.getMessage(), e);
            }
        }
        // Reached when no factory supports the request, when the chosen one threw, or when it
        // returned null.
        if (trackRendererWrapper == null){
            String errorMsg;
            if (drm == null) {
                errorMsg = "No builder to playback type " + trackType + " was found!";
            } else {
                errorMsg = "No builder to playback type " + trackType + " with DRM configuration " + drm + " was found!";
            }
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_NO_RENDERER, errorMsg, null);
        }

        return trackRendererWrapper;
    }

    protected RendererFactory findBuilder(TrackType trackType, DrmConfiguration drm) {
        RendererFactory disabled = null;
        RendererFactory candidate = null;
        // Later matches overwrite earlier ones. With A enabled, B disabled and C enabled all
        // supporting the request, C is returned; with only B matching, B is returned rather than
        // null.
        for (RendererFactory x : getBuilders()) {
            if (x.supports(trackType, drm)) {
                if (x.isEnabled()) {
                    candidate = x;
                } else {
                    disabled = x;
                }
            }
        }
        if (candidate == null) {
            candidate = disabled;
        }
        return candidate;
    }

    protected List<RendererFactory> getBuilders() {
        if (builders == null) {
            builders = new ArrayList<>();
            for (RendererFactoryProvider rp : PlayerSDK.getRendererPlugins()) {
                RendererFactory builder = rp.getRendererFactory();
                builders.add(builder);
            }
        }
        return builders;
    }
}
