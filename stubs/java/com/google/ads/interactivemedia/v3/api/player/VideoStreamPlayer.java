// Stand-in for the IMA DAI SDK (com.google.ads.interactivemedia.v3, not served): no ad service exists here; the player the app hands to the ad SDK to load the stream into.
package com.google.ads.interactivemedia.v3.api.player;

import java.util.HashMap;
import java.util.List;

public interface VideoStreamPlayer {

    interface VideoStreamPlayerCallback {
        void onUserTextReceived(String userText);
    }

    void loadUrl(String url, List<HashMap<String, String>> subtitles);

    void addCallback(VideoStreamPlayerCallback callback);

    void removeCallback(VideoStreamPlayerCallback callback);

    void onAdBreakStarted();

    void onAdBreakEnded();

    void onAdPeriodStarted();

    void onAdPeriodEnded();

    VideoProgressUpdate getContentProgress();

    int getVolume();

    void seek(long timeMs);

    void pause();

    void resume();
}
