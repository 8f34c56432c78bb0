/*
 * Extends ExoPlayer's DrmSessionManager with storing offline keys, closing, removing, and asking
 * whether sessions are shared.
 */
package com.branovex.android.drm;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionManager;

public interface DrmSessionHandle extends DrmSessionManager {
	void storeOfflineKeys(DrmInitData current, DrmInitData pending) throws Exception;

	void close();

	void remove() throws Exception;

	boolean isSessionSharingEnabled();
}
