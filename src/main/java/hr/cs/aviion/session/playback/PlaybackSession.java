/*
 * Process-wide singleton that links the current Player to a RadioNotifier. init creates the
 * instance and registers a listener that refreshes the notification on every state change, and on
 * progress ticks while the player is playing, paused or buffering. It skips all refreshes while a
 * cast session is connected. setPlayer moves that listener to another player. stopPlayer can stop
 * the player, then detaches the listener and clears the player and the active flag. The static
 * accessors return null or false before init.
 */
package hr.cs.aviion.session.playback;

import android.content.Context;

import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.seek.PlayerListenerAdapter;
import hr.cs.aviion.playback.RadioNotifier;

public class PlaybackSession {
    /**
     * Set by init and replaced by each later call.
     */
    private static PlaybackSession instance = null;
    private Player player;
    private RadioNotifier notifier;
    private PlayerListenerAdapter listener;
    private boolean active = false;

    private PlaybackSession(Player player) {
        this.player = player;
    }

    public static PlaybackSession getInstance() {
        return instance;
    }

    public static Player getPlayer() {
        if(instance != null)
            return instance.player;
        return null;
    }

    public static boolean isActive() {
        if(instance != null)
            return instance.active;
        return false;
    }

    public static void stop() {
        stopPlayer(true);
    }
    
    /**
     * Requires a non-null instance; the progress callback checks that before calling this.
     */
    private static boolean isActivelyPlaying() {
    	return instance.player != null && instance.player.getState() != null && ("PLAYING".equals(instance.player.getState()) || "PAUSED".equals(instance.player.getState()) || "BUFFERING".equals(instance.player.getState()));
    }

    public static PlaybackSession init(final Context context, final Player player) {
        instance = new PlaybackSession(player);
        instance.notifier = RadioNotifier.initialize(context);

        instance.listener = new PlayerListenerAdapter() {
            @Override
            public void onStateChanged(String state) {
                super.onStateChanged(state);
                // The callback reads the static instance, not a captured player, so after
                // setPlayer it refreshes for whichever player the session now holds.
                if(instance != null && instance.player != null && !CastManager.getInstance().isCastConnected())
                    instance.notifier.updateNotification(context, instance.player);
            }

            @Override
            public void onProgress(long currentTime, long duration, long bufferPosition) {
                super.onProgress(currentTime, duration, bufferPosition);
                // Progress refreshes happen only in PLAYING, PAUSED or BUFFERING, so ticks in
                // other states leave the notification unchanged.
                if(instance != null && isActivelyPlaying() && !CastManager.getInstance().isCastConnected())
                	instance.notifier.updateNotification(context, instance.player);
            }
        };
        player.addListener(instance.listener);

        return instance;
    }

    public static void setActive(boolean active) {
        if(instance != null)
            instance.active = active;
    }

    public static void setPlayer(Player newPlayer) {
        if(instance != null) {
            // The single shared listener is detached from the old player before being attached to
            // the new one, so each player has it at most once through this session.
            if(instance.player != null)
                instance.player.removeListener(instance.listener);
            if(newPlayer != null)
                newPlayer.addListener(instance.listener);
            instance.player = newPlayer;
        }
    }

    /**
     * With shouldStop false, the player keeps running but is no longer tracked; stop() passes
     * true.
     */
    public static void stopPlayer(boolean shouldStop) {
        if(instance != null && instance.player != null) {
            if(shouldStop) {
                // Only stop if enabled
                instance.player.stop();
            }
            // Detaching before clearing the field is needed, because once player is null the old
            // player can no longer be reached.
            instance.player.removeListener(instance.listener);
            instance.player = null;
            instance.active = false;
        }
    }
}
