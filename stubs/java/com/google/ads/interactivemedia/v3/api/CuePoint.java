// Stand-in for the IMA DAI SDK (com.google.ads.interactivemedia.v3, not served): no ad service exists here; an ad break's place in the stream.
package com.google.ads.interactivemedia.v3.api;

public interface CuePoint {
    double getStartTime();

    double getEndTime();

    boolean isPlayed();
}
