package hr.cs.aviion.tv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.LoggedIn;
import hr.hajduk.tv.R;

/** TV settings: the settings list opens beside its info page, offering the operator's languages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+television")
public class TvSettingsActivityTest {

    @Test
    public void settingsListOffersTheServersLanguages() throws Exception {
        LoggedIn.tv();
        // As the home's settings tile opens it.
        TvSettingsActivity settings = LoggedIn.start(TvSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TvSettingsActivity.class));

        SettingsFragment list = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) list = (SettingsFragment) f;
        }
        assertNotNull(list);
        ListPreference languages = list.findPreference(settings.getString(R.string.pref_languages_interface));
        assertEquals(TranslationRegistry.getInstance().getLanguages().size(), languages.getEntries().length);
    }
}
