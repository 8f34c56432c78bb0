// Stand-in for the IMA DAI SDK (com.google.ads.interactivemedia.v3, not served): no ad service exists here; the manager of a loaded ad stream (never created here, as no stream loads).
package com.google.ads.interactivemedia.v3.api;

public interface StreamManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void destroy();

    Ad getCurrentAd();

    CuePoint getPreviousCuePointForStreamTime(double streamTimeSeconds);
}
