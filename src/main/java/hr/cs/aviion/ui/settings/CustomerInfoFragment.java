package hr.cs.aviion.ui.settings;

import android.os.Bundle;

import androidx.preference.PreferenceGroup;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.playback.SettingsHelper;

public class CustomerInfoFragment extends BaseSettingsFragment<SettingsActivity> {

	@Override
	public void C0() {
		super.C0();
		Analytics.trackScreen("Customer info");
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		c(X0().a(X0().a()));
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		// Account values are filled in once here. onLanguageChanged only reapplies the skin.
		SettingsHelper.populateAccountSettings(Y0());
		applySkin((PreferenceGroup) Y0());
	}

	@Override
	public void onLanguageChanged(Language language) {
		applySkin((PreferenceGroup) Y0());
	}
}
