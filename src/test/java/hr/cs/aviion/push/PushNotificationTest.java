/*
 * Feeds data messages straight into the messaging service's onMessageReceived, then checks the
 * notification screen's list and which activity a tap on the posted notification finally opens.
 * tapShownPush walks the launch chain step by step: it expects exactly one posted notification,
 * sends its content intent, starts the queued splash by hand, closes the Play services dialog and
 * answers the consent dialog. It then drains the queued intents and keeps the last one that is not
 * the home. collect flattens a view tree so the tests can search it for lists and texts.
 */
package hr.cs.aviion.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.common.DetailsActivity;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.notification.ActivityNotification;
import hr.cs.aviion.ui.splash.SplashActivity;

/** A push received by the messaging service is stored in the Room db and listed by the NOTIFICATION tile's screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void receivedPushIsListed() throws Exception {
        LoggedIn.as("marko", "marko123");
        Map<String, String> data = new HashMap<>();
        data.put("title", "Derbi večeras");
        data.put("body", "Hajduk - Dinamo u 20 sati");
        data.put("action", Payload.ACTION_OPEN_ASSET_DETAILS);
        data.put("referenceid", "mov-1");
        // The sender string only addresses the message; the service works from the data map.
        Robolectric.setupService(AviionFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("hajduk@fcm.googleapis.com").setData(data).build());

        // Built from a fresh intent and then settled, so the stored push has been loaded into the
        // list before the views are collected.
        ActivityNotification activity = Robolectric.buildActivity(ActivityNotification.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNotification.class)).setup().get();
        LoggedIn.settle();

        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        RecyclerView list = null;
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            // The last RecyclerView that has an adapter wins; if none has one, list stays null and
            // the count check fails with a NullPointerException.
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) list = (RecyclerView) v;
            if (v instanceof TextView) texts.add(String.valueOf(((TextView) v).getText()));
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // texts.toString() is the failure message, so a failure lists every text that was seen.
        assertTrue(texts.toString(), texts.contains("Derbi večeras"));
    }

    /** A tapped push opens its own content: a channel push the player on that channel, an asset push the asset (the later of two pushes its own). */
    @Test
    public void tappedPushOpensItsContent() throws Exception {
        LoggedIn.login();
        AviionFirebaseMessagingService service = Robolectric.setupService(AviionFirebaseMessagingService.class);
        // Two pushes come before the first tap, and tapShownPush still expects one shown
        // notification; it must open the later asset push.
        service.onMessageReceived(push(Payload.ACTION_PLAY_CHANNEL, "hrt1"));
        service.onMessageReceived(push(Payload.ACTION_OPEN_ASSET_DETAILS, "mov-1"));
        Intent opened = tapShownPush();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("mov-1", opened.getStringExtra("movie_ref_id_extra"));

        service.onMessageReceived(push(Payload.ACTION_PLAY_CHANNEL, "hrt1"));
        opened = tapShownPush();
        // isAssignableFrom accepts PlayerActivity or any subclass of it as the started class.
        assertTrue(opened.getComponent().getClassName(), PlayerActivity.class.isAssignableFrom(Class.forName(opened.getComponent().getClassName())));
        assertEquals("hrt1", opened.getStringExtra("open_channel_reference_id"));
    }

    private static RemoteMessage push(String action, String referenceId) {
        Map<String, String> data = new HashMap<>();
        // The reference id doubles as the title, so each push carries its own id in both fields.
        data.put("title", referenceId);
        data.put("action", action);
        data.put("referenceid", referenceId);
        return new RemoteMessage.Builder("hajduk@fcm.googleapis.com").setData(data).build();
    }

    /** Taps the notification the shade shows; the splash it opens goes on to the home with the push's screen on top: that screen. */
    private static Intent tapShownPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // send() fires the PendingIntent as a tap in the shade would; the splash it starts is only
        // queued, and next() reads it.
        shown.get(0).contentIntent.send();
        Intent splash = LoggedIn.next();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Robolectric does not launch the queued activity itself, so the splash is built and set
        // up from that intent.
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        LoggedIn.settle();
        LoggedIn.closePlayServicesDialog();
        // The consent still open on this account (an optional one) is answered first.
        Dialog consent = ((DialogFragment) start.getSupportFragmentManager().findFragmentByTag("ConsentDialog")).getDialog();
        View answer = null;
        List<View> views = new ArrayList<>();
        collect(consent.getWindow().getDecorView(), views);
        // Only a shown TextView whose text is exactly "Nastavi" counts, and the last match in tree
        // order wins.
        for (View v : views) if (v.isShown() && v instanceof TextView && "Nastavi".contentEquals(((TextView) v).getText())) answer = v;
        assertTrue(Finger.tap(consent, answer));
        LoggedIn.settle();
        Intent last = null;
        // The loop ends when next() returns null and skips ActivityHome intents, so it returns the
        // last screen started on top of the home, or null if only the home was started.
        for (Intent next = LoggedIn.next(); next != null; next = LoggedIn.next()) {
            if (!ActivityHome.class.getName().equals(next.getComponent().getClassName())) last = next;
        }
        return last;
    }

    /**
     * Pre-order: each view is added before its children, and the children in index order.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
