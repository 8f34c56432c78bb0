/*
 * Renderer factory for PlayReady-protected audio and video. It builds a PlayReady DRM session
 * manager for a track after an API level check, and accepts a track only when the device supports
 * PlayReady and the configuration names it.
 */
package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmType;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.RendererFactoryProvider.TrackType;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

class PlayReadyRendererCapabilities extends DefaultRendererFactory {
    @Override
    protected com.google.android.exoplayer2.drm.DrmSessionManager createDrmSessionManager(PlayerController controller, DrmConfiguration drmSession, TrackType trackType) throws BranovexPlayerException {
        // The API level check runs before any session manager is built.
        checkApiLevel(18);
        try {
            return DrmSessionManager.createPlayReady(controller, drmSession, trackType);
        } catch (UnsupportedDrmException e) {
            // An unsupported DRM scheme surfaces as BranovexPlayerException with codes 2 and 13.
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_UNSUPPORTED_DRM, null, e);
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean supports(TrackType trackType, DrmConfiguration drmConfiguration) {
        // Subtitles and every other track type are always rejected.
        if (trackType != TrackType.Audio && trackType != TrackType.Video) {
            return false;
        }

        if (!DrmUtils.isSupported(DrmType.Playready)) {
            return false;
        }

        if (drmConfiguration == null) {
            return false;
        }
        // Audio matches on the resolved DRM type and video on the configured DRM type, so one
        // configuration can accept one track type and not the other.
        if (trackType == TrackType.Audio) { // check audio
            return drmConfiguration.getResolvedDrmType() == DrmType.Playready;
        }
        // Video
        return drmConfiguration.getDrmType() == DrmType.Playready;
    }
}
