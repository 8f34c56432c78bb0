package hr.cs.aviion.tv.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.LoggedIn;

/** The TV inbox: the server's messages are listed; showing an unread one marks it read and lowers the unread count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+television")
public class TvMessagesActivityTest {

    @Test
    public void shownMessageIsMarkedReadOnTheServer() throws Exception {
        ApiGateway api = LoggedIn.tv();
        int unread = api.getUnreadMessageCount().execute();
        // As the home's messages tile opens the inbox (HomeNavigation's messages listener).
        ArrayList<Message> messages = api.getMessages().execute();
        assertEquals(3, messages.size());
        assertFalse(messages.get(1).isRead());
        assertEquals(2, unread);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvMessagesActivity.class);
        intent.putParcelableArrayListExtra("message_list_extra", messages);

        TvMessagesActivity inbox = LoggedIn.start(TvMessagesActivity.class, intent);
        // The first message, already read, is shown; choosing the next one in the list reads it.
        assertEquals(unread, (int) api.getUnreadMessageCount().execute());
        inbox.onItemSelected(messages.get(1), 1);
        LoggedIn.settle();

        assertTrue(messages.get(1).isRead());
        assertEquals(unread - 1, (int) api.getUnreadMessageCount().execute());
    }
}
