/*
 * Decides whether ClearKey-protected audio or video tracks can be handled on this device, and
 * supplies a ClearkeySessionManager for them. supports requires an audio or video track, device
 * ClearKey support and a non-null configuration. createDrmSessionManager builds the session
 * manager on its first call. Later calls return that same instance, whatever controller or
 * configuration they pass.
 */
package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmType;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.DrmSessionManager;

/**
 * Provides renderers for ClearKey protected audio and video tracks if ClearKey is supported on
 * the device.
 */
public class DefaultProvider extends DefaultRendererFactory {
  /**
   * Left null until createDrmSessionManager first runs, then reused for the life of this provider.
   */
  com.google.android.exoplayer2.drm.DrmSessionManager sessionManager;

  @Override
  public boolean supports(RendererFactoryProvider.TrackType type, DrmConfiguration drmConfig) {
    if (type != RendererFactoryProvider.TrackType.Audio && type != RendererFactoryProvider.TrackType.Video) {
      return false;
    }
    if (!DrmUtils.isSupported(DrmType.Clearkey)) {
      return false;
    }
    if (drmConfig == null) {
      return false;
    }
    // Audio compares the resolved DRM type, while video compares the declared type. A
    // configuration whose two types differ can therefore be accepted for one track type and
    // refused for the other.
    if (type == RendererFactoryProvider.TrackType.Audio) {
      return drmConfig.getResolvedDrmType() == DrmType.Clearkey;
    } else {
      return drmConfig.getDrmType() == DrmType.Clearkey;
    }
  }


  @Override
  protected com.google.android.exoplayer2.drm.DrmSessionManager createDrmSessionManager(PlayerController controller, DrmConfiguration drmConfig, RendererFactoryProvider.TrackType type) throws BranovexPlayerException {
    if (sessionManager == null) {
      sessionManager = new ClearkeySessionManager(controller, drmConfig);
    }
    return sessionManager;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  public boolean usesSharedSession() {
    return false;
  }
}
