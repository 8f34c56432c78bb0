/*
 * Describes how renderer factories are supplied. A provider returns one factory, which reports for
 * each track type and DRM configuration whether it applies, and creates capability sinks or
 * renderers for that type.
 */
package com.branovex.android.player;

import android.content.Context;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.BaseRenderer;

public interface RendererFactoryProvider {

    enum TrackType {
        Video,
        Audio,
        Subtitle,
        DtsAudio,
        Other
    }

    RendererFactory getRendererFactory();

    interface RendererFactory {
        boolean supports(RendererFactoryProvider.TrackType type, DrmConfiguration drmConfiguration);
        boolean isEnabled();
        com.google.android.exoplayer2.RendererCapabilities createSink(Context context, RendererFactoryProvider.TrackType trackType, DrmConfiguration drmConfiguration);
        RendererHolder createRenderers(RendererFactoryProvider.TrackType type, PlayerController playerController, DrmConfiguration drmConfiguration) throws BranovexPlayerException;
    }

    /**
     * Pairs a created renderer with an index. Both fields are final and public, set once by the
     * constructor.
     */
    final class RendererHolder {
        final public BaseRenderer renderer;
        final public Integer index;

        public RendererHolder(BaseRenderer renderer, Integer index) {
            this.renderer = renderer;
            this.index = index;
        }
    }

}
