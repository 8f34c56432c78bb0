package com.branovex.android.drm;

/**
 * Unknown and Waiting mean there is no verdict on the license yet; the other four are outcomes.
 */
public enum LicenseState {
  /**
   * The state is unknown.
   */
  Unknown,
  /**
   * The state is not known yet, the license is being waited for.
   */
  Waiting,
  /**
   * The license is usable for the content.
   */
  Usable,
  /**
   * The license is invalid for the content.
   */
  Invalid,
  /**
   * The license was not found.
   */
  NotFound,

  /**
   * Output of the content is not allowed.
   */
  OutputNotAllowed
}
