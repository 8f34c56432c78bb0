package hr.cs.aviion.playback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;

/**
 * Starts playback only after the rules of PlaybackRules pass (network, geoblocking, subscription,
 * catch-up window); rated content then goes through the parental PIN, whose granted request the
 * screen plays (BaseActivity.onOkPin).
 */
public final class PlaybackGuard {

    private PlaybackGuard() {
    }

    /**
     * Live TV or radio channel.
     */
    public static void playChannel(BaseActivity activity, Channel channel) {
        if (channel == null || !PlaybackLauncher.canPlayChannel(channel, activity)) {
            return;
        }
        if (Boolean.TRUE.equals(channel.getRadio())) {
            PlaybackLauncher.playChannel(activity, channel.getReferenceID());
        } else {
            PlaybackLauncher.playChannelById(activity, channel.getReferenceID());
        }
    }

    /**
     * The emission now on air: its channel, live.
     */
    public static void playChannelEmission(BaseActivity activity, Emission emission) {
        if (emission == null) {
            return;
        }
        Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());
        if (channel != null && PlaybackLauncher.canPlayChannel(channel, activity)) {
            PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinDialogFragment.PinAction.PLAY, activity);
        }
    }

    /**
     * A past emission (catch-up), within the customer's and the channel's window.
     */
    public static void playHistoricEmission(BaseActivity activity, Emission emission) {
        if (emission != null && PlaybackRules.canPlayEmission(activity, emission)) {
            PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinDialogFragment.PinAction.PLAY, activity);
        }
    }

    /**
     * A recorded emission (NPVR indicator 2 or 3), for customers with recording access.
     */
    public static void playRecordedEmission(BaseActivity activity, Emission emission) {
        if (emission != null && PlaybackRules.canPlayRecordedEmission(activity, emission)) {
            PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinDialogFragment.PinAction.PLAY, activity);
        }
    }

    /**
     * The details of an emission, behind the PIN when it is rated.
     */
    public static void openEmission(BaseActivity activity, Emission emission) {
        if (emission != null) {
            PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinDialogFragment.PinAction.DETAILS, activity);
        }
    }

    /**
     * A video store asset, to play or to download.
     */
    public static void playAsset(BaseActivity activity, Asset asset, PinDialogFragment.PinAction action) {
        if (asset != null && PlaybackRules.canPlayAsset(activity, asset)) {
            PlaybackRules.playWithRatingCheck(asset.getContentRating(), asset, action, activity);
        }
    }

    /**
     * True when the device is online; otherwise the no-connection message shows. The action, when
     * given, runs only online.
     */
    public static boolean checkNetworkAndPlay(BaseActivity activity, Runnable action) {
        if (isOnline(activity)) {
            if (action != null) {
                action.run();
            }
            return true;
        }
        if (activity != null) {
            activity.showMessageDialog(TranslationRegistry.translate("common.warning"),
                    TranslationRegistry.translate("error.network.message"));
        }
        return false;
    }

    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
