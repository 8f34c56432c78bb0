// Stand-in for the IMA DAI SDK (com.google.ads.interactivemedia.v3, not served): no ad service exists here; with no ad server to ask, every stream request ends in an ad error event, so callers fall back to their content.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final ImaSdkSettings settings;
    private final StreamDisplayContainer container;
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    AdsLoader(ImaSdkSettings settings, StreamDisplayContainer container) {
        this.settings = settings;
        this.container = container;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    /** Reports, on the main thread, that the stream has no ads: no ad service is reachable. */
    public void requestStream(final StreamRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdErrorEvent event = new AdErrorEvent(new AdError("No ad service for " + request
                        + " (language " + settings.getLanguage() + ")"));
                for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                    listener.onAdError(event);
                }
            }
        });
    }
}
