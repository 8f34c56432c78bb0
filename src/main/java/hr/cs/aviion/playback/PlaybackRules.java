/*
 * Static checks that run before playback, recording and PIN prompts. The public can* methods join
 * private checks with &&, so evaluation stops at the first failing check. Many checks also show a
 * warning, login or settings dialog on the activity, so they are not side-effect-free predicates.
 * Entitlements come from the Customer singleton and the subscriptions in SubscriptionHelper.
 * Content ratings are looked up by name in AppConfig and compared with RatingTracker, which keeps
 * the last tracked rating and its timestamp. The rating-check helpers choose between showing a PIN
 * dialog locally and sending a PIN request through the activity's client.
 */
package hr.cs.aviion.playback;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.view.View;

import androidx.preference.PreferenceManager;

import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.SubscriptionHelper;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.ContentRating;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.Subscription;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.common.RatingTracker;
import hr.cs.aviion.ui.settings.SettingsActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * This class contains static functions for rules related to playback.
 */
public final class PlaybackRules {

    /**
     * The PIN dialog is shown locally only when the rating is found, restricted and allowed. In
     * every other case a PIN request carrying the current tracked rating goes through the
     * activity's client. A null listener does nothing.
     */
    public static <T extends Parcelable> void playWithRatingCheck(String ratingName, T data, PinDialogFragment.PinAction action, BaseActivity listener) {
        if (listener != null) {
            ContentRating rating = findContentRating(ratingName);
            if (rating != null && isRatingRestricted(rating) && isRatingAllowed(rating)) {
                PinDialogFragment.newInstance(data, action, rating.getReferenceID()).show(listener.getDialogFragmentManager());
            } else {
                listener.getRadarClient().requestPin(new PinDialogFragment.PinRequest<>(data, action, RatingTracker.getRating()));
            }
        }
    }

    /**
     * Requires at least one profile and a rating whose numeric reference ID is at least the
     * maximum profile count, and the rating must be adult or have a positive value.
     * Integer.valueOf throws if the reference ID is not numeric.
     */
    private static boolean isRatingRestricted(ContentRating rating) {
        return AppConfig.getProfiles().size() > 0
                && rating != null
                && Integer.valueOf(rating.getReferenceID()) >= AppConfig.getMaxProfiles()
                && (isAdultRating(rating) || rating.getValue() > 0);
    }

    /**
     * True when the rating has a nonzero value and its numeric reference ID is above the tracked
     * rating; for example, tracked 12 and reference ID 16 gives true.
     */
    private static boolean isRatingAboveAge(ContentRating rating) {
        return rating != null && rating.getValue() != 0 && RatingTracker.getRating() < Integer.parseInt(rating.getReferenceID());
    }

    /**
     * An above-age rating returns true straight away. Otherwise, a tracked timestamp within the
     * last 600000 ms (ten minutes) returns false. An older timestamp clears the tracked rating and
     * returns true, and no timestamp at all returns true.
     */
    private static boolean isRatingAllowed(ContentRating rating) {
        if (isRatingAboveAge(rating)) {
            return true;
        }

        Date now = new Date();
        Date trackedDate = RatingTracker.getTimestamp();

        if (trackedDate != null) {
            long diff = now.getTime() - trackedDate.getTime();

            if (diff <= 10 * 60 * 1000) {
                return false;
            }
            // Resets the tracked rating once ten minutes have passed.
            RatingTracker.setRating(0);
        }
        return true;
    }

    public static boolean isRatingAllowedByName(String ratingName) {
        ContentRating rating = findContentRating(ratingName);
        return isRatingAllowed(rating);
    }

    public static boolean isRatingNameAdultAllowed(String name) {
        ContentRating rating = findContentRating(name);
        return isAdultRatingAllowed(rating);
    }

    private static void showNotAvailableWarning(BaseActivity listener) {
        listener.showMessageDialog(TranslationRegistry.translate("common.warning"), TranslationRegistry.translate("vod.error.not_available.title"));
    }

    private static void showNotSubscribedWarning(BaseActivity listener) {
        listener.showMessageDialog(TranslationRegistry.translate("common.warning"), TranslationRegistry.translate("player.disabled.not_subscribed"));
    }

    public static boolean isPlaybackPermitted(BaseActivity activity) {
        return checkWifiOnly(activity) && checkGeoblocking(activity);
    }

    /**
     * Linear search by exact name; returns null when AppConfig has no rating list or no name
     * matches.
     */
    private static ContentRating findContentRating(String ratingName) {
        List<ContentRating> ratings = AppConfig.getContentRatings();

        if (ratings != null) {
            for (ContentRating rating : ratings) {
                if (rating.getName().equals(ratingName)) {
                    return rating;
                }
            }
        }

        return null;
    }

    public static boolean isAdultRatingByName(String ratingName) {
        ContentRating rating = findContentRating(ratingName);
        return isAdultRating(rating);
    }

    /**
     * Both conditions must hold; a null rating fails the adult check.
     */
    public static boolean isAdultRatingAllowed(ContentRating rating) {
        return isAdultRating(rating)
                && isRatingAllowed(rating);
    }

    /**
     * The emission must not be null. It must be airing now, have a non-empty start-over file name
     * and have the start-over flag set.
     */
    public static boolean canStartOverEmission(Emission emission) {
        return ChannelManager.getInstance().isAiring(emission)
                && org.apache.commons.lang3.StringUtils.isNotEmpty(emission.getFileNameStartOver())
                && emission.getStartOver();
    }

    /**
     * The checks run in order: expiry, Wi-Fi, geoblocking, then access. Each can show its own
     * dialog, so the user sees only the dialog of the first check that fails.
     */
    public static boolean canPlayAsset(BaseActivity activity, Asset asset) {
        return isAssetNotExpired(activity, asset)
                && checkWifiOnly(activity)
                && checkGeoblocking(activity)
                && canAccessAsset(activity, asset);
    }

    public static boolean hasNpvrFlag(Emission emission) {
        return emission.getNpvr();
    }

    /**
     * Channel access is computed before the Wi-Fi and geoblocking checks, so its warning or login
     * dialog can appear along with theirs. A null emission skips the channel check and yields
     * false.
     */
    public static boolean canPlayEmissionOnChannel(BaseActivity activity, Emission emission) {
        boolean channelAllowed = emission != null && canAccessChannelById(activity, emission.getChannelReferenceID());
        return checkWifiOnly(activity) && checkGeoblocking(activity) && channelAllowed && checkRestartTv(activity);
    }

    /**
     * Same decision as playWithRatingCheck, but the two views are passed to whichever dialog or
     * PIN request is used.
     */
    public static <T extends Parcelable> void playWithRatingCheckAndViews(String ratingName, T data, PinDialogFragment.PinAction action,
                                                                          BaseActivity listener, View baseFrame, View blockView) {
        if (listener != null) {
            ContentRating rating = findContentRating(ratingName);
            if (rating != null && isRatingRestricted(rating) && isRatingAllowed(rating)) {
                PinDialogFragment dialog = PinDialogFragment.newInstance(data, action, rating.getReferenceID());
                dialog.setViews(baseFrame, blockView);
                dialog.show(listener.getDialogFragmentManager());
            } else {
                listener.getRadarClient().requestPin(new PinDialogFragment.PinRequest<>(data, action, baseFrame, blockView, RatingTracker.getRating()));
            }
        }
    }

    /**
     * An anonymous user gets the login dialog and false before the channel and NPVR checks run.
     */
    public static boolean canRecordEmission(BaseActivity activity, Emission emission) {
        return !checkAnonymousLogin(activity)
                && canAccessChannelById(activity, emission.getChannelReferenceID())
                && checkNpvrAccess(activity);
    }

    /**
     * Sorts items by the above-age test: restricted keeps above-age items and allowed keeps the
     * rest. Both true returns every item in order, and both false returns an empty list. Null or
     * empty input also gives an empty list.
     */
    public static ArrayList<VideoStoreItem> filterVideoStoreItemsByRating(ArrayList<VideoStoreItem> items, boolean restricted, boolean allowed) {
        ArrayList<VideoStoreItem> list = new ArrayList<>();

        if (items != null && items.size() > 0) {
            for (VideoStoreItem item : items) {
                boolean result = isRatingAboveAge(findContentRating(item.getContentRating()));
                if (result && restricted) {
                    list.add(item);
                } else if (!result && allowed) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    public static boolean isRatingRestrictedByName(String ratingName) {
        return isRatingRestricted(findContentRating(ratingName));
    }

    public static boolean isRatingAboveAge(String ratingName) {
        return isRatingAboveAge(findContentRating(ratingName));
    }

    /**
     * The emission must have ended before now, have a file name, and have an NPVR indicator of 2
     * or 3.
     */
    public static boolean isNpvrReady(Emission emission) {
        return emission.getTimeEnd() != null && emission.getTimeEnd().before(new Date())
                && org.apache.commons.lang3.StringUtils.isNotEmpty(emission.getFileName())
                && (emission.getNPVRIndicator() == 2 || emission.getNPVRIndicator() == 3);
    }

    /**
     * If the channel lookup returns null, the window check fails and the result is false.
     */
    public static boolean isHistoricEpgAvailable(Emission emission) {
        Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());
        return emission.getTimeEnd() != null && emission.getTimeEnd().before(new Date())
                && org.apache.commons.lang3.StringUtils.isNotEmpty(emission.getFileName())
                && emission.getHistoricEPG()
                && isWithinHistoricEpgWindow(emission, channel);
    }

    /**
     * Reads whether mobile data is connected or connecting and reads the Wi-Fi-only preference,
     * which defaults to false. When both are true, it shows a dialog offering the settings screen
     * and returns false.
     */
    private static boolean checkWifiOnly(BaseActivity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isOnMobile = info != null && info.isConnectedOrConnecting();
        boolean wifiOnly = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.pref_streaming_wifi_only), false);

        if (!activity.isFinishing() || !activity.isDestroyed()) {
            if (isOnMobile && wifiOnly) {
                ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
                builder.setMessage(TranslationRegistry.translate("error.wifi_only"));
                builder.setPositiveButton(TranslationRegistry.translate("common.goto_settings"),
                        (dialog, which) -> activity.startActivity(new Intent(activity, SettingsActivity.class)));
                builder.setNegativeButton(TranslationRegistry.translate("common.button.ok"), null);
                builder.show();

                return false;
            }
        }

        return true;
    }

    /**
     * Uses the same checks in the same order as canRecordEmission.
     */
    public static boolean canPlayRecordedEmission(BaseActivity activity, Emission emission) {
        return !checkAnonymousLogin(activity)
                && canAccessChannelById(activity, emission.getChannelReferenceID())
                && checkNpvrAccess(activity);
    }

    /**
     * Counts as adult only with more than one profile and a value at or above
     * ADULT_CONTENT_RATING_VALUE.
     */
    public static boolean isAdultRating(ContentRating rating) {
        return AppConfig.getProfiles() != null
                && AppConfig.getProfiles().size() > 1
                && rating != null
                && rating.getValue() >= ContentRating.ADULT_CONTENT_RATING_VALUE;
    }

    /**
     * Filters like filterVideoStoreItemsByRating, but null input returns null instead of an empty
     * list.
     */
    public static ArrayList<GenericItem> filterGenericItemsByRating(ArrayList<GenericItem> items, boolean restricted, boolean allowed) {
        ArrayList<GenericItem> list = new ArrayList<>();

        if (items != null) {
            if (!items.isEmpty()) {
                for (GenericItem item : items) {
                    boolean result = isRatingAboveAge(findContentRating(item.getContentRating()));
                    if (result && restricted) {
                        list.add(item);
                    } else if (!result && allowed) {
                        list.add(item);
                    }
                }
            }

            return list;
        } else {
            return null;
        }
    }

    public static boolean hasFileName(Asset asset) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(asset.getFileName());
    }

    /**
     * On refusal, anonymous users get the login dialog and everyone else gets the not-subscribed
     * warning.
     */
    public static boolean canAccessAsset(BaseActivity activity, Asset asset) {
        if (hasAssetAccess(asset)) {
            return true;
        }

        if (!checkAnonymousLogin(activity)) {
            showNotSubscribedWarning(activity);
        }

        return false;
    }

    /**
     * Order: Wi-Fi, geoblocking, channel subscription, historic hours from subscriptions, then the
     * window capped by the channel. Only the first failure shows its dialog.
     */
    public static boolean canPlayEmission(BaseActivity activity, Emission emission) {
        return checkWifiOnly(activity) && checkGeoblocking(activity)
                && canAccessChannelById(activity, emission.getChannelReferenceID())
                && hasHistoricAccess(activity, emission)
                && canAccessHistoricEmission(activity, emission);
    }

    /**
     * When geoblocking is on, the customer's play-by-rule flag decides the result, and false also
     * shows the geoblocked warning.
     */
    private static boolean checkGeoblocking(BaseActivity activity) {
        if (Customer.getInstance().getGeoblockingEnabled()) {
            boolean geoblockingEnabled = Customer.getInstance().getEnabledPlayByGeoblockingRule();
            if (!geoblockingEnabled) {
                activity.showMessageDialog(TranslationRegistry.translate("common.warning"),
                        TranslationRegistry.translate("player.disabled.geoblocked"));
            }
            return geoblockingEnabled;
        } else {
            return true;
        }
    }

    /**
     * Passes on the customer-wide restart flag or on any active subscription that has restart TV.
     */
    private static boolean checkRestartTv(BaseActivity activity) {
        if (Customer.getInstance().getRestartTVEnabled()) {
            return true;
        }

        for (Subscription subscription : SubscriptionHelper.getInstance().getSubscriptions()) {
            if (SubscriptionHelper.isActive(subscription) && subscription.getRestartTv()) {
                return true;
            }
        }

        if (!checkAnonymousLogin(activity)) {
            showNotSubscribedWarning(activity);
        }

        return false;
    }

    /**
     * Like canPlayEmissionOnChannel, channel access is checked first; a null channel yields false
     * without the channel dialog.
     */
    public static boolean canAccessChannel(BaseActivity activity, Channel channel) {
        boolean channelAllowed = channel != null && canAccessChannelById(activity, channel.getReferenceID());
        return checkWifiOnly(activity) && checkGeoblocking(activity) && channelAllowed;
    }

    /**
     * Returns true for anonymous customers and shows the login dialog. If the activity is both
     * finishing and destroyed, it returns false without showing any dialog.
     */
    public static boolean checkAnonymousLogin(BaseActivity activity) {
        if (Customer.getInstance().getAnonymous()) {
            if (activity.isFinishing() && activity.isActivityDestroyed()) {
                return false;
            }
            activity.showLoginDialog(TranslationRegistry.translate("anonymous.login.content.message"));
            return true;
        }

        return false;
    }

    /**
     * The channel ID must be a key in the app settings. Restart access counts any subscription
     * with restart TV, without the active check that checkRestartTv uses.
     */
    public static boolean canStartOverChannel(Emission emission, String channelId) {
        return AppConfig.getSettings() != null
                && emission != null
                && AppConfig.getSettings().containsKey(channelId)
                && ChannelManager.getInstance().isAiring(emission)
                && (Customer.getInstance().getRestartTVEnabled() || hasAnyRestartTvSubscription())
                && emission.getStartOver();
    }

    /**
     * Adds the customer's base hours to the hours of every active historic-EPG subscription; e.g.
     * 24 + 48 = 72. An emission that started 70 hours ago passes, and whole-hour truncation also
     * lets 72h59m pass.
     */
    public static boolean hasHistoricEpgAccess(Emission emission) {
        int allowedHours = Customer.getInstance().getHistoricEPGHours();

        for (Subscription subscription : SubscriptionHelper.getInstance().getSubscriptions()) {
            if (subscription.getHistoricEpg() && SubscriptionHelper.isActive(subscription)) {
                allowedHours += subscription.getHistoricEpgHours();
            }
        }

        return allowedHours > 0
                && emission.getTimeStart() != null
                && new Duration(emission.getTimeStart().getTime(), System.currentTimeMillis()).getStandardHours() <= allowedHours;
    }

    private static boolean hasAnyRestartTvSubscription() {
        for (Subscription subscription : SubscriptionHelper.getInstance().getSubscriptions()) {
            if (subscription.getRestartTv()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares whole elapsed hours against the channel's hours, with the limit inclusive.
     */
    public static boolean isWithinHistoricEpgWindow(Emission emission, Channel channel) {
        return channel != null
                && emission.getTimeStart() != null
                && new Duration(emission.getTimeStart().getTime(), System.currentTimeMillis()).getStandardHours() <= channel.getHistoricEPGHours();
    }

    /**
     * Only anonymous users get a dialog (the login one) on refusal.
     */
    private static boolean canAccessHistoricEmission(BaseActivity activity, Emission emission) {
        if (isWithinHistoricHours(emission)) {
            return true;
        }

        // Anonymous users are asked to log in; no subscription warning is shown here.
        checkAnonymousLogin(activity);

        return false;
    }

    public static boolean canAccessChannelById(BaseActivity activity, String channelRef) {
        if (hasChannelSubscription(channelRef)) {
            return true;
        }

        if (!checkAnonymousLogin(activity)) {
            showNotSubscribedWarning(activity);
        }

        return false;
    }

    /**
     * A null subscription list yields false.
     */
    public static boolean hasChannelSubscription(String channelRef) {
        if (SubscriptionHelper.getInstance().getSubscriptions() != null) {
            for (Subscription subscription : SubscriptionHelper.getInstance().getSubscriptions()) {
                if (subscription.getChannelReferenceIDs().contains(channelRef) && SubscriptionHelper.isActive(subscription)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * If the asset has no SVOD stores, or there is no subscription list, access requires the
     * asset's reference ID among SubscriptionHelper's video store items. Otherwise an active
     * subscription must share at least one video store ID with the asset. The copy keeps retainAll
     * from changing the subscription's list, and a null asset gives false.
     */
    public static boolean hasAssetAccess(Asset asset) {
        if (asset != null) {
            if (asset.getSVODVideostores() == null
                    || asset.getSVODVideostores().isEmpty()
                    || SubscriptionHelper.getInstance().getSubscriptions() == null) {
                for (VideoStoreItem item : SubscriptionHelper.getInstance().getVideoStoreItems()) {
                    if (item.getReferenceID().equals(asset.getReferenceID())) {
                        return true;
                    }
                }
            } else {
                for (Subscription subscription : SubscriptionHelper.getInstance().getSubscriptions()) {
                    if (SubscriptionHelper.isActive(subscription)) {
                        List<String> inter = new ArrayList<>(subscription.getVideostoreReferenceIDs());
                        inter.retainAll(asset.getSVODVideostores());
                        if (!inter.isEmpty() && SubscriptionHelper.isActive(subscription)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    private static boolean hasHistoricAccess(BaseActivity activity, Emission emission) {
        if (hasHistoricEpgAccess(emission)) {
            return true;
        }

        if (!checkAnonymousLogin(activity)) {
            showNotSubscribedWarning(activity);
        }

        return false;
    }

    /**
     * Sums the hours like hasHistoricEpgAccess, then caps them at the channel's hours. For
     * example, 72 summed hours and a 48-hour channel give 48: 47 elapsed hours pass and 48 fail,
     * because the test is strict. With no channel the 72 stays uncapped.
     */
    private static boolean isWithinHistoricHours(Emission emission) {
        int allowedHours = Customer.getInstance().getHistoricEPGHours();

        for (Subscription subscription : SubscriptionHelper.getInstance().getSubscriptions()) {
            if (subscription.getHistoricEpg() && SubscriptionHelper.isActive(subscription)) {
                allowedHours += subscription.getHistoricEpgHours();
            }
        }

        Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());
        if (channel != null) {
            allowedHours = Math.min(channel.getHistoricEPGHours(), allowedHours);
        }

        return allowedHours > 0
                && emission.getTimeStart() != null
                && new Duration(emission.getTimeStart().getTime(), System.currentTimeMillis()).getStandardHours() < allowedHours;
    }

    /**
     * Grants access if the customer has positive NPVR hours or any active subscription has NPVR.
     */
    private static boolean checkNpvrAccess(BaseActivity activity) {
        if (Customer.getInstance().getNPVRHours() > 0) {
            return true;
        }

        for (Subscription subscription : SubscriptionHelper.getInstance().getSubscriptions()) {
            if (subscription.getNpvr() && SubscriptionHelper.isActive(subscription)) {
                return true;
            }
        }

        if (!checkAnonymousLogin(activity)) {
            showNotSubscribedWarning(activity);
        }

        return false;
    }

    /**
     * An end date equal to now still counts as available, and an asset with no end date is always
     * available. An expired asset shows the not-available warning.
     */
    public static boolean isAssetNotExpired(BaseActivity activity, Asset asset) {
        if (asset.getAvailabilityEndDate() != null) {
            if (asset.getAvailabilityEndDate().getTime() >= DateTime.now().getMillis()) {
                return true;
            } else {
                showNotAvailableWarning(activity);
                return false;
            }
        }

        return true;
    }
}
