// Stand-in for the IMA DAI SDK (com.google.ads.interactivemedia.v3, not served): no ad service exists here; the event that carries an ad error to its listeners.
package com.google.ads.interactivemedia.v3.api;

public final class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    private final AdError error;

    public AdErrorEvent(AdError error) {
        this.error = error;
    }

    public AdError getError() {
        return error;
    }
}
