/*
 * Main settings list, inflated from an XML resource, with each entry wired to a page on the
 * TvSettingsActivity host. History and rating get confirmation pages, self-care gets a QR page,
 * and GDPR and terms get web content. Every ListPreference gets a side list instead of the default
 * dialog. While resumed the fragment is registered with the host's radar client, and the
 * Otto-subscribed onLanguageChanged forwards a language change to applyLanguage. History, rating
 * and self-care clicks first pass PlaybackRules.checkAnonymousLogin and go no further when it
 * returns true.
 */
package hr.cs.aviion.tv.settings;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.SettingsHelper;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

/**
 * Settings main listing.
 */
public class SettingsFragment extends BaseSettingsFragment {

    /**
     * Kept so applyLanguage can set it up again after a language change.
     */
    private ListPreference languagePreference;

    @Override
    protected CharSequence getTitle() {
        return TranslationRegistry.translate("settings.page.title");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflated during super.onCreate, so the findPreference calls in onCreate can find these
        // entries.
        addPreferencesFromResource(R.xml.tv_settings_preferences);
    }

    @com.squareup.otto.Subscribe
    public void onLanguageChanged(SettingsHelper.LanguageChangedEvent event) {
        // applyLanguage does not use the language argument; it refreshes from current state.
        applyLanguage(event.language);
    }

    @Override
    public void onPause() {
        // onPause and onResume make mirrored radar client calls on opposite sides of super; keep them paired.
        host.getRadarClient().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        host.getRadarClient().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // None of the findPreference results in onCreate is null-checked, so the XML must contain
        // every one of these keys.
        Preference historyDeletePref =  findPreference(getString(R.string.pref_security_delete_history));
        historyDeletePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // A false result lets the action proceed; when it returns true, nothing is shown
                // here.
                if (!PlaybackRules.checkAnonymousLogin((BaseActivity) host)) {
                    OptionsFragment sidebarFragment = new OptionsFragment();
                    sidebarFragment.containsPreference(TranslationRegistry.translate("settings.security.delete_history"));
                    sidebarFragment.addItem(TranslationRegistry.translate("settings.security.delete_history"), new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Going back first pops the confirmation page, then history is
                            // cleared.
                            host.onBackPressed();
                            SettingsHelper.clearHistory((BaseActivity) host);
                            // Sets the application flag to true, as TvSettingsActivity also does
                            // when leaving for the home screen.
                            AviionApplication.setFlag(true);
                            return true;
                        }
                    });
                    // Null listener: cancel only goes back.
                    sidebarFragment.addItem(TranslationRegistry.translate("common.button.cancel"), null);
                    host.showPageWithQr(
                            TranslationRegistry.translate("settings.security.delete_history.message"),
                            TranslationRegistry.translate("settings.securiry.delete_history.summary"), null,
                            sidebarFragment);
                }
                return true;
            }
        });

        languagePreference = (ListPreference) findPreference(getString(R.string.pref_languages_interface));
        SettingsHelper.setupLanguagePreference(host, languagePreference);

        Preference ratePref  =  findPreference(getString(R.string.pref_rate_app));
        ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!PlaybackRules.checkAnonymousLogin((BaseActivity) host)) {
                    OptionsFragment sidebarFragment = new OptionsFragment();
                    sidebarFragment.containsPreference(TranslationRegistry.translate("settings.rate_app"));
                    sidebarFragment.addItem(TranslationRegistry.translate("settings.rate_app.confirm"), new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Same order as the history confirmation: pop the page, then open the
                            // app store.
                            host.onBackPressed();
                            SettingsHelper.openAppStore((Activity) host);
                            return true;
                        }
                    });
                    sidebarFragment.addItem(TranslationRegistry.translate("common.button.cancel"), null);
                    // Unlike the other confirmations, this page carries neither body text nor a QR
                    // code.
                    host.showPage(TranslationRegistry.translate("settings.rate_app.message"), sidebarFragment);
                }
                return true;
            }
        });

        Preference selfCarePref = findPreference(getString(R.string.pref_selfcare));
        selfCarePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (!PlaybackRules.checkAnonymousLogin((BaseActivity) host)) {
                    // Read from AppConfig settings under a key taken from resources and cast to
                    // String.
                    String selfCareUrl = (String) AppConfig.getSettings().get(getResources().getString(R.string.settings_selfcare_url));
                    // The page opens only when the URL contains a character other than a space. A
                    // value of three spaces becomes an empty string after replace, so the click
                    // does nothing.
                    if (StringUtils.isNotEmpty(selfCareUrl) && StringUtils.isNotEmpty(selfCareUrl.replace(" ", ""))) {
                        OptionsFragment infoFragment = new OptionsFragment();
                        infoFragment.containsPreference(TranslationRegistry.translate("settings.my_account"));
                        infoFragment.addItem(TranslationRegistry.translate("common.button.back"), null);
                        String markupDescription = TranslationRegistry.translate("settings.visit_page") + " " + selfCareUrl;
                        // The URL appears both in the body text and as the QR code.
                        host.showPageWithQr(TranslationRegistry.translate("settings.my_account.qr_instruction"),
                                markupDescription, selfCareUrl, infoFragment);
                    }
                }
                return true;
            }
        });
        // Visibility tests only for emptiness, so a value made of spaces keeps the entry visible
        // even though its click opens nothing.
        selfCarePref.setVisible(StringUtils.isNotEmpty((CharSequence)AppConfig.getSettings().get(getResources().getString(R.string.settings_selfcare_url))));

        Preference gdprPref  =  findPreference(getString(R.string.pref_security_gdpr));
        gdprPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The translated HTML is wrapped in a white font tag and shown in the main
                // container only, leaving the side list in place.
                String content = "<font color='white'>" + TranslationRegistry.translate("gdpr.html") + "</font>";
                host.showMainFragment(SettingsInfoFragment.newWebViewInstance(content));
                return true;
            }
        });

        Preference termsPref  =  findPreference(getString(R.string.pref_security_terms));
        termsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same wrapping and placement as the GDPR page, using the terms text.
                String content = "<font color='white'>" + TranslationRegistry.translate("terms.html") + "</font>";
                host.showMainFragment(SettingsInfoFragment.newWebViewInstance(content));
                return true;
            }
        });

    }

    /**
     * Reapplying the skin refreshes the title through BaseSettingsFragment, and the language
     * preference is set up again from current state.
     */
    @Override
    public void applyLanguage(Language language) {
        // display current language
        applySkin((PreferenceGroup)getPreferenceScreen());
        SettingsHelper.setupLanguagePreference(host, languagePreference);
    }

    @Override
    public void onDisplayPreferenceDialog(final Preference preference) {

        // List preferences get a side page instead of the standard dialog, while other types keep
        // the default dialog.
        if (preference instanceof ListPreference) {
            // create navigation items for all selections
            OptionsFragment sideListEntries = new OptionsFragment();
            sideListEntries.containsPreference(preference.getTitle().toString());
            ListPreference listPreference = (ListPreference) preference;
            CharSequence[] entryTitles = listPreference.getEntries(); // titles
            final CharSequence[] entryValues = listPreference.getEntryValues(); // values
            // Each entry becomes a check item, checked when its value equals the stored one; with
            // values en and hr and a stored hr, only the second is checked. entryValues must be at
            // least as long as entryTitles.
            for (int i = 0; i < entryTitles.length; i++) {
                String currentValue = listPreference.getValue();
                // Copied to a final local so each listener reads its own iteration's index.
                final int position = i;
                sideListEntries.addCheckItem(entryTitles[i], entryValues[i].equals(currentValue),
                        new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preferenceItem) {
                                // Popping the picker page first returns to the list before the
                                // value is applied.
                                host.onBackPressed();

                                String newValue = (String) entryValues[position];
                                // f(newValue) runs only when there is no change listener or the
                                // listener returns true. A listener that returns false rejects
                                // the value.
                                if (preference.getOnPreferenceChangeListener() == null ||
                                        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, newValue)) {
                                    ((ListPreference)preference).setValue(newValue);
                                }
                                // The click counts as handled whether or not the value was
                                // accepted.
                                return true;
                            }
                        });
            }
            host.showPage((String)preference.getTitle(), sideListEntries);

        } else {
            // other preference types
            super.onDisplayPreferenceDialog(preference);
        }
    }

}
