package hr.cs.aviion.tv.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.Message;
import hr.cs.aviion.tv.home.TvHomeActivityTest;
import hr.hajduk.tv.R;

/** The TV inbox: the server's messages are listed; showing an unread one marks it read and lowers the unread count; deleting leaves the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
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

    /** Picks the message in this row of the side menu, presses the toolbar's delete button and confirms. */
    private static void delete(Activity inbox, int row) throws Exception {
        RecyclerView menu = inbox.findViewById(R.id.side_menu_list);
        assertTrue(Finger.tap(inbox, menu.getChildAt(row)));
        LoggedIn.settle();
        assertTrue(Finger.tap(inbox, ((ViewGroup) inbox.findViewById(R.id.title_action_container)).getChildAt(0)));
        LoggedIn.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                TranslationRegistry.translate("common.button.ok")).performClick();
        LoggedIn.settle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletingAMiddleThenTheLastMessageLeavesTheRest() throws Exception {
        ApiGateway api = LoggedIn.tv();
        ArrayList<Message> served = api.getMessages().execute();
        Activity inbox = TvHomeActivityTest.openFromTile(HomeItem.TileType.MESSAGES);
        RecyclerView menu = inbox.findViewById(R.id.side_menu_list);
        // The delete button's art is a solid shape with its word cut through it: its middle row is not one colour.
        View art = ((ViewGroup) inbox.findViewById(R.id.title_action_container)).getChildAt(0).findViewById(R.id.icon);
        Bitmap drawn = Bitmap.createBitmap(art.getWidth(), art.getHeight(), Bitmap.Config.ARGB_8888);
        art.draw(new Canvas(drawn));
        int clear = 0;
        for (int x = 0; x < drawn.getWidth(); x++) if (Color.alpha(drawn.getPixel(x, drawn.getHeight() / 2)) == 0) clear++;
        assertTrue(art.isShown() + " " + clear, art.isShown() && clear > 0 && clear < drawn.getWidth() / 2);

        delete(inbox, 1);
        delete(inbox, 1);
        // The first message is left, in the side menu and on the server, and it is the one shown.
        assertEquals(1, menu.getAdapter().getItemCount());
        assertEquals(served.get(0).getTitle(), ((TextView) menu.getChildAt(0)).getText().toString());
        ArrayList<Message> left = api.getMessages().execute();
        assertEquals(1, left.size());
        assertEquals(served.get(0).getReferenceID(), left.get(0).getReferenceID());
        assertNotNull(LoggedIn.withText(inbox.findViewById(R.id.dual_fragment_content_container), served.get(0).getContent()));

        // Deleting that one too leaves the empty inbox, without a delete button.
        delete(inbox, 0);
        assertEquals(0, menu.getAdapter().getItemCount());
        assertTrue(api.getMessages().execute().isEmpty());
        assertFalse(((ViewGroup) inbox.findViewById(R.id.title_action_container)).getChildAt(0).isShown());
    }
}
