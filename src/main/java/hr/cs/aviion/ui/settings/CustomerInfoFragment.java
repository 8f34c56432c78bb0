/*
 * Shows the customer's account details as a settings page built in code, not from XML.
 * onCreatePreferences installs an empty screen, onCreate fills it through SettingsHelper and skins
 * it, a language change only reskins it, and each resume reports the screen to Analytics.
 */
package hr.cs.aviion.ui.settings;

import android.os.Bundle;

import androidx.preference.PreferenceGroup;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.playback.SettingsHelper;

public class CustomerInfoFragment extends BaseSettingsFragment<SettingsActivity> {

	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackScreen("Customer info");
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getPreferenceManager().getContext()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// In the androidx preference library onCreatePreferences runs from onCreate, so
		// super.onCreate must come before the lines that read getPreferenceScreen.
		super.onCreate(savedInstanceState);
		// Account values are filled in once here. applyLanguage only reapplies the skin.
		SettingsHelper.populateAccountSettings(getPreferenceScreen());
		applySkin((PreferenceGroup) getPreferenceScreen());
	}

	@Override
	public void applyLanguage(Language language) {
		applySkin((PreferenceGroup) getPreferenceScreen());
	}
}
