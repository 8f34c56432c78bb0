/*
 * Robolectric tests of the TV settings screen, run on a landscape television configuration, each
 * starting from LoggedIn.tv(). The first test reads the interface-language list preference
 * straight from the SettingsFragment and checks it against TranslationRegistry. The second opens
 * the devices, info and help entries by tapping their rows, comparing the visible texts with the
 * API's device list and fixed labels. The third reaches the screen with the remote from the home's
 * side menu and presses OK without moving focus first. The private list helper finds the fragment
 * that both findPreference and tap rely on.
 */
package hr.cs.aviion.tv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.Finger;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Device;
import hr.cs.aviion.LoggedIn;
import hr.cs.aviion.Remote;
import hr.cs.aviion.tv.home.TvHomeActivity;
import hr.hajduk.tv.R;

/** TV settings: the settings list opens beside its info page, offering the operator's languages, the devices, the account info and help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class TvSettingsActivityTest {

    @Test
    public void settingsListOffersTheServersLanguages() throws Exception {
        LoggedIn.tv();
        // As the home's settings tile opens it.
        TvSettingsActivity settings = LoggedIn.start(TvSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TvSettingsActivity.class));

        // The preference is found by the string resource that holds its key, so the test keeps
        // working if that key's value changes.
        ListPreference languages = list(settings).findPreference(settings.getString(R.string.pref_languages_interface));
        // There must be one entry per language the registry holds, and "Hrvatski" must come first.
        assertEquals(TranslationRegistry.getInstance().getLanguages().size(), languages.getEntries().length);
        assertEquals("Hrvatski", String.valueOf(languages.getEntries()[0]));
    }

    @Test
    public void devicesInfoAndHelpOpenFromTheList() throws Exception {
        // The returned gateway is kept so the device list the screen should show can be fetched
        // from it below.
        ApiGateway api = LoggedIn.tv();
        TvSettingsActivity settings = LoggedIn.start(TvSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TvSettingsActivity.class));

        tap(settings, R.string.pref_devices);
        List<String> shown = LoggedIn.texts(settings);
        // Every device name the API returns must be among the visible texts; the failure message
        // names the missing device and what was shown.
        for (Device device : api.deviceList().execute().getDevices()) assertTrue(device.getName() + " in " + shown, shown.contains(device.getName()));

        // Back leaves the opened page, so the next tap finds the settings list's rows again.
        settings.onBackPressed();
        LoggedIn.settle();
        tap(settings, R.string.pref_info);
        shown = LoggedIn.texts(settings);
        assertTrue(shown.toString(), shown.contains("Korisničko ime"));

        settings.onBackPressed();
        LoggedIn.settle();
        tap(settings, R.string.pref_help);
        shown = LoggedIn.texts(settings);
        assertTrue(shown.toString(), shown.contains("Općenito"));
    }

    @Test
    public void okOnTheFreshlyOpenedSettingsOpensTheFocusedEntry() throws Exception {
        // From the home's side menu with the remote: down to "Postavke", OK.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        LoggedIn.tv();
        AviionApplication.setFlag(true);
        TvHomeActivity home = LoggedIn.start(TvHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), TvHomeActivity.class));
        // DOWN is pressed until the focused view is a TextView reading "Postavke", at most ten
        // times; if it never gets there, the OK below opens something else and the class check
        // fails.
        for (int i = 0; i < 10 && !(Remote.focus(home) instanceof TextView && "Postavke".contentEquals(((TextView) Remote.focus(home)).getText())); i++) {
            Remote.press(home, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        Remote.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        Intent opened = LoggedIn.next();
        assertEquals(TvSettingsActivity.class.getName(), opened.getComponent().getClassName());
        TvSettingsActivity settings = LoggedIn.start(TvSettingsActivity.class, opened);

        // The first entry, the interface language, has the focus: OK lists the operator's languages.
        assertFalse(LoggedIn.texts(settings).contains("Engleski"));
        // No key moves focus before this OK, so the test depends on the first entry being focused
        // when the screen opens; "Engleski" is absent before the press and present after it.
        Remote.press(settings, KeyEvent.KEYCODE_DPAD_CENTER);
        LoggedIn.settle();
        assertTrue(LoggedIn.texts(settings).toString(), LoggedIn.texts(settings).contains("Engleski"));
    }

    /**
     * Returns the SettingsFragment attached to the activity and fails the test if there is none.
     */
    private static SettingsFragment list(TvSettingsActivity settings) {
        SettingsFragment list = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            // The loop does not break, so if several are attached the last one wins.
            if (f instanceof SettingsFragment) list = (SettingsFragment) f;
        }
        assertNotNull(list);
        return list;
    }

    /** Scrolls the settings list to the entry with this key and presses its row. */
    private static void tap(TvSettingsActivity settings, int key) throws InterruptedException {
        SettingsFragment page = list(settings);
        Preference preference = page.findPreference(settings.getString(key));
        RecyclerView rows = page.getListView();
        // The preference list's adapter implements PreferencePositionCallback, which maps the
        // preference to its row position.
        int position = ((PreferenceGroup.PreferencePositionCallback) rows.getAdapter()).getPreferenceAdapterPosition(preference);
        // The list is scrolled first because findViewHolderForAdapterPosition returns null for
        // rows that are not laid out, and the tap would then fail on a null holder.
        rows.scrollToPosition(position);
        LoggedIn.settle();
        assertTrue(Finger.tap(settings, rows.findViewHolderForAdapterPosition(position).itemView));
        LoggedIn.settle();
    }
}
