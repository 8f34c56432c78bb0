package com.branovex.android.player;

import com.branovex.android.drm.ExpiryProvider;

import java.util.List;
import java.util.UUID;

/**
 * Adds initialization and the list of scheme UUIDs to m and ExpiryProvider.
 */
interface DrmSchemeProvider extends com.branovex.android.drm.MediaDrmCallback, ExpiryProvider {

	/**
	 * Initializes the provider.
	 */
	void initialize();

	/**
	 * Returns the list of UUIDs of this provider.
	 */
	List<UUID> getUuids();
}
