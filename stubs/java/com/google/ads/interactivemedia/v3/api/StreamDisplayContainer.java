// Stand-in for the IMA DAI SDK (com.google.ads.interactivemedia.v3, not served): no ad service exists here; the container that holds the stream player and the ad UI.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

public final class StreamDisplayContainer {

    private VideoStreamPlayer player;
    private ViewGroup adContainer;

    StreamDisplayContainer() {
    }

    public void setVideoStreamPlayer(VideoStreamPlayer player) {
        this.player = player;
    }

    public VideoStreamPlayer getVideoStreamPlayer() {
        return player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void destroy() {
        player = null;
        adContainer = null;
    }
}
