/*
 * Robolectric tests of the parental PIN dialog. The first test calls playWithRatingCheck with
 * rating "18" four times on the first "hrt1" programme. enter fills the latest dialog's EditText
 * and presses its positive button, and the test then checks the toast and the next intent: a wrong
 * PIN and "0000" each give a toast and open nothing, "1234" opens the details, and the fourth call
 * opens them without a new dialog. The second test resets RatingTracker, picks a rated film in the
 * store and types the PIN on the dialog's own key pad.
 */
package hr.cs.aviion.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.ui.home.ActivityHome;
import hr.cs.aviion.ui.videostore.VideoStoreActivity;
import hr.cs.aviion.ui.videostore.VideoStoreActivityTest;
import hr.hajduk.tv.R;

/**
 * Job 31: rated content asks for the parental PIN; a wrong PIN or a lower-rated profile's PIN opens nothing, the profile's PIN from
 * ProfilesGet opens the details, and the unlock holds for the next rated item without asking again.
 */
@RunWith(RobolectricTestRunner.class)
public class PinDialogFragmentTest {

    @Test
    public void profilePinUnlocksRatedContent() throws Exception {
        ActivityHome home = LoggedIn.home();
        Emission programme = ChannelManager.getInstance().getChannelById("hrt1").getEpgList().get(0);

        // Rating "18" with the DETAILS action should open the details screen once the PIN is
        // accepted.
        PlaybackRules.playWithRatingCheck("18", programme, PinDialogFragment.PinAction.DETAILS, home);
        enter("9999");
        assertEquals(TranslationRegistry.translate("pin.error.wrong_pin"), ShadowToast.getTextOfLatestToast());
        assertNull(LoggedIn.next());

        // The children's profile PIN is right but its rating (12) is below the content's.
        PlaybackRules.playWithRatingCheck("18", programme, PinDialogFragment.PinAction.DETAILS, home);
        enter("0000");
        assertEquals(TranslationRegistry.translate("pin.warning.no_rights"), ShadowToast.getTextOfLatestToast());
        assertNull(LoggedIn.next());

        PlaybackRules.playWithRatingCheck("18", programme, PinDialogFragment.PinAction.DETAILS, home);
        enter("1234");
        assertEquals(programme.getReferenceID(), LoggedIn.next().getStringExtra("epg_ref_id_extra"));

        // The PIN dialog shown last is remembered, so the fourth call can be checked to add no
        // newer dialog.
        Dialog pinDialog = ShadowDialog.getLatestDialog();
        PlaybackRules.playWithRatingCheck("18", programme, PinDialogFragment.PinAction.DETAILS, home);
        LoggedIn.settle();
        assertEquals(pinDialog, ShadowDialog.getLatestDialog());
        assertEquals(DetailsActivity.class.getName(), LoggedIn.next().getComponent().getClassName());
    }

    @Test
    public void thePinPadTypesThePinThatOpensARatedFilm() throws Exception {
        // RatingTracker is used through static calls, so its rating outlives a test; without this
        // reset, an unlock left behind by another test could skip the dialog.
        RatingTracker.setRating(0); // nothing unlocked yet, as on a fresh start
        VideoStoreActivity store = VideoStoreActivityTest.openStore();
        VideoStoreActivityTest.tap(store, store.findViewById(R.id.tabs), "Filmovi");
        VideoStoreActivityTest.tap(store, store.findViewById(R.id.main_content), "Posljednja utakmica");

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The most recently shown dialog is taken as the PIN dialog that tapping the film opened.
        AlertDialog dialog = (AlertDialog) shown.get(shown.size() - 1);
        View pad = dialog.findViewById(R.id.amazon_keyboard);
        for (String key : new String[]{"1", "2", "3", "4"}) VideoStoreActivityTest.tap(store, pad, key);
        // Each pad key appends one digit, so four taps leave "1234" in the field.
        assertEquals("1234", editText(dialog.getWindow().getDecorView()).getText().toString());
        // typed in front of the family: the field shows dots, not the PIN
        assertTrue(editText(dialog.getWindow().getDecorView()).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertTrue(Finger.tap(store, dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
        LoggedIn.settle();
        // A "Pokreni" control, found after swiping up, shows that the film's page opened.
        assertNotNull(LoggedIn.withText(VideoStoreActivityTest.swipeUp(store), "Pokreni"));
    }

    /**
     * Sets the text directly instead of using the pad; settling first lets the dialog be shown
     * before it is read.
     */
    private static void enter(String pin) throws InterruptedException {
        LoggedIn.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoggedIn.settle();
    }

    /**
     * Returns the first EditText found in depth-first order, or null when the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
