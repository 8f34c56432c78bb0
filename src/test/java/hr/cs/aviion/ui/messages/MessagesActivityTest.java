package hr.cs.aviion.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.ui.notification.ActivityNotification;

/** The MESSAGES tile: HomeNavigation opens the inbox with the server's messages; opening one marks it read, deleting removes it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    private ApiGateway api;

    private Message onServer(String id) {
        for (Message m : (List<Message>) api.getMessages().execute()) {
            if (id.equals(m.getReferenceID())) return m;
        }
        return null;
    }

    @Test
    public void listMarkReadAndDelete() throws Exception {
        api = LoggedIn.as("marko", "marko123");
        // A screen of the app to start from (the home screen itself is being built elsewhere).
        ActivityNotification home = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        LoggedIn.settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the home itself opened
        }
        HomeNavigation.openHomeAction(home, "action_open_messages");
        LoggedIn.settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), intent.getComponent().getClassName());

        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
        LoggedIn.settle();
        ArrayList<Message> shown = activity.getIntent().getParcelableArrayListExtra("message_list_extra");
        assertEquals(3, shown.size());

        int unread = -1;
        for (int i = 0; i < shown.size(); i++) if (!shown.get(i).isRead()) unread = i;
        String id = shown.get(unread).getReferenceID();
        assertFalse(onServer(id).isRead());
        activity.openMessage(unread);
        LoggedIn.settle();
        assertTrue(onServer(id).isRead());

        activity.deleteMessage(shown.get(unread));
        LoggedIn.settle();
        assertEquals(null, onServer(id));
        assertEquals(2, ((List<Message>) api.getMessages().execute()).size());
    }
}
