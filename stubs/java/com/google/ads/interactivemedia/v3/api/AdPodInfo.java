// Stand-in for the IMA DAI SDK (com.google.ads.interactivemedia.v3, not served): no ad service exists here; the pod an ad belongs to.
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
    /** Seconds from the start of the content; 0 for a pre-roll, -1 for a post-roll. */
    double getTimeOffset();
}
