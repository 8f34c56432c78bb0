package com.branovex.android.drm;

import android.annotation.TargetApi;
import android.media.UnsupportedSchemeException;

import com.branovex.android.PlayerUtils;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.List;

import androidx.collection.SimpleArrayMap;

/**
 * Detects DRM support on the current device.
 */
@TargetApi(18)
class DrmSupportDetector {


  /**
   * Puts the security level of each supported DRM scheme into the given {@link SchemeMap}.
   */
  static void populateSupportedDrms(SimpleArrayMap<DrmType, SecurityLevel> securityLevelSchemeMap) {

    // One variable is reused for all three schemes, and each block resets it to null before
    // creating its own instance.
    BranovexMediaDrm branovexMediaDrm = null;

    List<DrmType> supportedSchemes = DrmUtils.getSupportedSchemes();

    // Request PlayReady security level support from crypto drm
    if (supportedSchemes.contains(DrmType.Playready)) {
      try {
        branovexMediaDrm = DrmUtils.createMediaDrm(PlayerUtils.playreadyUuid, false);
        securityLevelSchemeMap.put(DrmType.Playready, getSecurityLevel(branovexMediaDrm));
      } catch (UnsupportedDrmException e) {
        // Ignore this for now
      } catch (UnsupportedSchemeException e) {
        // Ignore this for now
      } finally {
        // The instance is released whether or not the level could be read. A scheme whose instance
        // cannot be created is left out of the map.
        if (branovexMediaDrm != null) {
          branovexMediaDrm.release();
        }
      }
    }

    // Request Widevine security level support from crypto drm
    if (supportedSchemes.contains(DrmType.Widevine)) {
      // Without this reset, a failed create would leave the PlayReady instance here, and the
      // finally block would release it a second time.
      branovexMediaDrm = null;
      try {
        branovexMediaDrm = DrmUtils.createMediaDrm(PlayerUtils.widevineUuid, false);
        securityLevelSchemeMap.put(DrmType.Widevine, getSecurityLevel(branovexMediaDrm));
      } catch (UnsupportedDrmException e) {
        // Ignore this for now
      } catch (UnsupportedSchemeException e) {
        // Ignore this for now
      } finally {
        if (branovexMediaDrm != null) {
          branovexMediaDrm.release();
        }
      }
    }

    // Request Wiseplay security level support from crypto drm
    if (supportedSchemes.contains(DrmType.Wiseplay)) {
      branovexMediaDrm = null;
      try {
        branovexMediaDrm = DrmUtils.createMediaDrm(PlayerUtils.wiseplayUuid, false);
        securityLevelSchemeMap.put(DrmType.Wiseplay, getSecurityLevel(branovexMediaDrm));
      } catch (UnsupportedDrmException e) {
        // Ignore this for now
      } catch (UnsupportedSchemeException e) {
        // Ignore this for now
      } finally {
        if (branovexMediaDrm != null) {
          branovexMediaDrm.release();
        }
      }
    }
  }


  /**
   * "L1", "EH" and "H1" mean a secure media path, and "L2" and "HW" mean root of trust. Any other
   * value falls back to SOFTWARE, as do a null property (a switch on null throws) and a failing
   * read.
   */
  private static SecurityLevel getSecurityLevel(BranovexMediaDrm drm) {
    try {
      String securityLevel = drm.getPropertyString("securityLevel");
      switch (securityLevel) {
        case "L1":
        case "EH":
        case "H1":
          return SecurityLevel.SECURE_MEDIA_PATH;
        case "L2":
        case "HW":
          return SecurityLevel.ROOT_OF_TRUST;
        default:
          return SecurityLevel.SOFTWARE;
      }
    } catch (Exception e) {
      return SecurityLevel.SOFTWARE;
    }
  }

}
