/*
 * Static helpers behind the settings screens. They fill a PreferenceScreen with read-only account
 * rows and wire a ListPreference that switches language through a background load and a server
 * call. They also map device types to tinted icons, store an update build version, and open the
 * store, token-bearing links or a watch-history clear. Most of the work reads shared singletons
 * such as Customer, SubscriptionHelper and TranslationRegistry. A language change is announced
 * with LanguageChangedEvent after the registry has been updated.
 */
package hr.cs.aviion.playback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceManager;

import androidx.core.content.res.ResourcesCompat;

import hr.cs.aviion.analytics.Analytics;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListenerAdapter;
import hr.cs.aviion.core.async.skin.LocalizationTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.SubscriptionHelper;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Device;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.core.model.LocalizationResult;
import hr.cs.aviion.core.skin.preferences.SkinnablePreferences;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.hajduk.tv.R;

import java.util.List;

public class SettingsHelper {

    /**
     * Parental control counts as on when AppConfig holds at least one profile.
     */
    private static boolean isParentalControlEnabled(){
        return !AppConfig.getProfiles().isEmpty();
    }

    /**
     * Rows are added in order, each titled with a translation key. Email appears only when
     * non-empty, and the channel, recording and live TV rows appear only when the customer has at
     * least one channel.
     */
    public static void populateAccountSettings(PreferenceScreen preferenceScreen) {
        addSummaryPreference(preferenceScreen, "settings.username", Customer.getInstance().getDemo()? "demo" : Customer.getInstance().getDisplayName());
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(Customer.getInstance().getEmail()))
            addSummaryPreference(preferenceScreen, "settings.email", Customer.getInstance().getEmail());
        addSummaryPreference(preferenceScreen, "settings.version", AppConfig.getLanguage());
        addSummaryPreference(preferenceScreen, "settings.ip_address", Customer.getInstance().getIPAddress());
        if (Customer.getInstance().getNumberOfChannelsAvailable()>0) {
            addSummaryPreference(preferenceScreen, "settings.channels", Customer.getInstance().getNumberOfChannelsAvailable());
            // Recording rows appear when NPVR hours are positive, or when the subscription has
            // NPVR even with zero hours.
            if(SubscriptionHelper.getInstance().getNpvrHours()>0 || SubscriptionHelper.getInstance().hasNpvr()) {
                addSummaryPreference(preferenceScreen, "settings.total_recording_time", SubscriptionHelper.getInstance().getNpvrHours() + " h");
                addSummaryPreference(preferenceScreen, "settings.free_space_left", Customer.getInstance().getNPVRLeft());
            }
            addSummaryPreference(preferenceScreen, "settings.historic_epg", getOnOffLabel(Customer.getInstance().getHistoricEPGEnabled()));
            addSummaryPreference(preferenceScreen, "settings.pause_live", getOnOffLabel(Customer.getInstance().getPauseLiveTVEnabled()));
            addSummaryPreference(preferenceScreen, "settings.restart_live", getOnOffLabel(Customer.getInstance().getRestartTVEnabled()));
        }
        addSummaryPreference(preferenceScreen, "settings.parental_control", getOnOffLabel(isParentalControlEnabled()));

        // build flavor name
        switch ("clubtv".toLowerCase()) {
            case "broadcaster":
            case "broadcasterpreprod":
            case "broadcastertest":
            case "clubtv":
            case "clubtvpreprod":
            case "clubtvtest":
                addSummaryPreference(preferenceScreen, "settings.subscription_name", SubscriptionHelper.getInstance().getSubscriptionStartDates());
                break;
            default:
                addSummaryPreference(preferenceScreen, "settings.subscription_name", SubscriptionHelper.getInstance().getSubscriptionTitles());
        }
    }

    /**
     * Returns a translation key, not text; the row shows it through setSummary.
     */
    private static String getOnOffLabel(boolean value) {
        return value ? "common.label.on" : "common.label.off";
    }

    /**
     * A null value gives an empty summary; anything else shows its toString.
     */
    private static void addSummaryPreference(PreferenceScreen preferenceScreen, String title, Object value) {
        Preference pref = new SkinnablePreferences(preferenceScreen.getContext());
        pref.setTitle(title);
        pref.setSummary(value != null ? value.toString() : "");
        preferenceScreen.addPreference(pref);
    }

    /**
     * Entries and values are built from the same language list in the same order, so position i
     * pairs a label with its id. The current language is preselected only when both it and its id
     * are known.
     */
    public static void setupLanguagePreference(final BaseActivity activity, ListPreference pref) {
        pref.setEntries(getLanguageLabels(TranslationRegistry.getInstance().getLanguages()));
        pref.setEntryValues(getLanguageIds(TranslationRegistry.getInstance().getLanguages()));
        if(TranslationRegistry.getInstance().getCurrentLanguage()!=null && TranslationRegistry.getInstance().getCurrentLanguage().getLanguageReferenceID()!=null) {
            pref.setValue(TranslationRegistry.getInstance().getCurrentLanguage().getLanguageReferenceID());
        }
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The listener returns false, so the ListPreference never stores the choice
                // itself. The language changes only through changeLanguage, and only when the
                // anonymous-login check returns false. Errors, such as from findLanguage, are
                // printed and ignored.
                if(!PlaybackRules.checkAnonymousLogin(activity)) {
                    try {
                        changeLanguage(activity, TranslationRegistry.getInstance().findLanguage((String) o));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Analytics.track("Language settings");
                // Returning false lets the default click handling, which opens the list, go on
                // after tracking.
                return false;
            }
        });
        
    }

    /**
     * A null list gives an empty array, as in getLanguageLabels.
     */
    private static CharSequence[] getLanguageIds(List<Language> languageList) {
        if(languageList!=null) {
            CharSequence[] ids = new CharSequence[languageList.size()];
            for (int i=0; i<languageList.size(); i++) {
                ids[i] = languageList.get(i).getLanguageReferenceID();
            }

            return ids;
        }

        return new CharSequence[0];
    }

    private static CharSequence[] getLanguageLabels(List<Language> languageList) {
        if(languageList!=null) {
            CharSequence[] labels = new CharSequence[languageList.size()];
            for (int i=0; i<languageList.size(); i++) {
               // Each label is the translation of "common.language." followed by the language
               // name.
               labels[i] = TranslationRegistry.translate("common.language."+languageList.get(i).getLanguageName());

            }

            return labels;
        }

        return new CharSequence[0];
    }

    /**
     * Shows progress and loads the new translations off the main thread. Back on the main thread
     * it either applies them or shows an error toast; progress is hidden in both cases.
     */
    public static void changeLanguage(final BaseActivity activity, final Language language) {
        activity.showProgress();
        new AsyncTask<Language, Void, LocalizationResult>() {

            @Override
            protected LocalizationResult doInBackground(Language... nextLanguage) {

                LocalizationResult result = null;
                // A failed load is printed and leaves result null, which ends in a null return and
                // the error toast.
                try {
                    result = new LocalizationTask(activity, activity.getApi(), language).load();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(result!=null && result.getProperties()!=null) {

                    // Anonymous customers get the loaded translations with no server call. For
                    // everyone else, a null or FALSE server answer leads to the null return below.
                    if(Customer.getInstance().getAnonymous()) {
                        return result;
                    }
                    // signed-in customers need the server to accept the language
                    if(org.apache.commons.lang3.BooleanUtils.isTrue((Boolean) activity.getApi().changeLanguage(language.getLanguageReferenceID()).execute())) {
                        return result;
                    }
                }

                return null;

            }

            @Override
            protected void onPostExecute(LocalizationResult nextResult) {
                activity.hideProgress();
                if(nextResult!=null && nextResult.getProperties()!=null) {
                    // The registry is updated before the event is posted, so LanguageChangedEvent
                    // handlers read the new texts. The menu is then rebuilt, and RESULT_OK reports
                    // the change to the caller.
                    TranslationRegistry.getInstance().setProperties(nextResult.getProperties());
                    TranslationRegistry.getInstance().setCurrentLanguage(nextResult.getLanguage());
                    activity.invalidateOptionsMenu();
                    activity.getRadarClient().post(new LanguageChangedEvent(nextResult.getLanguage()));
                    activity.setResult(Activity.RESULT_OK);
                } else {
                    activity.showErrorToast();
                }
            }
        }.execute();
    }

    /**
     * Posted on the activity's radar client after a successful language change; it carries the
     * language that is now current.
     */
    public static class LanguageChangedEvent {
        public Language language;

        public LanguageChangedEvent(Language language) {
            this.language = language;
        }
    }

    /**
     * Device types not listed return null, so callers must handle a missing icon.
     */
    public static Drawable getDeviceIcon(Context context, Device device) {
        switch (device.getDeviceTypeInt()) {
            case Device.TYPE_SMARTPHONE:
                return getTintedIcon(context, R.drawable.ic_device_phone);
            case Device.TYPE_TABLET:
                return getTintedIcon(context, R.drawable.ic_device_tablet);
            case Device.TYPE_COMPUTER:
                return getTintedIcon(context, R.drawable.ic_device_computer);
            case Device.TYPE_STB:
                return getTintedIcon(context, R.drawable.ic_device_stb);
            case Device.TYPE_SMART_TV:
                return getTintedIcon(context, R.drawable.ic_device_tv);
            case Device.TYPE_CHROMECAST:
                return getTintedIcon(context, R.drawable.ic_device_chromecast);
            case Device.TYPE_APPLE_TV:
                return getTintedIcon(context, R.drawable.ic_device_apple_tv);
            case Device.TYPE_ANDROID_TV:
                return getTintedIcon(context, R.drawable.ic_device_android_tv);
        }
        return null;
    }

    private static Drawable getTintedIcon(Context context, int resId) {
        // Wraps the icon in a CheckMarkDrawable that uses the theme colour text_primary normally
        // and highlight_primary when selected.
        Drawable icon = ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
        CheckMarkDrawable checkMarkDrawable = new CheckMarkDrawable(icon, ThemeDrawables.getColor2("text_primary"));
        checkMarkDrawable.setSelectedColor(ThemeDrawables.getColor2("highlight_primary"));
        return checkMarkDrawable.build();
    }

    public static void saveUpdateBuildVersion(Context context, int buildVersion) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferenceManager.edit();
        editor.putInt(context.getResources().getString(R.string.pref_update_build_version), buildVersion);
        editor.apply();
    }

    public static int getUpdateBuildVersion(Context context) {
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
        // The key comes from a string resource; without a saved value, the fixed default shown is
        // returned.
        return preferenceManager.getInt(context.getResources().getString(R.string.pref_update_build_version), 2021121001);
    }

    /**
     * Tries the market: scheme first, then the https store page if no app handles it. If neither
     * opens, a generic error toast is shown. Any other exception is ignored.
     */
    public static void openAppStore(Activity activity) {
        final String appPackageName = AppConfig.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            } catch (ActivityNotFoundException ex) {
                activity.getClass().getName();
                Toast.makeText(activity, TranslationRegistry.translate("error.general.message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            activity.getClass().getName();
        }
    }

    /**
     * Null or empty urls, including ones that are empty after spaces are removed, open nothing.
     * Example: "a b" with token "t" and validTo 5 becomes "ab?accessToken=t&validTo=/Date(5)/".
     * Without a token, or with validTo of 0 or less, the url is opened as it is.
     */
    public static void openUrlWithToken(Activity activity, String url, String token, long validTo) {
        if (!org.apache.commons.lang3.StringUtils.isNotEmpty(url))
            return;
        url = url.replace(" ", "");
        if (!org.apache.commons.lang3.StringUtils.isNotEmpty(url))
            return;
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(token) && validTo > 0) {
            url += "?accessToken=" + token + "&validTo=/Date("+(""+validTo)+")/";
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        activity.startActivity(browserIntent);
    }

    /**
     * Progress stays visible until the server answers. A false result is handled like an error by
     * calling onError with null, and a synchronous failure while enqueueing gets the same
     * hide-and-toast handling.
     */
    public static void clearHistory(final BaseActivity activity) {
        activity.showProgress();
        try {
            activity.getApi().deleteRecentlyWatched().enqueue(new ServiceListenerAdapter<Boolean>() {
                @Override
                public void onError(CloudServiceException e) {
                    activity.hideProgress();
                    activity.showErrorToast();
                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    if(aBoolean) {
                        activity.hideProgress();
                        Toast.makeText(activity, TranslationRegistry.translate("settings.security.delete_history.success"), Toast.LENGTH_SHORT).show();
                    } else {
                        onError(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            activity.hideProgress();
            activity.showErrorToast();
        }
    }
}
