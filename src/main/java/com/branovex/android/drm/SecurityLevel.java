package com.branovex.android.drm;

/**
 * Data security levels.
 */
public enum SecurityLevel {

  /**
   * Secure Media Path - The device has both a secure processor for video processing and authentication
   * and a secure path for data to enter the device. For example, a phone or tablet with hardware DRM and DRM video decoding.
   */
  SECURE_MEDIA_PATH(1),

  /**
   * Root of Trust - The device has a secure processor for video processing and authentication, but does not have a secure data path.
   * For example, a phone or tablet with hardware DRM that does not have DRM video decoding.
   */
  ROOT_OF_TRUST(2),

  /**
   * Software  - The device is not protected and uses software-based DRM.
   */
  SOFTWARE(3);

  /**
   * Lower is stronger: 1 is a secure media path and 3 is software only. The values rise with
   * declaration order.
   */
  final int level;

  SecurityLevel(int level) {
    this.level = level;
  }


}
