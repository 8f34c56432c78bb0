/*
 * Supplies DRM session managers to DefaultRendererFactory for Widevine-protected audio and video
 * tracks. supports accepts a track only when the device supports Widevine and the configuration's
 * DRM type matches. createDrmSessionManager either creates a new session manager for each track or
 * reuses one kept across calls. The choice depends on asset ids, the SDK's forceSingleSession flag
 * and the player's instance type.
 */
package com.branovex.android.player;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmType;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Logger;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

/**
 * Renderer factory for Widevine protected audio and video tracks.
 */
class WidevineTrackBuilder extends DefaultRendererFactory {

    /**
     * Kept between calls. It is reused only in single-session mode and replaced on every call in
     * per-track mode.
     */
    com.google.android.exoplayer2.drm.DrmSessionManager drmSession;

    @Override
    public boolean supports(final RendererFactoryProvider.TrackType trackType, final DrmConfiguration drmConfig) {
        if (trackType != RendererFactoryProvider.TrackType.Audio && trackType != RendererFactoryProvider.TrackType.Video) {
            return false;
        }
        // We only support Widevine if it's supported on this device
        if (!DrmUtils.isSupported(DrmType.Widevine)) {
            return false;
        }
        if (drmConfig == null) {
            return false;
        }
        // Audio is matched on the resolved DRM type and video on the declared one, so a
        // configuration can match one track type and not the other.
        if (trackType == RendererFactoryProvider.TrackType.Audio) {
            return (drmConfig.getResolvedDrmType() == DrmType.Widevine);
        } else {
            return (drmConfig.getDrmType() == DrmType.Widevine);
        }
    }

    @Override
    protected com.google.android.exoplayer2.drm.DrmSessionManager createDrmSessionManager(final PlayerController player,
                                                                           final DrmConfiguration drmConfig,
                                                                           RendererFactoryProvider.TrackType trackType) throws BranovexPlayerException {
        checkApiLevel(18);
        try {

            DrmTodayConfiguration drmTodayConfig = null;
            boolean requiresDrmSession = true;
            if ((drmConfig != null) && (drmConfig instanceof DrmTodayConfiguration)) {
                drmTodayConfig = (DrmTodayConfiguration) drmConfig;
            }
            if (drmTodayConfig != null) {
                // With asset ids present, one session can serve every track. Without them each
                // track gets its own session.
                if (drmTodayConfig.assetIds != null && !drmTodayConfig.assetIds.isEmpty()) {
                    requiresDrmSession = false;
                } else {
                    Logger.warn("WidevineTrackBuilder", "Please consider specifying the assetID also for Widevine playback. Only one Key request " +
                            "will be required in that case and you can mix multiple keys (SD/HD) in a representation set.");
                }
            }
            // Order matters: forceSingleSession overrides the asset ID check, and getInstanceType()
            // above 1 overrides both.
            if (PlayerSDK.forceSingleSession) {
                Logger.info("WidevineTrackBuilder", "Forcing single DRM session");
                requiresDrmSession = false;
            }
            if (player.getInstanceType() > 1) {
                requiresDrmSession = true;
            }
            // For example, asset ids set, no forcing and instance type 1 gives one session,
            // created once with TrackType.Other and then reused. With no asset ids, each call
            // builds a session for the caller's track type. Instance type 2 always gives per-track
            // sessions.
            if (requiresDrmSession || drmSession == null) {
                drmSession = DrmSessionManager.createWidevine(player, drmConfig, requiresDrmSession ? trackType : RendererFactoryProvider.TrackType.Other);

                if (requiresDrmSession) {
                    Logger.info("WidevineTrackBuilder", "Using multiple DRM Sessions. One for each track.");
                } else {
                    Logger.info("WidevineTrackBuilder", "Using a single DRM Sessions for all tracks.");
                }
            }

            return drmSession;
        } catch (UnsupportedDrmException e) {
            // UnsupportedDrmException becomes a player exception with error severity and the
            // unsupported-DRM code, with no message.
            throw new BranovexPlayerException(BranovexPlayerException.SEVERITY_ERROR, BranovexPlayerException.ERROR_CODE_UNSUPPORTED_DRM, null, e);
        }
    }

    @Override
    public boolean isEnabled() {
        // Always enabled. supports does all device and configuration filtering.
        return true;
    }
}
