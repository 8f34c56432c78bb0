package com.branovex.android.player;

import com.branovex.utils.Logger;

/**
 * Reports the player's DRM licence metrics: key updates and failed licence requests (attempt,
 * allowed retries and the DRMtoday error type).
 */
public class MetricsCollector {

    /**
     * Called when keys were provided or restored.
     */
    public void update() {
        Logger.d("MetricsCollector", "DRM keys updated");
    }

    public void onDrmRequestFailed(int attempt, int maxRetries, int errorType) {
        Logger.w("MetricsCollector", "DRM request failed, attempt " + attempt + " of " + maxRetries + ", error type " + errorType);
    }
}
