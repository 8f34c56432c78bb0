package hr.cs.aviion.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.notification.ActivityNotification;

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
        Robolectric.setupService(AviionFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("hajduk@fcm.googleapis.com").setData(data).build());

        ActivityNotification activity = Robolectric.buildActivity(ActivityNotification.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityNotification.class)).setup().get();
        LoggedIn.settle();

        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        RecyclerView list = null;
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            if (v instanceof RecyclerView) list = (RecyclerView) v;
            if (v instanceof TextView) texts.add(String.valueOf(((TextView) v).getText()));
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts.toString(), texts.contains("Derbi večeras"));
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
