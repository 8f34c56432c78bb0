/*
 * Builds the main settings list from R.xml.settings_preferences and wires its rows in onCreate:
 * history deletion, activation PIN, interface language, two streaming switches, app rating,
 * self-care, logout and login. Several row actions first call PlaybackRules.checkAnonymousLogin
 * and stop when it returns true. Logout and login are shown or hidden by whether the customer is
 * anonymous, and the PIN and self-care rows by the app settings. While resumed the fragment is
 * registered with the host's page listeners, and setHeader marks the row whose key equals the
 * given header.
 */
package hr.cs.aviion.ui.settings;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.RetrofitClient;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.AccessToken;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.core.skin.preferences.SkinnablePreferenceDialog;
import hr.cs.aviion.core.skin.preferences.SkinnableSwitchPreference;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.SettingsHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.ui.splash.SplashActivity;
import hr.hajduk.tv.R;

public class PreferencesFragment extends BaseSettingsFragment<SettingsActivity> {

	/**
	 * Kept so applyLanguage can run SettingsHelper.setupLanguagePreference on it again.
	 */
	private ListPreference languagePreference;


	/**
	 * Used for the two streaming switches; the change listener casts to SkinnableSwitchPreference,
	 * so it only fits switch rows.
	 */
	private void setupPreference(Preference preference) {
		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				return Customer.getInstance().getAnonymous()?false:true;
			}
		});

		preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// For an anonymous customer the result is the inverse of the current state;
				// otherwise the switch is set to newValue here and newValue is returned, so
				// turning a switch off sets it unchecked and returns false.
				if (PlaybackRules.checkAnonymousLogin(PreferencesFragment.this.host)){
					return !((SkinnableSwitchPreference) preference).isChecked();
				}else {
					((SkinnableSwitchPreference) preference).setChecked((Boolean)newValue);
					return (Boolean) newValue;
				}
			}
		});
	}

	@Override
	public void onPause() {
		// Paired with the register call in onResume. The two must stay balanced so host never keeps this
		// page after onPause.
		host.getPageListeners().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		host.getPageListeners().register(this);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.settings_preferences);
	}

	@Override
	public void setHeader(String header) {
		// Worked example: with rows keyed A, B, C and header B, the loop stops at i = 1 and
		// selectedIndex is 1; notifyDataSetChanged then rebinds every row for the new index.
		PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) getListView().getAdapter();

		// Stays -1 when no item's getKey() equals header, including when the adapter is empty.
		this.selectedIndex = -1;
		for (int i = 0; i < adapter.getItemCount(); i++) {
			Preference selectedPreference = adapter.getItem(i);

			if (selectedPreference.getKey().equals(header)) {
				this.selectedIndex = i;
				break;
			} else {
				this.selectedIndex = -1;
			}
		}
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Security
		Preference deletePreference = findPreference(getString(R.string.pref_security_delete_history));
		// Clearing history asks for confirmation first; only OK calls SettingsHelper.clearHistory
		// and sets the application flag, while cancel just closes the dialog.
		deletePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {

				if (PlaybackRules.checkAnonymousLogin(host)) return true;

				ThemedAlertBuilder builder = new ThemedAlertBuilder(host);
				String message = TranslationRegistry.translate("settings.security.delete_history.message");
				builder.setMessage(message);
				builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
				builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						SettingsHelper.clearHistory(host);
						AviionApplication.setFlag(true);
					}
				});
				builder.show();

				return true;
			}
		});

		PreferenceCategory categoryPreference = (PreferenceCategory) findPreference(getString(R.string.pref_activation_category));
		Preference activationPreference = findPreference(getString(R.string.pref_activation_pin));
		activationPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


			public boolean onPreferenceClick(Preference preference) {
				if (PlaybackRules.checkAnonymousLogin(host)) return true;

				// The PIN request runs in ActivationPinTask off the main thread, and its result is
				// shown in onPostExecute.
				new ActivationPinTask().execute();
				return true;
			}
		});

		// The category and the PIN row follow the same pin-login setting; Boolean.parseBoolean
		// gives false for a missing entry, so both are hidden then. Without any settings their
		// visibility stays as the XML sets it.
		if (AppConfig.getSettings() != null) {
			String pinSetting = AppConfig.getSettings().get(getResources().getString(R.string.settings_pin_login_enabled));
			boolean pinEnabled = Boolean.parseBoolean(pinSetting);

			activationPreference.setVisible(pinEnabled);
			categoryPreference.setVisible(Boolean.parseBoolean(AppConfig.getSettings().get(getResources().getString(R.string.settings_pin_login_enabled))));
		}

		languagePreference = (ListPreference) findPreference(getString(R.string.pref_languages_interface));

		SettingsHelper.setupLanguagePreference(host, languagePreference);

		setupPreference(findPreference(getString(R.string.pref_streaming_network_alert)));

		setupPreference(findPreference(getString(R.string.pref_streaming_wifi_only)));

		Preference ratePreference = findPreference(getString(R.string.pref_rate_app));
		ratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				if (PlaybackRules.checkAnonymousLogin(host)) return true;
				SettingsHelper.openAppStore(host);
				return true;
			}
		});

		Preference selfcarePreference = findPreference(getString(R.string.pref_selfcare));
		selfcarePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {

				if (PlaybackRules.checkAnonymousLogin(host)) return true;

				// The self-care URL gets "/login" appended and is opened with a fresh token and
				// its expiry when authentication succeeds, or without them when it fails.
				if (AppConfig.getSettings() != null) {
					NetworkManager service = RetrofitClient.createServiceFreshForUrl(NetworkManager.class, 1);
					ApiGateway apiGateway = new ApiGateway(service);

					apiGateway.authenticateCustomer(Customer.getInstance())
							.enqueue(new ServiceListener<AccessToken>() {

								@Override
								public void onSuccess(AccessToken accessToken) {
									String url = AppConfig.getSettings().get(getResources().getString(R.string.settings_selfcare_url));

									SettingsHelper.openUrlWithToken(getActivity(), url + "/login", accessToken.getToken(), accessToken.getValidTo().getTime());
								}


								@Override
								public void onError(CloudServiceException error) {
									String url = AppConfig.getSettings().get(getResources().getString(R.string.settings_selfcare_url));

									SettingsHelper.openUrlWithToken(getActivity(), url + "/login", null, 0);
								}
							});

				}
				return true;
			}
		});

		// The self-care row is shown only when the setting holds a non-empty URL, and hidden when
		// settings are not loaded.
		if (AppConfig.getSettings() != null) {
			String selfcareSetting = AppConfig.getSettings().get(getResources().getString(R.string.settings_selfcare_url));
			selfcarePreference.setVisible(org.apache.commons.lang3.StringUtils.isNotEmpty(selfcareSetting));
		} else {
			selfcarePreference.setVisible(false);
		}
		Preference logoutPreference = findPreference(getString(R.string.pref_logout));
		// Logout asks for confirmation; on OK the device removal for this session is queued with
		// no listener and logout follows at once, opening SplashActivity.
		logoutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				ThemedAlertBuilder builder = new ThemedAlertBuilder(host);
				builder.setTitle(TranslationRegistry.translate("settings.logout"));
				String message = TranslationRegistry.translate("settings.logout.message");
				builder.setMessage(message);
				builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						host.getApi().removeDevice(AppConfig.getSessionToken(), AppConfig.getDeviceType()).enqueue();
						LoginHelper.logoutAndOpen(host, SplashActivity.class);
					}
				});
				builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), null);
				builder.show();
				return true;
			}
		});

		Preference loginPreference = findPreference(getString(R.string.pref_login));
		// Login skips both the anonymous check and the dialog and runs the same removal and logout
		// as the logout row.
		loginPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				host.getApi().removeDevice(AppConfig.getSessionToken(), AppConfig.getDeviceType()).enqueue();
				LoginHelper.logoutAndOpen(host, SplashActivity.class);
				return true;
			}
		});

		//logout invisible for guest user
		logoutPreference.setVisible(!Customer.getInstance().getAnonymous());

		//guest user must login when logout
		loginPreference.setVisible(Customer.getInstance().getAnonymous());
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		// Preference dialogs are shown as SkinnablePreferenceDialog for the preference's key, with
		// this fragment set as its target.
		SkinnablePreferenceDialog dialog = SkinnablePreferenceDialog.newInstance(preference.getKey());
		dialog.setTargetFragment(this, 0);
		dialog.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
	}


	@Override
	public void applyLanguage(Language language) {
		// Reskins every row and runs the language preference setup again for the new language.
		applySkin((PreferenceGroup) getPreferenceScreen());
		SettingsHelper.setupLanguagePreference(host, languagePreference);
	}

	/**
	 * Fetches an activation PIN through the host API on a worker thread and shows it in a dialog
	 * on the main thread.
	 */
	class ActivationPinTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The request is executed here on the background thread, and its result, possibly
			// empty, is passed on to onPostExecute.
			return host.getApi().requestActivationPin(Customer.getInstance()).execute();
		}

		@Override
		protected void onPostExecute(final String pin) {
			// When StringUtils.isNotEmpty(pin) is false, nothing is shown at all.
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(pin)) {
				// The PIN goes into its own centred TextView in the theme's primary text color and
				// medium size, set as the dialog's view under the translated message.
				TextView message = new TextView(getContext());
				message.setGravity(Gravity.CENTER_HORIZONTAL);
				message.setTextColor(ThemeDrawables.getColor2("text_primary"));
				message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_medium));
				// setLetterSpacing exists only from API 21, so older devices show the PIN without
				// extra spacing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					message.setLetterSpacing(0.1f);
				}
				message.setText(pin);
				ThemedAlertBuilder builder = new ThemedAlertBuilder(host);
				builder.setTitle(TranslationRegistry.translate("settings.activation.pin.title"));
				builder.setMessage(TranslationRegistry.translate("settings.activation.pin.message"));
				builder.setView(message);
				builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), null);
				builder.show();
			}
		}
	}

}
