package com.branovex.android.drm;

import com.google.android.exoplayer2.drm.ExoMediaDrm;

import java.util.UUID;

/**
 * Performs the provisioning and licence requests of the SDK's DRM sessions. ExoPlayer 2.11's
 * callback of this name let any exception through; the SDK's session manager relies on that to
 * tell DRMtoday errors, I/O errors and retries apart, so it keeps that form here.
 */
public interface MediaDrmCallback {

    byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception;

    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception;
}
