/*
 * Logs a fixed customer in and checks that the RECORDINGS home action starts RecordingsActivity,
 * which lists as many rows as the API has recordings. The test then records the first programme on
 * channel hrt2 that has not ended and has no series id, and checks that both the API and the
 * record button reflect this. It reopens the screen, long-presses that recording's row, and
 * deletes it through the action bar and its confirmation dialog. recorded() is called at each
 * step, so every check reads the server's current list.
 */
package hr.cs.aviion.ui.recordings;

import hr.cs.aviion.LoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.EmissionHelper;
import hr.cs.aviion.playback.HomeNavigation;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.ui.notification.ActivityNotification;

/** The RECORDINGS tile opens the recordings of the logged-in customer; a programme recorded from its details joins them. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsActivityTest {

    /**
     * Reference ids of the customer's recordings, fetched anew on each call; an empty server list
     * gives an empty result.
     */
    private static List<String> recorded(ApiGateway api) {
        List<String> ids = new ArrayList<>();
        for (Emission e : api.getRecordings().execute()) ids.add(e.getReferenceID());
        return ids;
    }

    /**
     * Depth-first search for the first RecyclerView, the view itself first and then each child in
     * order; returns null when there is none.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tileListsTheRecordingsAndRecordingFromDetailsAddsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiGateway api = ((AviionApplication) app).getCloudService();
        Customer.setInstance((Customer) api.fetchCustomerByCredentials("marko", "marko123", "WIFI").execute());
        LoginHelper.performLogin(app, api);
        ActivityNotification home = Robolectric.buildActivity(ActivityNotification.class).setup().get();
        LoggedIn.settle();
        // Clears intents started during setup, so the next read returns the one that the
        // recordings action starts.
        shadowOf(app).clearNextStartedActivities();

        HomeNavigation.openHomeAction(home, "action_open_recordings");
        LoggedIn.settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordingsActivity.class.getName(), intent.getComponent().getClassName());
        RecordingsActivity screen = Robolectric.buildActivity(RecordingsActivity.class, intent).setup().get();
        LoggedIn.settle();
        RecyclerView list = firstList(screen.getSupportFragmentManager().findFragmentById(hr.hajduk.tv.R.id.main_content).getView());
        assertEquals(recorded(api).size(), list.getAdapter().getItemCount());

        // The next == null guard keeps the first matching programme in guide order, even though
        // the loop runs to the end of the list.
        Emission next = null;
        for (Emission e : ChannelManager.getInstance().getChannelById("hrt2").getEpgList()) {
            // A single programme not yet over (on air or coming): one of a series first asks whether to record the
            // whole series.
            if (next == null && e.getTimeEnd().after(new Date()) && org.apache.commons.lang3.StringUtils.isEmpty(e.getSeriesReferenceId())) next = e;
        }
        // Requires hrt2's guide to hold such a programme; its id must not be recorded yet, so that
        // the addition can be seen.
        assertFalse(recorded(api).contains(next.getReferenceID()));
        View button = new View(screen);
        EmissionHelper.handleRecordClick(screen, next, button);
        LoggedIn.settle();
        assertTrue(recorded(api).contains(next.getReferenceID()));
        assertEquals(2, next.getNPVRIndicator());
        assertTrue(button.isSelected());

        // The recording shows in the list, its title inside its tile; a long press selects it and the action bar's
        // delete removes it.
        screen = Robolectric.buildActivity(RecordingsActivity.class, intent).setup().get();
        // The screen was just rebuilt from the same intent, so its list is loaded after the
        // recording was added.
        LoggedIn.settle();
        View title = LoggedIn.withText(screen.getWindow().getDecorView(), next.getTitle());
        // Climbs from the title to its nearest long-clickable ancestor, which is taken as the row;
        // the title must lie inside that row on screen.
        View row = title;
        while (!row.isLongClickable()) row = (View) row.getParent();
        android.graphics.Rect r = hr.cs.aviion.Finger.onScreen(row);
        assertTrue(r.toShortString(), r.contains(hr.cs.aviion.Finger.onScreen(title)));
        View root = screen.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up are 800 ms apart in main-looper time, so the row receives a long press
        // rather than a tap.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 800, android.view.MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        LoggedIn.settle();
        View delete = screen.findViewById(hr.hajduk.tv.R.id.action_delete);
        assertEquals(hr.cs.aviion.core.common.TranslationRegistry.translate("common.button.delete"),
                String.valueOf(((androidx.appcompat.view.menu.ActionMenuItemView) delete).getItemData().getTitle()));
        assertTrue(hr.cs.aviion.Finger.tap(screen, delete));
        LoggedIn.settle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.settle();
        // After the dialog's positive button confirms the delete, the recording must be gone from
        // the server's list.
        assertFalse(recorded(api).contains(next.getReferenceID()));
    }
}
