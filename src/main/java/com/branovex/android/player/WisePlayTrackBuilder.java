/*
 * Renderer factory for audio and video tracks protected with DrmType.Wiseplay, supplying the DRM
 * session manager its parent class needs. Video is accepted when the configuration's drmType is
 * Wiseplay, audio when its fallbackDrmType is, and either one only where DrmUtils reports Wiseplay
 * support. Session managers are either shared by all tracks, cached in a field and reused, or
 * created anew on every call.
 */
package com.branovex.android.player;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmType;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.player.RendererFactoryProvider.TrackType;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

/**
 * The Wiseplay Track Builder will either create Video and/or Audio Tracks
 */
class WisePlayTrackBuilder extends DefaultRendererFactory {

    /**
     * Reused across calls while a single session is in use; in multi-session mode each call
     * overwrites it with a fresh manager.
     */
    com.google.android.exoplayer2.drm.DrmSessionManager drmSessionManager;

    @Override
    public boolean supports(TrackType playbackType, DrmConfiguration drm) {
        // Anything but audio or video, such as subtitles, is refused before the device check runs.
        if (playbackType != TrackType.Audio && playbackType != TrackType.Video) {
            return false;
        }
        if (!DrmUtils.isSupported(DrmType.Wiseplay)) {
            return false;
        }
        if (drm == null) {
            return false;
        }


        // Audio checks fallbackDrmType and video checks drmType, so a configuration whose drmType
        // is Wiseplay but whose fallback differs gets Wiseplay video only.
        if (playbackType == TrackType.Audio) {
            return drm.fallbackDrmType == DrmType.Wiseplay;
        } else {
            return drm.drmType == DrmType.Wiseplay;
        }
    }

    @Override
    protected com.google.android.exoplayer2.drm.DrmSessionManager createDrmSessionManager(PlayerController controller, DrmConfiguration drm, TrackType rendererType) throws BranovexPlayerException {
        // checkApiLevel runs before any session manager is created.
        checkApiLevel(18);
        try {
            // DRMtoday configurations share one session for all tracks
            boolean singleDrmSession = drm instanceof DrmTodayConfiguration;
            // The SDK-wide flag turns sharing on for any configuration type.
            if (PlayerSDK.forceSingleSession) {
                Logger.i("WiseplayTrackBuilder", "Forcing single DRM session");
                singleDrmSession = true;
            }

            // A value above 1 from getInstanceType always disables the shared session, even when a
            // single session is forced.
            if (controller.getInstanceType() > 1) {
                singleDrmSession = false;
            }


            // Multi-session mode makes a new manager on every call; shared mode makes one only
            // when none is cached, passing TrackType.Other in place of the track type.
            if (singleDrmSession == false || drmSessionManager == null) {
                drmSessionManager = DrmSessionManager.createWiseplay(controller, drm, singleDrmSession ? TrackType.Other : rendererType);
                if (singleDrmSession) {
                    Logger.i("WiseplayTrackBuilder", "Using a single DRM Sessions for all tracks.");
                } else {
                    Logger.i("WiseplayTrackBuilder", "Using multiple DRM Sessions. One for each track.");

                }
            }
            return drmSessionManager;
        } catch (UnsupportedDrmException e) {
            // The unsupported-DRM failure is rethrown with no message and kept as the cause.
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_UNSUPPORTED_DRM, null, e);
        }
    }

    @Override
    public boolean isEnabled() {
        // Always enabled, so findBuilder prefers it over any disabled factory that also supports
        // the request.
        return true;
    }
}
