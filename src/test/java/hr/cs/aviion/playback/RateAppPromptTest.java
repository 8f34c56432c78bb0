/*
 * Drives the TV home through the shared LoggedIn helpers and reads the dialog Robolectric recorded
 * last to see whether the rating prompt appeared. The first test seeds the default shared
 * preferences with an old reminder time and a long foreground time before starting the home, then
 * taps the rating button and checks the queued intent. The second starts the home without seeding
 * and expects either no dialog or one without the prompt's question.
 */
package hr.cs.aviion.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.Finger;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.tv.home.TvHomeActivity;

/** The rate-app prompt: after 30 days and enough time in the app, coming to the home asks for a rating and opens the store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class RateAppPromptTest {

    @Test
    public void promptShowsAfterTheTimeAsked() throws Exception {
        LoggedIn.tv();
        // The 24L makes day a long, 86,400,000 ms, so 31 * day = 2,678,400,000 stays long instead
        // of overflowing an int.
        long day = 24L * 3600 * 1000;
        // A person who started the app 31 days ago and has spent 8 hours in it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("remind_time_pref", System.currentTimeMillis() - 31 * day)
                .putLong("user_foreground_time_pref", 8 * 3600 * 1000L).commit();
        AviionApplication.setFlag(true);
        TvHomeActivity home = LoggedIn.start(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class));

        // getLatestDialog is null when no dialog was shown, so this assertion is what proves a
        // dialog appeared.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        View window = prompt.getWindow().getDecorView();
        assertNotNull(LoggedIn.withText(window, "Sviđa li vam se aplikacija?"));
        assertTrue(Finger.tap(prompt, LoggedIn.withText(window, "Ocijeni")));
        // Settling lets the tap's work run before the started intent is read.
        LoggedIn.settle();
        // Only the action, ACTION_VIEW, is checked, not the target of the intent.
        assertEquals(Intent.ACTION_VIEW, LoggedIn.next().getAction());
    }

    @Test
    public void noPromptBeforeTheTime() throws Exception {
        LoggedIn.tv();
        AviionApplication.setFlag(true);
        LoggedIn.start(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class));
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes both when no dialog was shown and when the latest dialog lacks the prompt's
        // question.
        assertTrue(shown == null || LoggedIn.withText(shown.getWindow().getDecorView(), "Sviđa li vam se aplikacija?") == null);
    }
}
