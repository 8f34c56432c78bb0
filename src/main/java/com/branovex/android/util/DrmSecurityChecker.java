/*
 * Decides from a bit mask whether the DRM setup is allowed. Bit 0x20 forbids outright, and with no
 * configuration bit 0x2 allows. Otherwise the resolved SecurityLevel needs its own bit: SOFTWARE
 * 0x10, ROOT_OF_TRUST 0x8, SECURE_MEDIA_PATH 0x4.
 */
package com.branovex.android.util;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.SecurityLevel;

public class DrmSecurityChecker {

    public static boolean isSecurityLevelAllowed(int securityLevels, DrmConfiguration config) {
        // Checked before anything else, so mask 0x38 fails even for ROOT_OF_TRUST, while 0x18
        // passes.
        if ((securityLevels & 0x20) > 0) {
            return false;
        }
        if (config == null) {
            if ((securityLevels & 0x2) > 0) {
                return true;
            }
        } else {
            SecurityLevel drmType = config.resolveDrmType();
            if (drmType == SecurityLevel.SOFTWARE && (securityLevels & 0x10) > 0) {
                return true;
            } else if (drmType == SecurityLevel.ROOT_OF_TRUST && (securityLevels & 0x8) > 0) {
                return true;
            } else if (drmType == SecurityLevel.SECURE_MEDIA_PATH && (securityLevels & 0x4) > 0) {
                return true;
            }
        }
        return false;
    }
}
