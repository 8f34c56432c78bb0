/*
 * Routes playback requests for channels, emissions, assets and downloads to one of three places:
 * PlaybackGuard checks, a Cast receiver, or an on-device player activity. Many public methods
 * delegate straight to PlaybackGuard. The rest build an Intent keyed by a channel reference ID or
 * by a parcelled MediaItem. Before a new player activity is opened, the running PlaybackSession
 * player is stopped and any picture-in-picture player is closed. Geoblocking decisions combine the
 * Customer flags with per-item flags. The class also builds the DRM license configuration and the
 * poster path key that SessionAuthorizer uses when it authorizes a session.
 */
package hr.cs.aviion.channelaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.sdk.downloader.Download;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.cast.CastMediaConverter;
import hr.cs.aviion.cast.CastPlayer;
import hr.cs.aviion.cast.newplayer.CastMiniControllerFragment;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.seek.PlayerListenerAdapter;
import hr.cs.aviion.playback.OperatorConfig;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.playback.PlaybackGuard;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.session.playback.PlaybackSession;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivityWithPip;
import hr.hajduk.tv.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PlaybackLauncher {

    /**
     * Delegates directly to closePipPlayer, so both names have the same effect.
     */
    public static void stopPipPlayback() {
        closePipPlayer();
    }

    public static void closePipPlayer() {
        // Acts only when PiP mode is active and the tracked activity is a PlayerActivityWithPip,
        // and does nothing otherwise, so callers can invoke it unconditionally before starting
        // another player.
        if (PictureInPictureHelper.isInPipMode() &&
                PictureInPictureHelper.getActivity() != null &&
                PictureInPictureHelper.getActivity() instanceof PlayerActivityWithPip) {
            ((PlayerActivityWithPip) PictureInPictureHelper.getActivity()).closePictureInPicture();
        }
    }

    /**
     * Hands the channel to PlaybackGuard.playChannel, the same call that startChannelRecording
     * makes.
     */
    public static void setChannelReminder(Channel channel, BaseActivity activity) {
        PlaybackGuard.playChannel(activity, channel);
    }

    public static void setEmissionReminder(Emission emission, BaseActivity activity) {
        PlaybackGuard.playChannelEmission(activity, emission);
    }

    /**
     * Returns true only when PlaybackRules grants access and either geoblocking is off for the
     * customer or isPlayAllowed passes. The geoblocking warning dialog appears only when access is
     * granted but geoblocking refuses; a refused access returns false without any dialog here.
     */
    public static boolean canPlayChannel(Channel channel, BaseActivity activity) {
        if (PlaybackRules.canAccessChannel(activity, channel)) {
            if (!Customer.getInstance().getGeoblockingEnabled() || isPlayAllowed(channel)) {
                return true;
            } else {
                activity.showMessageDialog(
                        TranslationRegistry.translate("common.warning"),
                        TranslationRegistry.translate("player.disabled.geoblocked"));
            }
        }

        return false;
    }

    public static void recordEmission(Emission emission, BaseActivity activity) {
        PlaybackGuard.playHistoricEmission(activity, emission);
    }

    public static void playAsset(Asset asset, BaseActivity activity) {
        PlaybackGuard.playAsset(activity, asset, PinDialogFragment.PinAction.PLAY);
    }

    public static void startChannelRecording(Channel channel, BaseActivity activity) {
        PlaybackGuard.playChannel(activity, channel);
    }

    /**
     * Builds a trailer item keyed by the asset's trailer reference ID. It goes to the Cast
     * receiver when a session is connected, otherwise to the local player; nothing happens if
     * PlaybackRules refuses playback.
     */
    public static void launchAssetPlayback(Asset asset, BaseActivity activity) {
        if (PlaybackRules.isPlaybackPermitted(activity)) {
            MediaItem item = PlayerItemFactory.createTrailerItem(asset, activity);

            if (CastManager.getInstance().isCastConnected()) {
                castItem(activity, item);
            } else {
                playItem(activity, item);
            }
        }
    }

    /**
     * Packs a downloaded program for offline playback: the local URL, DRM info and download folder
     * come from the Download, and the start position and title come from the ProgramEntry. A
     * negative position is stored as 0, so position -1 starts from the beginning while 42000
     * passes through unchanged.
     */
    public static Bundle buildOfflineBundle(ProgramEntry programEntry, Download download) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_URL", download.getLocalUrl());
        bundle.putParcelable("INTENT_DRM_CONFIGURATION", download.getDrmInfo());
        bundle.putString("INTENT_DOWNLOAD_FOLDER", download.getLocalBaseFolder().getAbsolutePath());
        bundle.putBoolean("INTENT_START_PLAYING", true);
        bundle.putLong("INTENT_POSITION_TO_PLAY", programEntry.position >= 0 ? programEntry.position : -0);
        bundle.putBoolean("intent_extra_offline", true);
        bundle.putString("intent_extra_title", programEntry.shortName);

        return bundle;
    }

    /**
     * Looks up the cast mini controller fragment in the activity's layout and, if it is present,
     * calls stopPlayback(true) on it. Callers use this to end mini-controller playback before
     * opening another player.
     */
    public static void showMiniController(BaseActivity activity) {
        CastMiniControllerFragment castMiniControllerFragment = (CastMiniControllerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller);

        if (castMiniControllerFragment != null) {
            castMiniControllerFragment.stopPlayback(true);
        }
    }

    /**
     * Items whose stream URL is "aod" (assets flagged AOD in PlayerItemFactory.createAssetItem)
     * play inside the mini controller fragment. Everything else opens a player activity carrying
     * the parcelled item and the current toolbar title and subtitle. A null stream URL throws on
     * the equals call, so items must have one set.
     */
    private static void playItem(BaseActivity activity, MediaItem item) {
        showMiniController(activity);

        if (item.getStreamUrl().equals("aod")) {
            CastMiniControllerFragment castMiniControllerFragment = (CastMiniControllerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.cast_mini_controller);

            if (castMiniControllerFragment != null) {
                castMiniControllerFragment.startPlayback(item);
            }
        } else {
            Intent intent;

            // The PiP activity is launched with FLAG_ACTIVITY_NEW_TASK. Each launch passes an
            // empty change list.
            if (PictureInPictureHelper.supportsPictureInPicture(activity)) {
                intent = new Intent(activity, PlayerActivityWithPip.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(activity, PlayerActivity.class);
            }

            intent.putExtra("intent_player_item_to_play", (Parcelable) item);
            intent.putExtra("intent_extra_title", activity.getToolbarTitle());
            intent.putExtra("intent_extra_subtitle", activity.getToolbarSubtitle());
            intent.putParcelableArrayListExtra("player_items_change_list", new ArrayList<>());

            activity.startActivity(intent);
        }
    }

    /**
     * Resolves the emission's channel, and an unknown channel ID is ignored silently. Radio
     * channels take the radio player path and TV channels the live channel player; both open the
     * channel by its ID rather than the emission itself.
     */
    public static void playEmission(Emission emission, BaseActivity activity) {
        final Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());

        if (channel == null) {
            return;
        }

        if (channel.getRadio()) {
            playEmissionNow(activity, emission);
        } else {
            playEmissionLive(activity, emission);
        }
    }

    public static void openEmission(Emission emission, BaseActivity activity) {
        PlaybackGuard.openEmission(activity, emission);
    }

    public static void downloadEmission(Emission emission, BaseActivity activity) {
        PlaybackGuard.playRecordedEmission(activity, emission);
    }

    public static void downloadAsset(Asset asset, BaseActivity activity) {
        PlaybackGuard.playAsset(activity, asset, PinDialogFragment.PinAction.DOWNLOAD);
    }

    /**
     * A null activity or emission is ignored; otherwise any PiP player is closed before the live
     * channel activity starts.
     */
    private static void playEmissionLive(BaseActivity activity, Emission emission) {
        if (activity != null && emission != null) {
            closePipPlayer();
            playChannelById(activity, emission.getChannelReferenceID());
        }
    }

    /**
     * The no-channels dialog shows only when the TV channel list exists and is empty; a null list
     * is not treated as empty and playback proceeds. Without a cast session, mini-controller
     * playback is stopped. Any session player is stopped before the new activity opens, so the old
     * player is not left running next to the new one.
     */
    public static void playChannelById(BaseActivity activity, String channelReferenceID) {
        if (ChannelManager.getInstance().getTvChannels() != null &&
                ChannelManager.getInstance().getTvChannels().isEmpty()) {
            activity.showMessageDialog(
                    TranslationRegistry.translate("home.warnings.no_channels.title"),
                    TranslationRegistry.translate("home.warnings.no_channels.message"));
        } else {
            if (!CastManager.getInstance().isCastConnected()) {
                showMiniController(activity);
            }

            if (PlaybackSession.getPlayer() != null) {
                PlaybackSession.stopPlayer(true);
            }

            Intent intent;

            // Chooses the PiP activity by API level alone, whereas playItem asks
            // supportsPictureInPicture.
            if (PictureInPictureHelper.isApi26OrLater()) {
                intent = new Intent(activity, PlayerActivityWithPip.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent(activity, PlayerActivity.class);
            }

            intent.putExtra("open_channel_reference_id", channelReferenceID);
            activity.startActivity(intent);
        }
    }

    /**
     * Reached only from playEmission after the channel lookup has succeeded, which is why there is
     * no null check here.
     */
    private static void playEmissionNow(BaseActivity activity, Emission emission) {
        closePipPlayer();
        playChannel(activity, emission.getChannelReferenceID());
    }

    public static void playChannel(BaseActivity activity, String channelReferenceID) {
        playRadioChannel(activity, channelReferenceID, true);
    }

    /**
     * Mirrors playChannelById for radio: it checks the radio channel list, stops the current
     * session player only when closeCurrentPlayer is true, and always opens the plain
     * PlayerActivity (never the PiP one) with channel type "radio".
     */
    public static void playRadioChannel(BaseActivity activity, String channelReferenceID, boolean closeCurrentPlayer) {
        if (ChannelManager.getInstance().getRadioChannels() != null &&
                ChannelManager.getInstance().getRadioChannels().isEmpty()) {
            activity.showMessageDialog(
                    TranslationRegistry.translate("home.warnings.no_channels.title"),
                    TranslationRegistry.translate("home.warnings.no_channels.message"));
        } else {
            if (closeCurrentPlayer && PlaybackSession.getPlayer() != null) {
                PlaybackSession.stopPlayer(true);
            }

            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("open_channel_reference_id", channelReferenceID);
            intent.putExtra("open_channel_type", "radio");
            activity.startActivity(intent);
        }
    }

    /**
     * Plays an item on the Cast receiver through a short-lived CastPlayer whose session is
     * authorized by SessionAuthorizer. The progress indicator stays up until the receiver reports
     * PLAYING or BUFFERING for this same item, or until the 5000 ms timeout, whichever comes
     * first.
     */
    public static void castItem(final BaseActivity activity, final MediaItem item) {
        activity.showProgress();

        final CastPlayer player = new CastPlayer(activity, CastManager.getInstance(), new CastMediaConverter(), new SessionAuthorizer(activity));
        // A one-element array lets the listener and the timeout runnable share a mutable flag;
        // whichever sets it first releases the player, so the release happens once.
        final boolean[] released = {false};
        player.start(activity,-1);
        final PlayerListenerAdapter listener = new PlayerListenerAdapter() {
            @Override
            public void onStateChanged(String status) {
                if (StringUtils.isNotEmpty(status) && item != null) {
                    if (("PLAYING".equals(status) || "BUFFERING".equals(status)) && item.equals(player.getCurrentItem()) && !released[0]) {
                        released[0] = true;
                        activity.hideProgress();
                        player.removeListener(this);
                        player.release();
                    }
                }
            }
        };
        // The listener is attached before loadItem so that the first state change for the item is
        // observed.
        player.addListener(listener);
        player.loadItem(item);

        // Hide the progress indicator anyway if playback has not started in time
        new Handler().postDelayed(new Runnable(){
            public void run(){
                // The destroyed check avoids touching the UI of a finished activity, while the
                // release below runs either way.
                if(!activity.isActivityDestroyed()){
                    activity.hideProgress();
                }
                if (!released[0]) {
                    released[0] = true;
                    player.removeListener(listener);
                    player.release();
                }
            }
        }, 5000);
    }

    /**
     * Picks the target from the current cast connection. Casting requires a non-empty Chromecast
     * filename on an Emission or Asset, and that filename replaces the item's poster; any other
     * media type, or a missing filename, shows a not-available toast instead. On the device path
     * PiP is disabled before the item is played.
     */
    public static void playOnCastOrDevice(Object media, MediaItem item, BaseActivity activity) {
        boolean cast = CastManager.getInstance().isCastConnected();

        if (cast) {
            if (media instanceof Emission && StringUtils.isNotEmpty(((Emission) media).getFilenameChromecast())) {
                item.setPoster(((Emission) media).getFilenameChromecast());
                PlaybackLauncher.castItem(activity, item);
            } else if (media instanceof Asset && StringUtils.isNotEmpty(((Asset) media).getFilenameChromecast())) {
                item.setPoster(((Asset) media).getFilenameChromecast());
                PlaybackLauncher.castItem(activity, item);
            } else {
                activity.showToast("vod.error.not_available.message");
            }
        } else {
            PictureInPictureHelper.setPipEnabled(false);
            PlaybackLauncher.playItem(activity, item);
        }
    }

    /**
     * Checks geoblocking for a Channel, Emission or Asset; any other type, including null, is
     * allowed. With geoblocking on, play is refused if the item is geoblocked, if its current
     * emission or its channel (when found) is geoblocked, or if the customer's play-by-geoblocking
     * rule is off. Example: a channel that is not geoblocked but whose current emission is
     * geoblocked returns false.
     */
    public static boolean isPlayAllowed(Object item) {
        boolean geoBlockingEnabled = Customer.getInstance().getGeoblockingEnabled();
        if (!geoBlockingEnabled) {
            return true;
        }

        if (item instanceof Channel) {
            Emission emission = ChannelManager.getInstance().getCurrentEmission(((Channel) item).getEpgList());
            if (emission != null) {
                return !(((Channel) item).getGeoblocked() ||
                        emission.getGeoblocked() ||
                        !Customer.getInstance().getEnabledPlayByGeoblockingRule());
            } else {
                return !(((Channel) item).getGeoblocked() ||
                        !Customer.getInstance().getEnabledPlayByGeoblockingRule());
            }
        } else if (item instanceof Emission) {
            Channel channel = ChannelManager.getInstance().getChannelById(((Emission) item).getChannelReferenceID());
            if (channel != null) {
                return !(channel.getGeoblocked() ||
                        ((Emission) item).getGeoblocked() ||
                        !Customer.getInstance().getEnabledPlayByGeoblockingRule());
            } else {
                return !(((Emission) item).getGeoblocked() ||
                        !Customer.getInstance().getEnabledPlayByGeoblockingRule());
            }
        } else if (item instanceof Asset) {
            return !(((Asset) item).getGeoblocked() ||
                    !Customer.getInstance().getEnabledPlayByGeoblockingRule());
        }

        return true;
    }


    /**
     * A null item counts as playable. Otherwise the item must not be flagged favorite, and the
     * customer's play-by-geoblocking rule must be on.
     */
    public static boolean isItemPlayable(MediaItem item){
        return item == null || (!item.isFavorite() && Customer.getInstance().getEnabledPlayByGeoblockingRule());
    }

    /**
     * Same as buildDrmRequestWithOptions without custom data.
     */
    public static DrmTodayConfiguration buildDrmRequest(String drmId, final String pathToken) {
        return buildDrmRequestWithOptions(drmId, pathToken, null);
    }

    /**
     * Builds a Widevine license configuration from the operator's license server URL and code, the
     * customer reference ID, the DRM ID and the path token. It returns null when either operator
     * value is missing, so callers must handle a null result. Options, when given, are attached as
     * custom data.
     */
    public static DrmTodayConfiguration buildDrmRequestWithOptions(String drmId, final String pathToken, String options) {
        String assetUnique = OperatorConfig.getOperatorCode();
        String drmUrl = OperatorConfig.getLicenseServerUrl();

        if (drmUrl != null && assetUnique != null) {
            DrmTodayConfiguration.Builder builder = new DrmTodayConfiguration.Builder(drmUrl, Customer.getInstance().getReferenceID(), drmId, assetUnique, pathToken, com.branovex.android.drm.DrmType.Widevine);

            if (options != null) {
                builder.setCustomData(options);
            }

            return builder.build();
        }

        return null;
    }

    // Joins the first two path segments of the URL with "_"
    public static String extractPathKey(String poster) {
        if (StringUtils.isNotEmpty(poster) && StringUtils.isNotBlank(poster)) {
            URI uri = null;

            try {
                uri = new URI(poster);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            if (uri != null && StringUtils.isNotEmpty(uri.getPath())) {
                String[] parts = uri.getPath().split("/");

                if (parts.length > 2) {
                    return parts[1] + "_" + parts[2];
                }
            }
        }

        return "";
    }

    /**
     * Expiry is judged on the emission's end time; a null end time is never expired.
     */
    public static boolean isEmissionExpired(Context context, Emission emission) {
        return isDateExpired(context, emission.getTimeEnd());
    }

    // True when the date lies further back than the configured historic EPG window
    public static boolean isDateExpired(Context context, Date date) {
        // A null date is not expired. The window is read from the historic EPG setting in seconds
        // and defaults to 0, so with no setting any past date counts as expired. Example: with a
        // window of 3600 and a date two hours ago, the difference is 7200 s, which exceeds 3600,
        // so the result is true. A future date gives a negative difference and false.
        boolean result = false;

        if (date != null) {
            long currentDateLong = new Date().getTime();
            int seconds = AppConfig.getIntSetting(context.getResources().getString(R.string.settings_historic_epg_available_seconds), 0);

            long difference = currentDateLong - date.getTime();
            long differenceSeconds = TimeUnit.MILLISECONDS.toSeconds(difference);

            result = differenceSeconds > seconds;
        }

        return result;
    }
}
