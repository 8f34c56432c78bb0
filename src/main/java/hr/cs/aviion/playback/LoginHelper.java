/*
 * Drives sign-in and sign-out for the app. LoginTask runs runLogin on a background thread.
 * runLogin stores the device unique ID, swaps in the customer fetched by credentials and calls
 * performLogin. performLogin checks the status with checkLoginStatus and, on ALL_OK_LOGIN, calls
 * syncCustomerData to fill the shared singletons (AppConfig, TranslationRegistry, ChannelManager,
 * SubscriptionHelper, Customer) from the backend. showLoginError turns a resulting status into a
 * dialog. logout tears the same state down: downloads, offline assets, social sessions, playback,
 * casting, core preferences and notifications. The loading methods block on execute() calls, so
 * they must run off the UI thread.
 */
package hr.cs.aviion.playback;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadServiceBinder;
import com.facebook.login.LoginManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.twitter.sdk.android.core.TwitterCore;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.cast.CastMediaConverter;
import hr.cs.aviion.cast.CastPlayer;
import hr.cs.aviion.channelaction.SessionAuthorizer;
import hr.cs.aviion.common.exceptions.WrongDateException;
import hr.cs.aviion.common.login.LoginResultHandler;
import hr.cs.aviion.common.login.LoginResultStatus;
import hr.cs.aviion.core.async.ApiGateway;
import hr.cs.aviion.core.async.NetworkManager;
import hr.cs.aviion.core.async.RetrofitClient;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.async.skin.LocalizationTask;
import hr.cs.aviion.core.async.skin.SkinDownloadTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DeviceHelper;
import hr.cs.aviion.core.helper.SubscriptionHelper;
import hr.cs.aviion.core.model.AccessToken;
import hr.cs.aviion.core.model.ChannelCategory;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.core.model.ContentRating;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.CustomerWcag;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.core.model.Language;
import hr.cs.aviion.core.model.LocalizationResult;
import hr.cs.aviion.core.model.Nation;
import hr.cs.aviion.core.model.Profile;
import hr.cs.aviion.core.model.RootWrapperReduced;
import hr.cs.aviion.core.model.Skin;
import hr.cs.aviion.core.model.Subscription;
import hr.cs.aviion.core.model.UGCCategory;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.VideoStoreItemsResult;
import hr.cs.aviion.core.model.generic.OpenIdProvider;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.epg.EpgLoader;
import hr.cs.aviion.e.log.CrashReporter;
import hr.cs.aviion.session.playback.PlaybackSession;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.tv.promo.TvPromoService;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.offline.ActivityOfflineCatalogue;
import hr.hajduk.tv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * This class contains various login logic - functions and objects that are common to several
 * different Activities that handle login.
 */
public class LoginHelper {

    /**
     * Home screen items from the last login whose listener was a LoginResultHandler. runLogin
     * replaces the whole list, so it holds null if that fetch returned null, and every caller
     * shares this one static reference.
     */
    public static ArrayList<HomeItem> homeItems = new ArrayList<HomeItem>();


    /**
     * Checks whether the customer can login into the app.
     *
     * @return LoginResultStatus status is one of the following types: LoginResultStatus.ALL_OK_LOGIN
     * - Customer can be logged in to the app. LoginResultStatus.CUSTOMER_MUST_UPGRADE_APP - Customer must upgrade application.
     * LoginResultStatus.TRIAL_EXPIRED - Can not login because of customer trial expire date
     * LoginResultStatus.DEMO_EXPIRED - Can not login because of customer demo expire date
     * LoginResultStatus.CUSTOMER_NOT_LOGGED - Customer is not logged in.
     * LoginResultStatus.WRONG_DATE - Wrong date in device.
     */
    public static LoginResultStatus checkLoginStatus() {
        // The checks run in a fixed priority and return early. A missing reference ID wins over
        // everything, so a logged-out customer is never reported as needing an upgrade or having
        // an expired trial. WRONG_DATE is only reached when every account check has passed.
        if (StringUtils.isEmpty(Customer.getInstance().getReferenceID()))
            return LoginResultStatus.CUSTOMER_NOT_LOGGED;

        // A blocked rating forces the upgrade status before any expiry check runs.
        if (AppConfig.isRatingBlocked())
            return LoginResultStatus.CUSTOMER_MUST_UPGRADE_APP;

        if (isTrialExpired())
            return LoginResultStatus.TRIAL_EXPIRED;

        if (isDemoExpired())
            return LoginResultStatus.DEMO_EXPIRED;

        /*
         * Check if the date in device is valid
         */
        if (!isDateValid()) {
            return LoginResultStatus.WRONG_DATE;
        }

        return LoginResultStatus.ALL_OK_LOGIN;
    }

    /**
     * Returns false for non-demo customers without reading the expiration date. For demo customers
     * that date must be non-null, and only a time strictly before now counts as expired, so
     * expiring exactly now does not.
     */
    private static Boolean isDemoExpired() {
        if (!Customer.getInstance().getDemo())
            return false;

        // check if the demo ended
        return Customer.getInstance().getDemoAccountExpirationDate().before(new Date());
    }

    /**
     * Load settings for the customer.
     *
     * @param context context instance.
     * @param api     backend service API
     * @return true if successful.
     */
    public static boolean applyCustomerSettings(Context context, ApiGateway api) {
        Resources resources = context.getResources();

        // get customer Setting info
        AppConfig.setSettings((HashMap<String, String>) api.fetchAnonymousSettings().execute());
        // The logged-in flag is taken from the anonymous-mode entry of the settings map loaded
        // just above, so it depends on setSettings running first. It defaults to false when the
        // key is absent.
        AppConfig.setLoggedIn(AppConfig.getBooleanSetting(resources.getString(R.string.settings_anonymous_mode), false));

        // load available open id providers, if any
        if (AppConfig.getBooleanSetting(resources.getString(R.string.settings_open_id_login_enabled), false)) {
            // Providers are requested only when the settings enable open ID login. A null response
            // becomes an empty list, while a disabled setting leaves whatever providers AppConfig
            // already held.
            ArrayList<OpenIdProvider> providers = (ArrayList<OpenIdProvider>) api.fetchOpenIdProviders().execute();
            AppConfig.setOpenIdProviders(providers == null ? new ArrayList<OpenIdProvider>() : providers);
        }

        // get possible languages and nations
        TranslationRegistry.getInstance().setLanguages((List<Language>) api.fetchLanguages().execute());

        // Unlike the languages call above, a null nations response is replaced by an empty list.
        ArrayList<Nation> nations = (ArrayList<Nation>) api.fetchNations().execute();
        TranslationRegistry.getInstance().setNations(nations == null ? new ArrayList<Nation>() : nations);

        // There is no false path. Failures can only appear as the null results handled above or as
        // whatever the calls throw.
        return true;
    }

    /**
     * A customer with no trial end date never counts as expired. Otherwise the trial is over once
     * its end lies strictly before the current time.
     */
    private static Boolean isTrialExpired() {
        if (Customer.getInstance().getTrialEnd() == null)
            return false;

        // check if the trial is over
        return Customer.getInstance().getTrialEnd().before(new Date());
    }

    /**
     * Download skin for customer.
     *
     * @param context context instance.
     * @return true if successful.
     */
    public static boolean loadSkin(Context context, ApiGateway api) {
        // get skin info
        SkinDownloadTask skinDownloadTask = new SkinDownloadTask(context, api);
        // SkinDownloadTask signals failure with null, which is reported as false and leaves the
        // previously set skin in AppConfig.
        Skin skin = skinDownloadTask.loadSkin();
        if (skin == null)
            return false;
        AppConfig.setSkin(skin);
        return true;
    }

    /**
     * Downloads and stores customer data.
     *
     * @param context context instance
     * @param api     backend service API
     * @return true if successful
     * @throws Exception
     */
    public static boolean syncCustomerData(Context context, ApiGateway api) throws Exception {
        // Authentication and the UGC category request at the end go through this freshly built
        // client. Every other request in the sync uses the passed api.
        NetworkManager networkManager = RetrofitClient.createServiceFreshForUrl(NetworkManager.class, 1);
        ApiGateway apiGateway = new ApiGateway(networkManager);

        AccessToken customerToken = (AccessToken) apiGateway.authenticateCustomer(Customer.getInstance()).execute();

        // The token is stored only when authentication returns one. The UGC request reads it back
        // from preferences, so without a new token it uses the previously stored one, or an empty
        // string.
        if (customerToken != null) {
            storeAccessToken(customerToken.getToken(), context);
        }

        // get language settings from remote
        Language language = new Language("", Customer.getInstance().getLanguageExternalID(), Customer.getInstance().getLanguageCode());

        // if the currently loaded language and the currently needed language are different
        if (TranslationRegistry.getInstance().getCurrentLanguage() == null || !StringUtils.equals(language.getLanguageReferenceID(), TranslationRegistry.getInstance().getCurrentLanguage().getLanguageReferenceID())) {
            // A reload happens only when no language is loaded yet or its reference ID differs
            // from the customer's. A null result aborts the sync with false before settings,
            // channels or subscriptions are touched, and performLogin turns that into
            // UNKNOWN_ERROR.
            LocalizationResult localizationResult = new LocalizationTask(context, api, language).load();
            if (localizationResult == null) {
                return false;
            } else {
                TranslationRegistry.getInstance().setProperties(localizationResult.getProperties());
                TranslationRegistry.getInstance().setCurrentLanguage(localizationResult.getLanguage());
            }
        }

        // get customerSettings from crm
        HashMap<String, String> crmSettings = (HashMap<String, String>) api.fetchSettingsByKeys(context.getResources().getStringArray(R.array.operator_settings_list)).execute();


        // A null response keeps the settings already in AppConfig instead of clearing them.
        if (crmSettings != null)
            AppConfig.setSettings(crmSettings);

        // get content rating
        ArrayList<ContentRating> crList = (ArrayList<ContentRating>) api.fetchContentRating().execute();
        if (crList != null) {
            // The loop leaves ADULT_CONTENT_RATING_VALUE at the highest value in the list. For
            // values 7, 12, 18, 15 it is set at 7, 12 and 18, and stays 18. If every value is zero
            // or below, the static field keeps its previous value.
            int maxcr = 0;
            for (ContentRating cr : crList) {
                if (maxcr < cr.getValue()) {
                    maxcr = cr.getValue();
                    // set the adult content
                    ContentRating.ADULT_CONTENT_RATING_VALUE = cr.getValue();
                }
            }
            AppConfig.setContentRatings(crList);

        } else {
            AppConfig.setContentRatings(new ArrayList<ContentRating>());

        }

        // get profiles
        ArrayList<Profile> profiles = (ArrayList<Profile>) api.fetchProfile().execute();
        if (profiles != null) {
            if (profiles.size() > 0) {
                // Ratings are parsed as decimal integers, so a non-numeric rating throws
                // NumberFormatException out of the sync. Each rating at or below the running
                // minimum lowers it and is passed to setMaxProfiles. With an adult value of 18 and
                // profiles 18, 12, 16, the calls pass 18 and then 12. If every rating exceeds the
                // adult value, setMaxProfiles is not called.
                int minPr = ContentRating.ADULT_CONTENT_RATING_VALUE;
                for (Profile p : profiles) {
                    if (Integer.parseInt(p.getContentRating()) <= minPr) {
                        minPr = Integer.parseInt(p.getContentRating());
                        AppConfig.setMaxProfiles(minPr);
                    }
                }
            } else
                AppConfig.setMaxProfiles(0);
            AppConfig.setProfiles(profiles);

        } else {
            AppConfig.setProfiles(new ArrayList<Profile>());

        }

        // get subscriptions
        String did = DeviceHelper.getDeviceId(context);
        // Subscriptions are requested for this device's ID. A null result becomes an empty list,
        // as for the video store items below.
        ArrayList<Subscription> slist = (ArrayList<Subscription>) api.fetchSubscription(did).execute();
        SubscriptionHelper.getInstance().setSubscriptions(slist == null ? new ArrayList<Subscription>() : slist);

        ArrayList<VideoStoreItem> itemList = (ArrayList<VideoStoreItem>) api.fetchVideoStoreItem().execute();
        SubscriptionHelper.getInstance().setVideoStoreItems(itemList == null ? new ArrayList<VideoStoreItem>() : itemList);

        // load channels
        ChannelManager.getInstance().clearChannels();
        // Channels and loaded days are cleared before the load, so if the EPG load fails the
        // channel list stays empty instead of keeping the previous data.
        ChannelManager.getInstance().clearLoadedDays();
        EpgLoader epgLoader = new EpgLoader(context, api);

        RootWrapperReduced rootWrapper = epgLoader.load();
        // Only a complete wrapper with a non-null result updates the refresh time and the
        // channels, and records today as a loaded day.
        if (rootWrapper != null && rootWrapper.response != null && rootWrapper.response.getResult() != null) {
            // remember last time for refresh channels
            ChannelManager.getInstance().setLastRefreshTime(System.currentTimeMillis());

            ChannelManager.getInstance().setChannels(rootWrapper.response.getResult());
            ChannelManager.getInstance().addLoadedDay(new Date());
        }

        // get channel categories
        ArrayList<ChannelCategory> categories = (ArrayList<ChannelCategory>) api.fetchChannelCategories().execute();
        // A null category response keeps the categories already held by ChannelManager.
        if (categories != null)
            ChannelManager.getInstance().setCategories(categories);

        // get favourite lists
        ArrayList<ChannelFavouriteList> favouriteLists = (ArrayList<ChannelFavouriteList>) api.fetchChannelFavourites().execute();

        // process favourite lists
        ChannelManager.getInstance().setFavouriteLists(
                context,
                favouriteLists == null ? new ArrayList<ChannelFavouriteList>() : favouriteLists,
                null,
                true);


        // The messaging token saved under notification_token_key is sent to the backend only when
        // present and non-empty.
        String firebaseToken = PreferenceManager.getDefaultSharedPreferences(context).getString("notification_token_key", null);
        // store token to core
        if (StringUtils.isNotEmpty(firebaseToken))
            api.isCatalogItemValid(firebaseToken).execute();


        // Promo content is fetched only on the two TV device types running API 21 or newer. It is
        // handed to TvPromoService as a parcelable list extra under promo_extra.
        if (AppConfig.getDeviceType().equals(AppConfig.tvType) || AppConfig.getDeviceType().equals(AppConfig.fireTvType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // quering for promo items
                VideoStoreItemsResult result = api.fetchPromoContent().execute();
                if (result != null && result.getVideoStoreItems() != null) {
                    Intent promoIntent = new Intent(context, TvPromoService.class);
                    promoIntent.putParcelableArrayListExtra("promo_extra",
                            result.getVideoStoreItems());
                    context.startService(promoIntent);
                }
            }

        }

        ArrayList<CustomerWcag> wcag_settings = (ArrayList<CustomerWcag>) api.fetchCustomerWcag().execute();
        // A null or empty list leaves the customer's previous accessibility settings in place.
        if (wcag_settings != null && !wcag_settings.isEmpty()) {
            Customer.getInstance().setCustomerWcags(wcag_settings);
        }

        // This call authenticates with the token stored earlier in this method, so it must stay
        // after storeAccessToken.
        ArrayList<UGCCategory> ugcCategories =
                (ArrayList<UGCCategory>) apiGateway.fetchUgcCategories().executeWithClient(LoginHelper.getAccessToken(context));

        if (ugcCategories != null) {
            Customer.getInstance().setUgcCategories(ugcCategories);
        }


        return true;
    }

    /**
     * Downloads and stores default language.
     *
     * @param context context instance
     * @return true if successful
     * @throws Exception
     */
    public static boolean loadDefaultLocalization(Context context, ApiGateway api) throws Exception {
        // With condition true, resolveLanguage skips the registry lookup, so the device locale is
        // never matched. The result is the customer's language if both its ID and code are set,
        // otherwise the packaged default.
        Language language = resolveLanguage(Locale.getDefault().getLanguage(), context.getResources(), true);
        LocalizationTask localizationTask = new LocalizationTask(context, api, language);
        LocalizationResult localizationResult = localizationTask.load();
        // On a null result the registry is left unchanged and false is returned.
        if (localizationResult != null) {
            TranslationRegistry.getInstance().setProperties(localizationResult.getProperties());
            TranslationRegistry.getInstance().setCurrentLanguage(localizationResult.getLanguage());
            return true;
        }
        return false;
    }

    /**
     * Show dialog with error message, if the status is an error.
     *
     * @param loginResultStatus LoginResultStatus status
     * @param finishOnError     true if the activity should be finished on error, false otherwise
     */
    public static void showLoginError(final BaseActivity activity, LoginResultStatus loginResultStatus,
                                      final boolean finishOnError) {
        String message = null;
        DialogInterface.OnClickListener onClickListener = null;
        // Read once here. Only TRIAL_EXPIRED uses this flag; WRONG_DATE checks the registry again
        // for its button. The other translated messages call the registry without a packaged
        // fallback.
        boolean translationRegistryAvailable = TranslationRegistry.isInitialized();

        // Offline catalogue screens, and players playing an offline source, get no dialog at
        // all.
        if (activity instanceof ActivityOfflineCatalogue) {
            return;
        }
        if (activity instanceof PlayerActivity && ((PlayerActivity) activity).hasOfflineSource()) {
            return;
        }
        // Cases that only set a message go on to the shared dialog at the end with no click
        // listener. WRONG_DATE and CUSTOMER_MUST_UPGRADE_APP build their own non-cancelable
        // dialogs and return early.
        switch (loginResultStatus) {

            case ALL_OK_LOGIN:
                return;
            case NETWORK_UNAVAILABLE: {
                message = activity.getString(R.string.noInternetConnection);
                // A missing network always finishes the activity on dismiss, whereas UNKNOWN_ERROR
                // finishes only when finishOnError is set.
                onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                };
            }
            break;

            case UNKNOWN_ERROR: {
                message = activity.getString(R.string.serviceNotAvailableErrorMessage);
                onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnError)
                            activity.finish();
                    }
                };
            }
            break;

            case DEMO_EXPIRED:
                message = TranslationRegistry.translate("demo.trial_ended.message");
                // An expired demo always closes the activity when dismissed, regardless of
                // finishOnError.
                onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                };
                break;
            case CUSTOMER_TRIAL_EXPIRED:
                message = TranslationRegistry.translate("login.error.customer_trial_expired");
                break;
            case TRIAL_EXPIRED:
                message = translationRegistryAvailable ? TranslationRegistry.translate("login.error.trial_expired.message") :
                        activity.getString(R.string.trialPeriodExpiredMessage);
                break;
            case WRONG_DATA:
                message = TranslationRegistry.translate("login.error.wrong_data.message");
                break;
            case DEVICE_NOT_SUPPORTED:
                message = TranslationRegistry.translate("login.error.device.message");
                break;
            case NO_LICENCES:
                message = TranslationRegistry.translate("login.error.device_slots_full");
                break;
            case EMAIL_EXISTS:
                message = TranslationRegistry.translate("register.error.email_exists");
                break;
            case EMAIL_NOT_VERIFIED:
                message = TranslationRegistry.translate("login.error.email_not_verified.message");
                break;
            case ACCOUNT_NOT_ACTIVATED:
                message = TranslationRegistry.translate("login.error.account_not_activated");
                break;
            case ALL_LICENCES_USED:
                message = TranslationRegistry.translate("register.error.all_licences_used");
                break;
            case INVALID_ARGUMENTS:
                message = TranslationRegistry.translate("register.error.invalid_arguments");
                break;
            case DEACTIVATED_DEVICE:
                message = TranslationRegistry.translate("login.error.device_inactive");
                break;
            case LOGIN_PIN_HAS_EXPIRED:
                message = TranslationRegistry.translate("login.pin.error_expired");
                break;
            case LOGIN_PIN_NOT_FOUND:
                message = TranslationRegistry.translate("login.pin.error_invalid");
                break;

            case WRONG_DATE:
                String msg = TranslationRegistry.translate("login.error.wrong_date");

                ThemedAlertBuilder alert = new ThemedAlertBuilder(activity);
                alert.setSolidBackground();
                alert.setMessage(msg);
                String okButton = TranslationRegistry.isInitialized() ?
                        TranslationRegistry.translate("common.button.ok") :
                        activity.getString(R.string.okButton);
                alert.setNeutralButton(okButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity also closes the activities below this one in the task, so
                        // the user cannot continue with a wrong device clock.
                        activity.finishAffinity();
                    }
                });
                alert.setCancelable(false);

                // The dialog is shown only on a live activity. In a player, the playback
                // controller is stopped first so media does not keep playing behind the blocking
                // dialog.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    if (activity instanceof PlayerActivity) { // Stop playback first
                        if (((PlayerActivity) activity).getPlaybackController() != null)
                            ((PlayerActivity) activity).getPlaybackController().stop();
                    }
                    alert.show();
                }

                return;

            case CUSTOMER_MUST_UPGRADE_APP:
                msg = TranslationRegistry.translate("error.critical_update.message");

                alert = new ThemedAlertBuilder(activity);
                alert.setMessage(msg);

                alert.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.setResult(Activity.RESULT_CANCELED);
                        // Cancel reports RESULT_CANCELED to the caller and closes the task, so the
                        // app cannot be used without updating.
                        activity.finishAffinity();
                    }
                });

                alert.setPositiveButton(TranslationRegistry.translate("error.critical_update.button"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // The store app's market URI is tried first. When no activity can
                            // handle it, the same listing opens through a web URL instead.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hr.hajduk.tv")));
                        } catch (ActivityNotFoundException ignored) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=hr.hajduk.tv")));
                        }
                    }
                });

                alert.setCancelable(false);
                alert.show();
                return;

            default:
                break;
        }

        // Skips showing when the activity already reports a visible dialog, so repeated errors do
        // not stack dialogs.
        if (!activity.dialogShowing) {
            activity.showMessageDialog(null, message, onClickListener);
        }
    }

    /**
     * Return true if the difference between the stored last update time and the current date
     * is at most 120 seconds.
     * <p>
     * NOTE: if the date is not valid, the exception is reported.
     *
     * @return true if the date is valid
     */
    public static boolean isDateValid() {
        // Both times are epoch milliseconds. A missing last update counts as epoch zero, which
        // makes the difference huge and the check fail.
        long currentDate = new Date().getTime();

        long lastUpdate;
        if (AppConfig.getLastUpdate() != null) {
            lastUpdate = AppConfig.getLastUpdate().getTime();
        } else {
            lastUpdate = 0;
        }

        long differenceSeconds = 0;
        // The absolute difference is used, so a clock ahead of or behind the stored time is
        // treated alike. Integer division truncates, so 120999 ms counts as 120 s and passes.
        if (currentDate >= lastUpdate) {
            differenceSeconds = (currentDate - lastUpdate) / 1000;
        } else {
            differenceSeconds = (lastUpdate - currentDate) / 1000;
        }

        // Example: a last update of 10:00:00 and a current time of 10:01:30 give 90 s and pass. A
        // current time of 09:57:00 gives 180 s and fails, and the failure is reported with all
        // three values.
        if (differenceSeconds <= 120) {
            return true;
        } else {
            CrashReporter.recordException(new WrongDateException(currentDate,
                    lastUpdate, differenceSeconds));
            return false;
        }
    }

    /**
     * Resolution order: first the customer's own language when both its ID and code are set, then
     * the first registry language whose code equals languageCode (only when condition is false),
     * then the packaged default.
     */
    private static Language resolveLanguage(String languageCode, Resources resources, boolean condition) {
        // if the language code and id is already loaded into the customer object, return that language
        if (StringUtils.isNotEmpty(Customer.getInstance().getLanguageExternalID())
                && StringUtils.isNotEmpty(Customer.getInstance().getLanguageCode())) {
            return new Language("", Customer.getInstance().getLanguageExternalID(), Customer.getInstance().getLanguageCode());
        }

        // if languages have already been loaded and condition is false, try to resolve language code and return it
        if (TranslationRegistry.getInstance().getLanguages() != null && !condition) {
            for (Language language : TranslationRegistry.getInstance().getLanguages()) {
                if (language.getLanguageCode() != null && language.getLanguageCode().equals(languageCode))
                    return language;
            }
        }

        // else return default localization
        return new Language(resources.getString(R.string.defaultLocalizationName),
                resources.getString(R.string.defaultLocalizationId),
                resources.getString(R.string.defaultLocalizationCode));

    }

    /**
     * Tries to log in with given user name and password and calls the {@code loginResultStatusCatcher} callback when done.
     *
     * @param activity                 login activity
     * @param userName                 user name
     * @param password                 password
     * @param loginResultStatusCatcher callback to call when done
     * @return true if login was attempted (and returns asynchronously), false if it simply returns false
     */
    public static boolean login(BaseActivity activity, CharSequence userName,
                                CharSequence password, boolean rememberMe,
                                final ServiceListener<LoginResultStatus> loginResultStatusCatcher) {

        // Null or empty credentials show an error dialog and return false without starting a
        // request or storing the remember-me choice.
        if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
            activity.showMessageDialog(
                    TranslationRegistry.translate("error.general.title"),
                    TranslationRegistry.translate("login.error.enter_data.message"));
            return false;
        }

        activity.showProgress();

        // store the remember me setting
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // The remember-me choice is saved before the request starts, so it is kept even if the
        // login later fails.
        pref.edit().putBoolean("remember_me_pref", rememberMe)
                .apply();

        // The task runs asynchronously, so this method returns before login finishes. Its result
        // reaches loginResultStatusCatcher through onPostExecute.
        LoginTask loginTask = new LoginTask(activity.getApi(), activity, userName.toString(),
                password.toString(), loginResultStatusCatcher);

        // populate the unique ID preference, if there is none
        loginTask.execute();

        return true;
    }

    /**
     * Calls {@code logout()} and starts an Avtivity and finishes the current activity
     *
     * @param activity current activity
     * @param toStart  Class of the Activity to start
     */
    public static void logoutAndOpen(BaseActivity activity, Class toStart) {
        // The device deletion is only enqueued, so it runs asynchronously while logout clears
        // local state right after.
        activity.getApi().deleteDeviceInstance().enqueue();
        logout(activity);
        Intent intent = new Intent(activity, toStart);
        // The new screen is started before finishAffinity closes the current activity and those
        // below it in the task.
        activity.startActivity(intent);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finishAffinity();
    }

    /**
     * Clears preferences and user data in app
     *
     * @param activity
     */
    private static void clearUserData(BaseActivity activity) {
        // delete all downloads
        if (DownloadHelper.isSupported()) {
            // Downloads can only be removed through the application's download binder; when it is
            // null they are left in place. An IOException ends the loop, so downloads after the
            // failing one remain.
            DownloadServiceBinder binder = ((AviionApplication) activity.getApplication()).getDownloadBinder();
            if (binder != null) {
                try {
                    for (Download d : binder.getDownloads()) {
                        binder.removeDownload(d.getId());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // reset (audio/subtitles) language setting
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Putting null removes these keys, which resets the audio and subtitle language choices.
        prefs.edit().putString(activity.getResources().getString(R.string.pref_languages_audio), null).apply();
        prefs.edit().putString(activity.getResources().getString(R.string.pref_languages_subtitles), null).apply();
        // Offline asset records are deleted from the local database whether or not the downloads
        // themselves could be removed.
        AviionDb.getInstance(activity).offlineAssetDao().deleteAll();
    }


    /**
     * The steps run in order: user data is cleared first, then the messaging topic, social
     * sessions and playback are stopped, and the core preferences are cleared near the end. The
     * cast stop is posted to the UI thread, so it may run after this method returns.
     */
    public static void logout(final BaseActivity activity) {

        clearUserData(activity);


        // firebase
        FirebaseMessaging.getInstance().unsubscribeFromTopic("android");

        // facebook logout
        LoginManager.getInstance().logOut();

        // clear session cookies and twitter logout
        try {
            // Both calls share one try block, so an IllegalStateException from the cookie manager
            // also skips clearing the Twitter session.
            CookieManager.getInstance().removeSessionCookie();
            TwitterCore.getInstance().getSessionManager().clearActiveSession();
        } catch (IllegalStateException ignored) {
        }

        PlaybackSession.stop();

        // chromecast
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new CastPlayer is built here only to issue stop through the shared CastManager
                // instance.
                CastPlayer loadCastPlayer = new CastPlayer(activity, CastManager.getInstance(),
                        new CastMediaConverter(), new SessionAuthorizer(activity));
                loadCastPlayer.stop();

            }
        });

        // clearing prefs
        AppConfig.getCoreSharedPreferences(activity).edit().clear().apply();

        // clear all notifications on logout
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

    }

    /**
     * Try to fetch and store the unique ID of the device, if it is not already stored.
     *
     * @param context  context instance
     * @param api      backend service API
     * @param account  user name
     * @param regToken password
     */
    public static void fetchAndStoreUniqueId(Context context, ApiGateway api, String account, String regToken) {
        // if the unique id is not yet set, set it
        if (StringUtils.isEmpty(AppConfig.getSessionToken())) {
            // The unique ID is requested only while no session token is set, so later logins reuse
            // the stored one. The fetched value is stored as returned.
            storeUniqueId(context, api.fetchDeviceUniqueIdentifier(account, regToken).execute());
        }
    }

    /**
     * Store the unique ID of the device.
     * The current unique id is accessible from {@link AppConfig#getSessionToken()}.
     *
     * @param context  context instance
     * @param uniqueId unique id
     */
    public static void storeUniqueId(Context context, String uniqueId) {
        // The ID is kept both in memory and in default preferences under unique_id_key, and this
        // method updates both copies together.
        AppConfig.setSessionToken(uniqueId);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("unique_id_key", uniqueId).apply();
    }

    /**
     * Perform login processing with given api. Method should be called from a non-UI thread.
     *
     * @param context context instance
     * @param api     backend service API
     * @return the login result status
     */
    public static LoginResultStatus performLogin(Context context, ApiGateway api) throws Exception {
        // Customer.getInstance() must already hold the customer being checked; runLogin sets it
        // before calling.
        LoginResultStatus loginResultStatus = LoginHelper.checkLoginStatus();

        // check if it is first login after register or was changed language
        if (loginResultStatus == LoginResultStatus.ALL_OK_LOGIN) {
            // Localization is reloaded only for non-anonymous customers whose language differs
            // from the loaded one. A null result is ignored here, unlike in syncCustomerData.
            if (TranslationRegistry.getInstance().getCurrentLanguage() != null &&
                    !TranslationRegistry.getInstance().getCurrentLanguage().getLanguageReferenceID().
                            equals(Customer.getInstance().getLanguageExternalID())
                    && !Customer.getInstance().getAnonymous()) {
                // get language settings from remote
                Language language = new Language("",
                        Customer.getInstance().getLanguageExternalID(),
                        Customer.getInstance().getLanguageCode());

                LocalizationResult localizationResult = new LocalizationTask(context, api, language).load();
                if (localizationResult != null) {
                    TranslationRegistry.getInstance().setProperties(localizationResult.getProperties());
                    TranslationRegistry.getInstance().setCurrentLanguage(localizationResult.getLanguage());
                }
            }
            // A false sync becomes UNKNOWN_ERROR, while exceptions from the sync pass on to the
            // caller. The device name, the capitalized brand plus the model, is sent only after a
            // successful sync.
            if (LoginHelper.syncCustomerData(context, api)) {
                // store device brand and model
                api.setDeviceName(StringUtils.capitalize(android.os.Build.BRAND)
                        + " " + android.os.Build.MODEL).execute();
            } else {
                loginResultStatus = LoginResultStatus.UNKNOWN_ERROR;
            }

        } else if (loginResultStatus == LoginResultStatus.CUSTOMER_NOT_LOGGED) {
            // When the customer is not logged in, the operator reference ID is read as a login
            // error code to choose a more specific status.
            loginResultStatus = LoginResultStatus.getForLoginErrorCode(
                    Customer.getInstance().getOperatorReferenceID());
        }

        return loginResultStatus;
    }

    /**
     * Written asynchronously with apply. getAccessToken returns an empty string until a token has
     * been stored.
     */
    public static void storeAccessToken(String token, Context context) {

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("access_token_pref", token)
                .apply();

    }

    public static String getAccessToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("access_token_pref", "");
    }

    /**
     * Internal class for performing login on a non-UI thread.
     */
    public static class LoginTask extends AsyncTask<Void, Void, LoginResultStatus> {
        private ApiGateway service;
        /**
         * Must be a BaseActivity when the listener is a LoginResultHandler, because runLogin casts
         * it to fetch the home items.
         */
        private Context context;
        private final String username;
        private final String password;
        private ServiceListener<LoginResultStatus> listener;

        public LoginTask(ApiGateway service, Context context, String username, String password,
                         ServiceListener<LoginResultStatus> listener) {
            this.service = service;
            this.context = context;
            this.username = username;
            this.password = password;
            this.listener = listener;
        }

        /**
         * Runs on the background thread. The customer singleton is replaced before performLogin
         * and put back only when the status is not ALL_OK_LOGIN.
         */
        public LoginResultStatus runLogin() throws Exception {
            LoginHelper.fetchAndStoreUniqueId(context, service, username, password);

            // get home items
            if (listener instanceof LoginResultHandler) {
                ArrayList<HomeItem> itms
                        = (ArrayList<HomeItem>) ((BaseActivity) context).getApi().fetchHomeItemList().execute();
                LoginHelper.homeItems = itms;
            }

            Customer oldCustomer = Customer.getInstance();
            Customer newCustomer = (Customer) service.fetchCustomerByCredentials(username, password, DeviceHelper.getDeviceId(context)).execute();
            Customer.setInstance(newCustomer);

            LoginResultStatus loginResultStatus = LoginHelper.performLogin(context, service);
            // The previous customer is restored on any non-OK status, so a failed attempt does not
            // leave the new customer active.
            if (loginResultStatus != LoginResultStatus.ALL_OK_LOGIN) {
                Customer.setInstance(oldCustomer);
            }

            // The clock check runs again after login and overrides any status, including
            // ALL_OK_LOGIN, so the caller receives WRONG_DATE.
            if (!LoginHelper.isDateValid()) {
                loginResultStatus = LoginResultStatus.WRONG_DATE;
            }

            return loginResultStatus;
        }

        @Override
        protected LoginResultStatus doInBackground(Void... voids) {
            try {
                // Any exception is printed and turned into a null result, which onPostExecute
                // reports to the listener as an error.
                return runLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(LoginResultStatus result) {
            super.onPostExecute(result);
            // Runs on the UI thread, so the listener can update views directly.
            if (result != null) {
                listener.onSuccess(result);
            } else {
                listener.onError(new CloudServiceException(new Exception("result is null")));
            }
        }
    }


}
