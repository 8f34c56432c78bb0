package com.branovex.android.player;

import java.util.HashSet;
import java.util.Set;

/**
 * Picks the base url a segment load uses and tells, after a failed load, whether the loader may go
 * on with another base url. A url that failed once is not retried.
 */
public class BaseUrlErrorPolicy {

    public enum Result { Success, Error }

    public interface Factory {
        BaseUrlErrorPolicy create();
    }

    private final boolean fallbackEnabled;
    private final Set<String> failedUrls = new HashSet<>();

    public BaseUrlErrorPolicy(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }

    public static Factory factory(final boolean fallbackEnabled) {
        return () -> new BaseUrlErrorPolicy(fallbackEnabled);
    }

    public String selectBaseUrl(String baseUrl) {
        return baseUrl;
    }

    /**
     * @return for an error, true when the failure is new and fallback is enabled, so the caller
     * may try again; for a success, always true.
     */
    public boolean onLoadResult(String url, Result result) {
        if (result == Result.Success) {
            failedUrls.remove(url);
            return true;
        }
        return fallbackEnabled && failedUrls.add(url);
    }
}
