/*
 * Shows account details filled in by SettingsHelper.populateAccountSettings, and re-runs applySkin
 * on a language change so the title is refreshed.
 */
package hr.cs.aviion.tv.settings;

import android.os.Bundle;

import androidx.preference.PreferenceGroup;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.playback.SettingsHelper;

/**
 * Displays account info.
 */
public class InfoFragment extends BaseSettingsFragment {

    @Override
    protected CharSequence getTitle() {
        return TranslationRegistry.translate("settings.info");
    }

    @Override
    public void applyLanguage(Language language) {
        applySkin((PreferenceGroup)getPreferenceScreen());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fill in account info
        SettingsHelper.populateAccountSettings(getPreferenceScreen());
        // onCreateView has not run yet, so BaseSettingsFragment skips the title here;
        // onViewCreated sets it later.
        applySkin((PreferenceGroup)getPreferenceScreen());
    }
}
