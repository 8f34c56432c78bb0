/*
 * Contract for an ad playback component: it receives an ad mode, the player controller and player
 * state changes, can adjust a position, attaches an ad renderer from the player config and DRM
 * plugin, and reports a loaded ad MediaSource or an error through AdPlaybackListener.
 */
package com.branovex.android.ads;

import android.view.ViewGroup;

import com.branovex.android.player.DrmPlugin;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * @exclude
 */
public interface AdPlayback {

    void setAdMode(int adMode);

    long adjustPosition(long position);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void release();

    void attachAdRenderer(PlayerConfig playerState, DrmPlugin drmPlugin, AdPlaybackListener listener);

    ViewGroup getAdContainer();

    void setPlayerController(PlayerController playerController);

    interface AdPlaybackListener {
        void onAdLoaded(MediaSource mediaSource);

        void onAdError(Exception e);
    }
}
