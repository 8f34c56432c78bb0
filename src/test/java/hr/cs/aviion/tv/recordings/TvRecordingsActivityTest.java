package hr.cs.aviion.tv.recordings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.Remote;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.tv.home.TvHomeActivityTest;
import hr.hajduk.tv.R;

/** TV recordings: the select button, OK on recordings and delete remove those recordings on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvRecordingsActivityTest {

    private final LoggedIn.Requests requests = new LoggedIn.Requests();

    @After
    public void stopListening() {
        Logger.getLogger("").removeHandler(requests);
    }

    private static List<String> ids(List<Emission> emissions) {
        List<String> ids = new ArrayList<>();
        for (Emission e : emissions) ids.add(e.getReferenceID());
        return ids;
    }

    /** Up from the side menu to the toolbar's search orb, right to the toolbar's button, OK. */
    private static void pressToolbarButton(Activity screen) throws Exception {
        for (int i = 0; i < 5 && Remote.focus(screen).getId() != R.id.title_orb; i++) Remote.press(screen, KeyEvent.KEYCODE_DPAD_UP);
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @Test
    public void selectedRecordingsAreDeletedAndTheRestStay() throws Exception {
        // A TV driven by its remote is not in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ApiGateway api = LoggedIn.tv();
        Logger.getLogger("").addHandler(requests);
        List<String> served = ids(api.getRecordings().execute());
        Activity screen = TvHomeActivityTest.openFromTile(HomeItem.TileType.RECORDINGS);
        RecyclerView grid = screen.findViewById(R.id.vertical_grid);
        // The first tile's grid holds the ended ones: the server's first two (the third is still to come).
        @SuppressWarnings("unchecked")
        List<Emission> shown = ((SelectableListAdapter<Emission, ?>) grid.getAdapter()).getItems();
        assertEquals(served.subList(0, 2), ids(shown));
        // No recording carries the watched mark (the adapters show it only for watched films and items).
        assertEquals(View.GONE, ((app.databinding.TvGenericItemBinding) ((SelectableListAdapter.BindingViewHolder<?>) grid.findViewHolderForAdapterPosition(0)).binding).statusImage.getVisibility());

        pressToolbarButton(screen);
        // Right from the side menu to the first recording, OK; right to the second, OK.
        for (int i = 0; i < 2; i++) {
            Remote.press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
            Remote.press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        // OK selected them: no details opened.
        LoggedIn.settle();
        assertEquals(null, LoggedIn.next());
        pressToolbarButton(screen);
        // With the recordings selected, delete asks first.
        assertNotNull(ShadowDialog.getLatestDialog());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Down from the warning to its buttons, right to OK.
        Remote.press(dialog, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < 2 && dialog.findFocus().getId() != R.id.alert_dialog_positive_button; i++) {
            Remote.press(dialog, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        Remote.press(dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();

        assertTrue(requests.sent.toString(), requests.sent.contains("NPVRDeleteList"));
        assertEquals(served.subList(2, 3), ids(api.getRecordings().execute()));
        // The grid of ended ones is left empty; the side menu counts the rest, the one to come.
        assertEquals(0, grid.getAdapter().getItemCount());
        List<String> texts = LoggedIn.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                TranslationRegistry.translate("home.tile.recordings.saved") + " (0)",
                TranslationRegistry.translate("home.tile.recordings.queued") + " (1)")));
    }
}
