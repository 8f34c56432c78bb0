/*
 * Opens the inbox from the home screen's MESSAGES tile and checks it against the gateway. Each of
 * the three messages passed in the intent must be shown. Tapping an unread one must mark it read
 * on the server, and confirming a delete must remove it. onServer is the server-side view and
 * fetches the list again on every call, so each check sees the state after the latest action.
 */
package hr.cs.aviion.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.home.ActivityHomeTest;
import hr.hajduk.tv.R;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.ui.notification.ActivityNotification;

/** The MESSAGES tile: HomeNavigation opens the inbox with the server's messages; opening one marks it read, deleting removes it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    private ApiGateway api;

    /**
     * Returns the server's message with this reference id, or null when none matches, which is how
     * the deletion is detected.
     */
    private Message onServer(String id) {
        for (Message m : (List<Message>) api.getMessages().execute()) {
            if (id.equals(m.getReferenceID())) return m;
        }
        return null;
    }

    @Test
    public void listMarkReadAndDelete() throws Exception {
        ActivityHome home = LoggedIn.home();
        api = home.getApi();
        // tapTile returns the intent that the tile's tap started, and the activity is then started
        // from that same intent.
        Intent intent = ActivityHomeTest.tapTile(home, HomeItem.TileType.MESSAGES);
        assertEquals(MessagesActivity.class.getName(), intent.getComponent().getClassName());

        MessagesActivity activity = LoggedIn.start(MessagesActivity.class, intent);
        assertNotNull(activity.getSupportActionBar());
        View root = activity.getWindow().getDecorView();
        assertFalse("no empty text over the list", LoggedIn.withText(root, TranslationRegistry.translate("home.warnings.no_messages.title")).isShown());
        // The list the activity shows is the one it received in this intent extra.
        ArrayList<Message> shown = activity.getIntent().getParcelableArrayListExtra("message_list_extra");
        assertEquals(3, shown.size());
        for (Message m : shown) ActivityHomeTest.assertRowShown(activity, m.getTitle());

        Message unread = null;
        // Keeps the last unread message in the list, so the tap below targets a row whose read
        // state can still change.
        for (Message m : shown) if (!m.isRead()) unread = m;
        String id = unread.getReferenceID();
        assertFalse(onServer(id).isRead());
        assertTrue(Finger.tap(activity, LoggedIn.withText(root, unread.getTitle())));
        LoggedIn.settle();
        assertTrue(onServer(id).isRead());

        // Deleting opens a confirmation, and only its positive button performs the deletion.
        assertTrue(Finger.tap(activity, activity.findViewById(R.id.messages_item_delete)));
        // the confirmation's OK (a dialog window of its own)
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.settle();
        assertEquals(null, onServer(id));
        // Three messages were on the server before the delete, so two remain.
        assertEquals(2, ((List<Message>) api.getMessages().execute()).size());
    }
}
