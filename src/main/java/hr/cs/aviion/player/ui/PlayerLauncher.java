/*
 * Decides whether a chosen emission, asset, video-store asset or trailer may be played and, if so,
 * opens PlayerActivity for it. The public play methods run the PlaybackRules checks and the
 * geoblocking check in isPlayable, then hand a MediaItem built by PlayerItemFactory to one of
 * three private launchers. Each launcher stops the current PlaybackSession, puts the item and
 * bottom title into the intent, loads the BingeManager singleton with the related list, and starts
 * the activity for result with request code 20. Generic and store lists are filtered first. An
 * airing emission reached through playEmissionWithList instead opens its channel directly, with no
 * result.
 */
package hr.cs.aviion.player.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hr.cs.aviion.e.log.CrashReporter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.channelaction.PlayerItemFactory;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.session.playback.PlaybackSession;
import hr.cs.aviion.tv.details.VodDetailsActivity;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;

import java.util.ArrayList;
import java.util.Date;

public class PlayerLauncher {

    /**
     * Pokreće se player s listom emisija
     *
     * @param activity  trenutni activity
     * @param mediaItem item koji se pokreće u playeru
     * @param emissions lista Emission.java objekata
     */
    private static void startEmissionListPlayer(final BaseActivity activity, final MediaItem mediaItem, final View sharedImageView, final View sharedTextView, final String messageText, final ArrayList<Emission> emissions) {
        PlaybackSession.stop();

        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("intent_player_item_to_play", (Parcelable) mediaItem);
        intent.putExtra("intent_bottom_title", messageText);
        // Emissions go to BingeManager unfiltered, unlike generic and store items. The list is
        // null when this path is reached from playEmission, whose callers may pass one, or from
        // playEmissionWithList with null similar items.
        BingeManager.getInstance().setEmissions(emissions);

        startPlayerActivity(activity, sharedImageView, sharedTextView, intent);
    }

    /**
     * Pokreće se player s listom stavki video trgovine
     *
     * @param activity  trenutni activity
     * @param mediaItem item koji se pokreće u playeru
     * @param items     lista VideoStoreItem.java objekata
     */
    private static void startVideoStorePlayer(final BaseActivity activity, final MediaItem mediaItem, final View sharedImageView, final View sharedTextView, final String messageText, final ArrayList<VideoStoreItem> items) {
        PlaybackSession.stop();

        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("intent_player_item_to_play", (Parcelable) mediaItem);
        intent.putExtra("intent_bottom_title", messageText);
        // Store items pass through filterPlayableStoreItems first, so BingeManager only receives
        // episodes, VOD items and EPG entries that have already ended.
        BingeManager.getInstance().setVideoStoreItems(filterPlayableStoreItems(items));

        startPlayerActivity(activity, sharedImageView, sharedTextView, intent);
    }

    private static void startGenericItemPlayer(BaseActivity activity, MediaItem mediaItem, View sharedImageView, View sharedTextView, String messageText, ArrayList<GenericItem> items) {
        PlaybackSession.stop();

        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("intent_player_item_to_play", (Parcelable) mediaItem);
        intent.putExtra("intent_bottom_title", messageText);
        // The items may be null, as from playAssetOnTv; filterPlayableItems then yields an empty
        // list.
        BingeManager.getInstance().setGenericItems(filterPlayableItems(items));

        startPlayerActivity(activity, sharedImageView, sharedTextView, intent);
    }

    /**
     * Keeps EPISODE and VOD items, plus EPG items whose end time is already past. Any other type
     * is dropped, because the switch has no default branch. A null or empty input gives an empty
     * list. Example: an EPG item that ended an hour ago is kept, while one still running or not
     * yet started is left out.
     */
    private static ArrayList<GenericItem> filterPlayableItems(ArrayList<GenericItem> items) {
        ArrayList<GenericItem> filtratedList = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (GenericItem item : items) {
                switch (item.getType()) {
                    case EPISODE:
                    case VOD:
                        filtratedList.add(item);
                        break;
                    case EPG:
                        try {
                            // An item with no EPG data or no end time throws here. It is reported
                            // through CrashReporter with its title, or a placeholder when the
                            // title is null, and left out, while the rest of the list is still
                            // filtered.
                            if (item.getEpgData().getTimeEnd().getTime() < new Date().getTime()) {
                                filtratedList.add(item);
                            }
                        } catch (NullPointerException e) {
                            e.getCause();
                            CrashReporter.recordException(new RuntimeException("NullPointerException na stvaranju similar liste. Problematičan asset je " + (item.getTitle() != null ? item.getTitle() : "<nedostaje naslov>") + ".", e));
                        }
                        break;
                }
            }
        }
        return filtratedList;
    }

    /**
     * Applies the same type and end-time rule as filterPlayableItems, but reads the end time
     * directly from the store item.
     */
    private static ArrayList<VideoStoreItem> filterPlayableStoreItems(ArrayList<VideoStoreItem> items) {
        ArrayList<VideoStoreItem> filtratedList = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (VideoStoreItem item : items) {
                switch (item.getType()) {
                    case EPISODE:
                    case VOD:
                        filtratedList.add(item);
                        break;
                    case EPG:
                        if (item.getTimeEnd().getTime() < new Date().getTime()) {
                            filtratedList.add(item);
                        }
                        break;
                }
            }
        }
        return filtratedList;
    }

    private static void startPlayerActivity(BaseActivity activity, View sharedImageView, View sharedTextView, Intent intent) {
        // When both shared views are given, they get the transition names poster and title. The
        // intent then carries a player_items_change_list copied from the calling activity's
        // intent, or an empty list when that intent has none. With either view missing, no such
        // list is added. Both branches start the player for result with request code 20.
        if (sharedImageView != null && sharedTextView != null) {
            sharedImageView.setTransitionName("poster");
            sharedTextView.setTransitionName("title");
            if (activity.getIntent().hasExtra("player_items_change_list")) {
                intent.putParcelableArrayListExtra("player_items_change_list", activity.getIntent().getParcelableArrayListExtra("player_items_change_list"));
            } else {
                intent.putParcelableArrayListExtra("player_items_change_list", new ArrayList<>());
            }
            activity.startActivityForResult(intent, 20);
        } else {
            activity.startActivityForResult(intent, 20);
        }
    }

    /**
     * Tries three routes in order and plays through the first that passes. The first is an
     * emission with NPVR indicator 2 or 3 that may be recorded and has historic EPG. The second is
     * an emission airing now that may be played on its channel. The third is an emission with
     * historic EPG that may be played. Every route starts the emission player with the emissions
     * list and no similar items; if none passes, the historic EPG warning is shown.
     */
    public static void playEmission(Emission emission, BaseActivity activity, View sharedImageView, View sharedTextView, String messageText, ArrayList<Emission> emissions) {
        if (emission.getNPVRIndicator() == 2 || emission.getNPVRIndicator() == 3) {
            if (PlaybackRules.canRecordEmission(activity, emission)) {
                if (PlaybackRules.isHistoricEpgAvailable(emission)) {
                    startEmissionPlayer(emission, activity, sharedImageView, sharedTextView, messageText, null, emissions);
                    return;
                }
            }
        }
        if (ChannelManager.getInstance().isAiring(emission)) {
            if (PlaybackRules.canPlayEmissionOnChannel(activity, emission)) {
                startEmissionPlayer(emission, activity, sharedImageView, sharedTextView, messageText, null, emissions);
                return;
            }
        }
        if (PlaybackRules.isHistoricEpgAvailable(emission)) {
            if (PlaybackRules.canPlayEmission(activity, emission)) {
                startEmissionPlayer(emission, activity, sharedImageView, sharedTextView, messageText, null, emissions);
                return;
            }
        }
        activity.showMessageDialog(
                TranslationRegistry.translate("common.warning"),
                TranslationRegistry.translate("player.error.historic_epg")
        );
    }

    /**
     * Follows the order of playEmission with two differences. The recording route also needs
     * isNpvrReady. An airing emission opens its channel through launchChannelForEmission instead
     * of playing the emission with the similar-items list.
     */
    public static void playEmissionWithList(Emission emission, BaseActivity activity, View sharedImageView, View sharedTextView, String messageText, ArrayList<GenericItem> similarItems) {
        if (emission.getNPVRIndicator() == 2 || emission.getNPVRIndicator() == 3) {
            if (PlaybackRules.isNpvrReady(emission) && PlaybackRules.canRecordEmission(activity, emission)) {
                if (PlaybackRules.isHistoricEpgAvailable(emission)) {
                    startEmissionPlayer(emission, activity, sharedImageView, sharedTextView, messageText, similarItems, null);
                    return;
                }
            }
        }
        if (ChannelManager.getInstance().isAiring(emission)) {
            if (PlaybackRules.canPlayEmissionOnChannel(activity, emission)) {
                launchChannelForEmission(emission, activity);
                return;
            }
        }
        if (PlaybackRules.isHistoricEpgAvailable(emission)) {
            if (PlaybackRules.canPlayEmission(activity, emission)) {
                startEmissionPlayer(emission, activity, sharedImageView, sharedTextView, messageText, similarItems, null);
                return;
            }
        }
        activity.showMessageDialog(
                TranslationRegistry.translate("common.warning"),
                TranslationRegistry.translate("player.error.historic_epg")
        );
    }

    /**
     * Opens PlayerActivity on the emission's channel with startActivity, so no result comes back.
     * A geoblocked emission gets the warning and nothing is launched.
     */
    private static void launchChannelForEmission(Emission emission, BaseActivity activity) {
        if (!isPlayable(emission)) {
            activity.showMessageDialog(
                    TranslationRegistry.translate("common.warning"),
                    TranslationRegistry.translate("player.disabled.geoblocked")
            );
            return;
        }

        Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());
        Intent intent;
        if (channel != null) {
            if (channel.getRadio()) {
                // Sesija se zaustavlja samo ako trenutno svira neki drugi kanal
                if (PlaybackSession.getPlayer() != null) {
                    if (!emission.getChannelReferenceID().equals(PlaybackSession.getPlayer().getCurrentItem().getKey())) {
                        PlaybackSession.stop();
                    }
                }
                intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("open_channel_type", "radio");
            } else {
                // A TV channel always stops the current session before the player opens.
                PlaybackSession.stop();
                intent = new Intent(activity, PlayerActivity.class);
            }
            // Only a known channel adds its reference id. An unknown channel stops the session and
            // opens the player with no channel extras.
            intent.putExtra("open_channel_reference_id", channel.getReferenceID());
        } else {
            PlaybackSession.stop();
            intent = new Intent(activity, PlayerActivity.class);
        }
        activity.startActivity(intent);
    }

    /**
     * A null similarItems routes to the emission-list launcher with the emissions list; otherwise
     * the generic-item launcher receives the similar items. A geoblocked emission shows the
     * warning and launches nothing.
     */
    private static void startEmissionPlayer(Emission emission, BaseActivity activity, View sharedImageView, View sharedTextView, String messageText, ArrayList<GenericItem> similarItems, ArrayList<Emission> emissions) {
        MediaItem mediaItem = PlayerItemFactory.createEmissionItem(emission);
        if (!isPlayable(emission)) {
            activity.showMessageDialog(
                    TranslationRegistry.translate("common.warning"),
                    TranslationRegistry.translate("player.disabled.geoblocked")
            );
            return;
        }
        if (similarItems == null) {
            startEmissionListPlayer(activity, mediaItem, sharedImageView, sharedTextView, messageText, emissions);
        } else {
            startGenericItemPlayer(activity, mediaItem, sharedImageView, sharedTextView, messageText, similarItems);
        }
    }

    /**
     * Returns silently, with no message, when the asset is null or PlaybackRules refuses it; only
     * a geoblocking refusal shows a warning. The items list is filtered by filterPlayableItems
     * inside the generic launcher.
     */
    public static void playAsset(Asset asset, BaseActivity activity, View sharedImageView, View sharedTextView, String messageText, ArrayList<GenericItem> items) {
        if (asset != null) {
            if (PlaybackRules.canPlayAsset(activity, asset)) {
                MediaItem mediaItem = PlayerItemFactory.createAssetItem(asset, activity);
                if (!isPlayable(asset)) {
                    activity.showMessageDialog(
                            TranslationRegistry.translate("common.warning"),
                            TranslationRegistry.translate("player.disabled.geoblocked")
                    );
                    return;
                }
                startGenericItemPlayer(activity, mediaItem, sharedImageView, sharedTextView, messageText, items);
            }
        }
    }

    /**
     * Same checks as playAsset, but the related list holds video-store items and goes to
     * BingeManager's store list.
     */
    public static void playVideoStoreAsset(Asset asset, BaseActivity activity, View sharedImageView, View sharedTextView, String messageText, ArrayList<VideoStoreItem> items) {
        if (asset != null) {
            if (PlaybackRules.canPlayAsset(activity, asset)) {
                MediaItem mediaItem = PlayerItemFactory.createAssetItem(asset, activity);
                if (!isPlayable(asset)) {
                    activity.showMessageDialog(
                            TranslationRegistry.translate("common.warning"),
                            TranslationRegistry.translate("player.disabled.geoblocked")
                    );
                    return;
                }
                startVideoStorePlayer(activity, mediaItem, sharedImageView, sharedTextView, messageText, items);
            }
        }
    }

    /**
     * Plays the asset's trailer with only the geoblocking check and no PlaybackRules check. It
     * passes no bottom title, no list and no null check on asset, so BingeManager gets an empty
     * generic list.
     */
    public static void playAssetOnTv(Asset asset, VodDetailsActivity activity, ImageView sharedImageView, TextView sharedTextView) {
        MediaItem mediaItem = PlayerItemFactory.createTrailerItem(asset, activity);
        if (!isPlayable(asset)) {
            activity.showMessageDialog(
                    TranslationRegistry.translate("common.warning"),
                    TranslationRegistry.translate("player.disabled.geoblocked")
            );
            return;
        }
        startGenericItemPlayer(activity, mediaItem, sharedImageView, sharedTextView, null, null);
    }

    /**
     * Returns false when the object, its channel or its current emission is geoblocked, or when
     * the customer's geoblocking rule flag is off. Any other object type, including null, counts
     * as playable. Example: an emission with no block of its own on a geoblocked channel returns
     * false, while the same emission whose channel is not found is judged only by its own flag and
     * the customer flag.
     */
    public static boolean isPlayable(Object asset) {
        boolean playable = true;
        if (asset instanceof Channel) {
            ChannelManager instance = ChannelManager.getInstance();
            Channel channel = ((Channel) asset);
            // The current emission comes from the channel's EPG list; when none is found, only the
            // channel flag and the customer flag decide.
            Emission currentEmission = instance.getCurrentEmission(channel.getEpgList());
            if (currentEmission != null) {
                playable = !channel.getGeoblocked() && !currentEmission.getGeoblocked() && Customer.getInstance().getEnabledPlayByGeoblockingRule();
            } else {
                playable = !channel.getGeoblocked() && Customer.getInstance().getEnabledPlayByGeoblockingRule();
            }
        } else if (asset instanceof Emission) {
            ChannelManager instance = ChannelManager.getInstance();
            Emission emission = ((Emission) asset);
            Channel channel = instance.getChannelById(emission.getChannelReferenceID());
            if (channel != null) {
                playable = !channel.getGeoblocked() && !emission.getGeoblocked() && Customer.getInstance().getEnabledPlayByGeoblockingRule();
            } else {
                playable = !emission.getGeoblocked() && Customer.getInstance().getEnabledPlayByGeoblockingRule();
            }
        } else if (asset instanceof Asset) {
            Asset item = ((Asset) asset);
            playable = !item.getGeoblocked() && Customer.getInstance().getEnabledPlayByGeoblockingRule();
        }

        return playable;
    }
}
