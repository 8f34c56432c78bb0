package com.branovex.android.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.branovex.android.ads.AdPlayback;
import com.branovex.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The player lifecycle is responsible for managing the internal player
 */
public class PlayerLifecycle {

    private final Collection<LifecycleListener> listeners;
    private final PlayerHost playerView;
    private boolean released;

    private AdPlayback savedSession;
    private PlayerLifecycleConfig config;

    public static final PlayerLifecycleConfig DEFAULT_CONFIG = new PlayerLifecycleConfig.Builder().build();

    /**
     * A null host is rejected immediately, because every release path depends on it.
     */
    public PlayerLifecycle(PlayerHost playerView) {
        if (playerView == null) {
            throw new NullPointerException("NULL player view not permitted!");
        }
        this.playerView = playerView;
        this.listeners = new ArrayList<>();
        this.config = DEFAULT_CONFIG;
    }

    private PlayerController saveState() {
        Logger.i("PlayerLifecycle", "Saving player state");
        Bundle b = new Bundle();
        PlayerController controller = playerView.getPlayerController();
        controller.saveState(b);

        if (config.trickplayEnabled) {
            b.putBoolean("INTENT_TRICKPLAY_ENABLED", false);
        }

        if (config.startPlaying) {
            b.putBoolean("INTENT_START_PLAYING", false);
        }

        controller.getSubtitlesStyle();

        return controller;
    }

    /**
     * Starts the lifecycle for the activity and notifies the listeners.
     */
    public void start(Activity activity) {
        Logger.i("PlayerLifecycle", "Start");
        // Clearing the flag re-arms release for this run of the lifecycle.
        released = false;
        keepScreenOn(activity);
        for (LifecycleListener pl : listeners) {
            pl.onStart();
        }
    }

    /**
     * @param inPictureInPictureMode <code>true</code> if playback continues in the background. The
     *                               player is then kept alive.
     */
    public void release(boolean inPictureInPictureMode) {
        // Release runs at most once per start, so listeners are not notified twice.
        if (released) {
            return;
        }

        Logger.i("PlayerLifecycle", "Release [background playback: " + inPictureInPictureMode + "]");
        released = true;
        saveState();

        // In picture-in-picture mode the controller keeps running. Otherwise its ad player is kept
        // in savedSession before destroy, and is released in releaseAll or when a later release
        // replaces it.
        if (!inPictureInPictureMode) {
            // Release the player
            PlayerController pi = playerView.getPlayerController();
            AdPlayback adPlayback = pi.getAdInterface();
            if (savedSession != null && savedSession != adPlayback) {
                savedSession.release();
            }
            savedSession = adPlayback;
            pi.getFallbackPolicy();
            pi.getDataSourceFactory();
            pi.getSslSocketFactory();
            pi.getAnalyticsSession();
            pi.getLoadControl();
            pi.destroy();
        }

        // Listeners are notified after the controller has been destroyed, or after it was kept
        // alive.
        for (LifecycleListener pl : listeners) {
            pl.onRelease(inPictureInPictureMode);
        }
    }

    private void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Full teardown. If release already ran, the call below returns early and does not destroy the
     * controller.
     */
    void releaseAll() {
        release(false);

        if (savedSession != null) {
            savedSession.release();
            savedSession = null;
        }

        // Notify and remove all listeners
        for (LifecycleListener pl : listeners) {
            pl.onDestroy();
        }
        // Listeners are dropped after onDestroy, so a later start notifies none.
        listeners.clear();
    }


    public static final class PlayerLifecycleConfig {
        final public boolean startPlaying;
        final public boolean trickplayEnabled;

        private PlayerLifecycleConfig(Builder builder) {
            this.startPlaying = builder.startPlaying;
            this.trickplayEnabled = builder.trickplayEnabled;
        }


        public static final class Builder {
            private boolean startPlaying;
            private boolean trickplayEnabled;

            public Builder() {
                // Player start state.
                startPlaying = false;

                // Trickplay
                trickplayEnabled = true;
            }

            public PlayerLifecycleConfig build() {
                PlayerLifecycle.PlayerLifecycleConfig config = new PlayerLifecycle.PlayerLifecycleConfig(this);
                return config;
            }
        }
    }

    public interface LifecycleListener {

        /**
         * Called when the lifecycle is started.
         */
        void onStart();

        /**
         * Called after the player was released.
         *
         * @param inPictureInPictureMode <code>true</code> if playback continues in the background
         */
        void onRelease(boolean inPictureInPictureMode);

        /**
         * Called when this Lifecycle is completely destroyed.
         */
        void onDestroy();
    }
}
