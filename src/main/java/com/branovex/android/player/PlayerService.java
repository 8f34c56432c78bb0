package com.branovex.android.player;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.branovex.utils.Logger;

/**
 * A service that holds the player controller during background playback.
 *
 * Use {@link PlayerBinder} to hand over the player controller of a {@link PlayerHost} to the
 * service.
 */
public class PlayerService extends Service {
    private PlayerController playerController;
    private StartCommandFilter startFilter;

    /**
     * Binder class allowing other components to interact with the {@link PlayerService}.
     */
    public class PlayerBinder extends Binder {
        /**
         * Transfers control of a player controller to the player service, and starts a
         * foreground notification.
         * <p>
         * Then the player service should be stopped using {@link #stopPlayerService(boolean)}.
         *
         * @param host the player host
         * @param notificationId the id to use for the player notification
         * @param notification the initial notification
         * @param keepScreenOn if true, the host's lifecycle delegate is released with {@code true}
         *
         * @see #attachPlayerWithFilter(PlayerHost, int, Notification, boolean, StartCommandFilter)
         */
        public void attachPlayer(PlayerHost host, int notificationId, Notification notification,
                                 boolean keepScreenOn) {
            // A null filter means every later start intent is accepted and the player keeps
            // running.
            attachPlayerWithFilter(host, notificationId, notification, keepScreenOn, null);
        }

        /**
         * Same as {@link #attachPlayer(PlayerHost, int, Notification, boolean)}, but
         * allows to filter incoming intents.
         *
         * @param host the player host
         * @param notificationId the id to use for the player notification
         * @param notification the initial notification
         * @param keepScreenOn if true, the host's lifecycle delegate is released with {@code true}
         * @param startFilter a filter for incoming intents, can be {@code null}
         */
        public void attachPlayerWithFilter(PlayerHost host, int notificationId,
                                           Notification notification, boolean keepScreenOn,
                                           StartCommandFilter startFilter) {
            // This must run before setPlayerController(null) below, because it reads the host's
            // controller. A PlayerView host then detaches the controller without destroying it, so
            // the service becomes its only holder.
            startForegroundPlayer(host.getPlayerController(), notificationId, notification,
                    startFilter);
            if (keepScreenOn) {
                host.getLifecycleDelegate().release(true);
            }
            host.setPlayerController(null);
        }

        /**
         * Detaches the player controller from the given host.
         * @param host the player host
         * @param resume if true, the host's lifecycle delegate is released with {@code false}
         */
        public void releasePlayer(PlayerHost host, boolean resume) {
            if (resume) {
                host.getLifecycleDelegate().release(false);
            }
            // This only detaches the controller from the host. The service's own reference and its
            // notification are left as they are.
            host.setPlayerController(null);
        }

        /**
         * Stops the player service.
         * @param dismissNotification whether the notification should be removed
         */
        public void stopPlayerService(boolean dismissNotification) {
            stopPlayer(dismissNotification);
        }
    }

    /**
     * A filter for intents that are used to start the service.
     */
    public interface StartCommandFilter {
        /**
         * Returns true if the given start intent should stop the player held by the service.
         */
        boolean shouldStartPlayer(Intent intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(PlayerService.class.getSimpleName(), "Binding to player service");
        // Each bind gets a new binder. Being an inner class, it always acts on this service
        // instance.
        return new PlayerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(PlayerService.class.getSimpleName(), "Created PlayerService [" + hashCode() + "]");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(PlayerService.class.getSimpleName(), "Destroyed PlayerService [" + hashCode() + "]");
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The filter is stored before startService() is called in startForegroundPlayer, so it
        // also sees that start intent. It must return false for it, or the player is destroyed
        // right after being attached.
        if (startFilter != null && startFilter.shouldStartPlayer(intent)) {
            stopPlayer(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startForegroundPlayer(PlayerController controller, int notificationId,
                                       Notification notification, StartCommandFilter startFilter) {
        this.playerController = controller;
        this.startFilter = startFilter;
        // Video is turned off while the service holds the controller, before the host takes its
        // surface away.
        this.playerController.setVideoDisabled(true);
        // An explicitly started service stays alive after all clients unbind, until stopSelf() is
        // called.
        startService(new Intent(getApplicationContext(), PlayerService.class));
        startForeground(notificationId, notification);
    }

    private void stopPlayer(boolean dismissNotification) {
        if (playerController != null) {
            // The null check means a second call, e.g. from the filter and then from the binder,
            // destroys nothing twice.
            playerController.destroy();
            playerController = null;
        }
        // With false, the foreground state ends but the notification stays shown.
        stopForeground(dismissNotification);
        stopSelf();
    }
}
