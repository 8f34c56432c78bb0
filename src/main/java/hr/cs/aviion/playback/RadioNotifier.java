/*
 * Shows the playing radio item to the system. On phones and tablets this is a media-style
 * notification with play or pause, stop and dismiss actions; on TV and Fire TV devices it is an
 * active MediaSession. initialize must run first, because it stores the singleton and its
 * NotificationManager, which showNotification, createNotificationChannel and cancelNotification
 * read through instance. updateNotification is the entry point: it hops to the UI thread and picks
 * one path by device type. Notification actions are broadcasts to RadioActionReceiver, and both
 * the session's pause callback and cancelNotification stop playback through PlaybackSession.
 */
package hr.cs.aviion.playback;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;


import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.radio.RadioActionReceiver;
import hr.hajduk.tv.R;

public class RadioNotifier {
    /**
     * Set by initialize. Each call replaces it with a new object, so a MediaSession held by an
     * earlier instance is not carried over.
     */
    private static RadioNotifier instance;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Created once, on the first TV update that has a current item, then reused for every later
     * update.
     */
    private MediaSession mediaSession;


    /**
     * Posts notification 8948 for the current item, or cancels it when there is no player or no
     * item. Posting the same id again replaces the notification already shown.
     */
    private void showNotification(Context context, Player player){
        if (player!=null && player.getCurrentItem()!=null) {

            // 256 dp converted to pixels for the large icon; at a display density of 2.0 this
            // gives 512 px.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 256, context.getResources().getDisplayMetrics());
            ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.load(player.getCurrentItem().getPoster());
            imageLoader.setSize(size, size);

            Bitmap bitmap = imageLoader.loadBitmap();

            androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle();
            // Index 0 is the first action added: play or pause when the state is PAUSED or
            // PLAYING, otherwise stop.
            style.setShowActionsInCompactView(0);

            // Channels exist only from Android O. Both branches pass the channel id, which
            // NotificationCompat ignores on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel("aviion_radio_channel");
                notificationBuilder = new NotificationCompat.Builder(context, "aviion_radio_channel");

            } else {
                notificationBuilder = new NotificationCompat.Builder(context, "aviion_radio_channel");
            }

            // The title comes from the item's getThumbnailUrl value and the text from
            // buildSubtitle, which may be null. The notification is ongoing only while the state
            // is "PLAYING", so a paused one can be swiped away, which fires the delete intent set
            // below. setTimeoutAfter removes the notification 1500 ms after posting on Android O
            // and later.
            notificationBuilder
                    .setSmallIcon(R.drawable.splash_logo)
                    .setContentTitle(player.getCurrentItem().getThumbnailUrl())
                    .setContentText(buildSubtitle(player.getCurrentItem()))
                    .setLargeIcon(bitmap)
                    .setShowWhen(false)
                    .setTimeoutAfter(1500L)
                    .setOngoing(player.getState() != null && player.getState().equals("PLAYING"))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setStyle(style);

            notificationBuilder.setContentIntent(createContentIntent(context, player));

            // At most one toggle is added: play when the state is PAUSED, pause when it is
            // PLAYING. Any other state gets no toggle, leaving stop as the only action.
            if ("PAUSED".equals(player.getState())) {
                Intent nextIntent = new Intent(context, RadioActionReceiver.class);
                nextIntent.setAction("tv.aviion.RADIO_PLAY");
                // All of these broadcasts share request code 65161, but their actions differ, so
                // each resolves to its own PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras
                // when the same intent matches again.
                PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 65161, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(R.drawable.cast_ic_mini_controller_play, null, nextPendingIntent);
            } else if ("PLAYING".equals(player.getState())) {
                Intent nextIntent = new Intent(context, RadioActionReceiver.class);
                nextIntent.setAction("tv.aviion.RADIO_PAUSE");
                PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 65161, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.addAction(R.drawable.cast_ic_mini_controller_pause, null, nextPendingIntent);
            }

            Intent dismissPlayer = new Intent(context, RadioActionReceiver.class);
            dismissPlayer.setAction("tv.aviion.RADIO_REMOVE");
            PendingIntent pendingDismiss = PendingIntent.getBroadcast(context, 65161, dismissPlayer, 0);
            notificationBuilder.setDeleteIntent(pendingDismiss);


            Intent stopIntent = new Intent(context, RadioActionReceiver.class);
            stopIntent.setAction("tv.aviion.RADIO_STOP");
            PendingIntent stopPendingIntent = PendingIntent.getBroadcast(context, 65161, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.addAction(R.drawable.cast_ic_mini_controller_stop, null, stopPendingIntent);

            // notify failures are printed and swallowed, so a bad build does not abort the update.
            if (instance.notificationManager != null) {
                try {
                    instance.notificationManager.notify(8948, notificationBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Cancelling id 8948 removes whatever showNotification posted last; instance must
            // already be initialized here too.
            instance.notificationManager.cancel(8948);
        }
    }

    /**
     * TV path. It builds the session the first time, then on each call refreshes metadata and
     * playback state, or deactivates the session when nothing is playing. A deactivated session is
     * kept, not released.
     */
    private void updateMediaSession(final Context context, final Player player) {
        if(mediaSession == null && player!=null && player.getCurrentItem() != null) {
            mediaSession = new MediaSession(context, "RadioSession");
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(createMediaCallback());

            // Tapping the session opens PlayerActivity on the current channel above
            // TvHomeActivity, so back leads to the home screen. The intent carries the key of the
            // item current when the session was created and is not refreshed by later calls.
            Intent playerIntent = new Intent(context, PlayerActivity.class);
            playerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            playerIntent.putExtra("open_channel_reference_id", player.getCurrentItem().getKey());
            playerIntent.putExtra("open_channel_type", "radio");
            AviionApplication.setFlag(true);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(TvHomeActivity.class);
            stackBuilder.addNextIntent(new Intent(context, TvHomeActivity.class));

            stackBuilder.addNextIntent(playerIntent);

            if(mediaSession != null) {
                mediaSession.setSessionActivity(stackBuilder.getPendingIntent(118918, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }

        if (player!=null && player.getCurrentItem() != null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 256, context.getResources().getDisplayMetrics());
            ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.load(player.getCurrentItem().getPoster());
            imageLoader.setSize(size, size);
            Bitmap bitmap = imageLoader.loadBitmap();
            MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
            // Title and display title both use getThumbnailUrl, and artist and display subtitle
            // both use buildSubtitle, which can be null. The display icon is the app's
            // notification drawable, while the art is the loaded poster.
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, player.getCurrentItem().getThumbnailUrl());

            String subtitle = buildSubtitle(player.getCurrentItem());
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, subtitle);
            metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification));

            metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, player.getCurrentItem().getThumbnailUrl());
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, subtitle);
            metadataBuilder.putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap);

            PlaybackState.Builder playbackStateBuilder = new PlaybackState.Builder();
            playbackStateBuilder.setActions(PlaybackState.ACTION_STOP | PlaybackState.ACTION_PLAY);
            // The state is always reported as playing, with unknown position -1 and speed 1,
            // whatever the player's state; only stop and play are advertised.
            playbackStateBuilder.setState(PlaybackState.STATE_PLAYING, -1, 1);

            if(mediaSession != null) {
                mediaSession.setMetadata(metadataBuilder.build());
                mediaSession.setPlaybackState(playbackStateBuilder.build());
                mediaSession.setActive(true);
            }
        } else {
            if(mediaSession != null) {
                mediaSession.setActive(false);
            }
        }
    }

    /**
     * Replaces any earlier singleton and caches the NotificationManager from the given context.
     */
    public static RadioNotifier initialize(Context context) {
        instance = new RadioNotifier();
        instance.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return instance;
    }

    public static RadioNotifier getInstance(){
        return instance;
    }

    /**
     * HD items reopen the app through its launcher intent, with the package cleared, in a new task
     * or the existing one reset if needed. Other items open PlayerActivity on the current channel
     * as radio, reusing the activity when it is already on top.
     */
    private PendingIntent createContentIntent(Context context, Player player) {
        PendingIntent pendingIntent;
        if(player.getCurrentItem().isHd()) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).setPackage(null).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            pendingIntent = PendingIntent.getActivity(context, 65161, launchIntent, 0);
        } else {
            Intent playerIntent = new Intent(context, PlayerActivity.class);
            playerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            playerIntent.putExtra("open_channel_reference_id", player.getCurrentItem().getKey());
            playerIntent.putExtra("open_channel_type", "radio");
            pendingIntent = PendingIntent.getActivity(context, 65161, playerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }


    /**
     * Low importance with no lights or vibration keeps the channel quiet. Creating a channel whose
     * id already exists does not change its importance, so these settings take effect only where
     * the channel does not exist yet.
     */
    private void createNotificationChannel(String id) {
        if(instance.notificationManager != null) {
            CharSequence name = "Radio";
            String description = "These notifications will inform you about the radio stream playing";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);

            channel.enableLights(false);
            channel.enableVibration(false);

            instance.notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * context must be an Activity, because it is cast to post the work to its UI thread. The
     * update runs later, not before this method returns.
     */
    public void updateNotification(final Context context, final Player player){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TV devices use a media session instead of a notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (AppConfig.getDeviceType().equals(AppConfig.tvType) || AppConfig.getDeviceType().equals(AppConfig.fireTvType))) {
                    RadioNotifier.this.updateMediaSession(context, player);
                } else {
                    RadioNotifier.this.showNotification(context, player);
                }
            }
        });
    }

    /**
     * Stops playback and removes notification 8948; it does nothing before initialize has run. The
     * TV media session is left unchanged.
     */
    public void cancelNotification(){
        if(instance != null && instance.notificationManager != null) {
            hr.cs.aviion.session.playback.PlaybackSession.stop();
            instance.notificationManager.cancel(8948);
        }
    }

    /**
     * Returns "<time range> / <emission title>" for the emission current on the item's channel, as
     * found by ChannelManager. It returns null when the channel or its current emission is
     * missing.
     */
    private String buildSubtitle(MediaItem mediaItem) {
        String title = null;
        Channel channel = ChannelManager.getInstance().getChannelById(mediaItem.getKey());
        if(channel != null) {
            Emission emission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
            if(emission != null) {
                title = String.format("%s / %s", DateHelper.formatTimeRange(emission.getTimeStart(), emission.getTimeEnd()), emission.getTitle());
            }
        }
        return title;
    }

    /**
     * Only pause is handled, and it stops playback rather than pausing it. Play and stop, though
     * advertised in the playback state, reach the default callbacks, which do nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaSession.Callback createMediaCallback() {
        return new MediaSession.Callback() {
            @Override
            public void onPause() {
                hr.cs.aviion.session.playback.PlaybackSession.stop();
            }
        };
    }
}
