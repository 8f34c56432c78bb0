/*
 * Receives Firebase Cloud Messaging callbacks for the app. A refreshed token is stored in default
 * shared preferences and, when the user is fully logged in, sent to the cloud service. Each data
 * message becomes a Payload that PushHelper saves to the notification database. The registered
 * PushListener is then told, and the message is shown as a system notification. Tapping that
 * notification opens SplashActivity with the message fields copied into extras by
 * PushHelper.buildBundle.
 */
package hr.cs.aviion.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.ui.splash.SplashActivity;
import hr.hajduk.tv.R;

public class AviionFirebaseMessagingService extends FirebaseMessagingService
{

    /**
     * One static slot shared by every instance of the service; setListener replaces any earlier
     * listener, and setting null stops the callbacks.
     */
    private static PushListener listener;

    public static void setListener(PushListener listener)
    {
        AviionFirebaseMessagingService.listener = listener;
    }

    @Override
    public void onNewToken(String token)
    {
        // Same key that PushHelper.registerToken writes, so whichever path runs last leaves its
        // token there; apply writes asynchronously.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("notification_token_key", token);
        editor.apply();

        // Without a full login the token is only kept in preferences and is not sent.
        if (LoginHelper.checkLoginStatus() == LoginResultStatus.ALL_OK_LOGIN)
        {
            ((AviionApplication) this.getApplication()).getCloudService().registerPushToken(token).enqueue();
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        // Messages whose data map is empty are ignored: nothing is saved or shown.
        if (remoteMessage.getData().size() > 0)
        {
            Payload payload = new Payload(remoteMessage.getData());

            // Saved before the listener runs, so a listener that reads the stored notifications
            // already finds this one.
            PushHelper.saveNotification(this.getApplicationContext(), payload, false);

            if(listener != null) {
                listener.onPushReceived();
            }

            showNotification(remoteMessage);
        }
    }

    private void showNotification(RemoteMessage remoteMessage)
    {
        ImageLoader imageLoader = new ImageLoader(getApplicationContext());
        imageLoader.load(remoteMessage.getData().get("imageurl"));
        imageLoader.setSize(100, 100);

        Bitmap bitmap = imageLoader.loadBitmap();

        Intent intent = new Intent(getApplicationContext(), SplashActivity.class); //splash activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(PushHelper.buildBundle(remoteMessage));

        // The request code is the current time truncated to int, so notifications posted in
        // different milliseconds get distinct PendingIntents carrying their own extras;
        // FLAG_ONE_SHOT lets each be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "push_notification_channel")
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(remoteMessage.getData().get("title"))
            .setTicker(remoteMessage.getData().get("title"))
            .setContentText(remoteMessage.getData().get("body"))
            .setAutoCancel(true)
            .setLargeIcon(bitmap)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Must equal the channel id passed to the builder above; on API 26 and later a
        // notification is posted to this channel only once it has been created here.
        String channelId = "push_notification_channel";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Push Notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The id is fixed at 0, so each new push replaces the notification still on screen instead
        // of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }


    @Override
    public void onDeletedMessages()
    {
        super.onDeletedMessages();
    }
}
