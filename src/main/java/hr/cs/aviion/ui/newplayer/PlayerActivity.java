/*
 * Hosts playback of live channels, radio, on-demand items, recordings and downloaded items,
 * switching between a local player controller and a cast controller. The item comes from the
 * launch intent or the initial channel. A controller is then obtained or built, configured (live
 * latency, ad token, ad listener, offline DRM, languages) and only then started; onCreate and
 * onCastDisconnected both follow that order. State strings from the controller arrive in
 * onStateChanged and drive the controls listener, watch and resume-position reporting, the
 * one-minute timer and the no-internet dialog. On resume, updatePlaybackState decides whether to
 * open, resume or replace the current item, and stoppedByUser keeps those automatic resumes off
 * after a user pause or stop.
 */
package hr.cs.aviion.ui.newplayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.leanback.widget.SearchOrbView;
import androidx.preference.PreferenceManager;

import com.branovex.android.player.LiveConfiguration;
import com.branovex.sdk.downloader.Download;

import app.databinding.ToolbarListBinding;

import com.squareup.otto.Subscribe;
import eventbus.core.annotation.RequiresPin;

import hr.cs.aviion.AviionApplication;
import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.cast.CastMediaConverter;
import hr.cs.aviion.cast.CastPlayer;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.channelaction.PlayerItemFactory;
import hr.cs.aviion.channelaction.SessionAuthorizer;
import hr.cs.aviion.core.async.skin.ChannelEpgTask;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DeviceHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.ProgramEntry;
import hr.cs.aviion.download.NetworkChangeReceiver;
import hr.cs.aviion.engine.Callback;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.engine.PlayerListener;
import hr.cs.aviion.engine.StateLogger;
import hr.cs.aviion.engine.mapping.player.PlayerController;
import hr.cs.aviion.player.PlaybackRecord;
import hr.cs.aviion.engine.model.PlayerOption;
import hr.cs.aviion.livetv.TvToolbar;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.session.playback.PlaybackSession;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.tv.search.TvSearchActivity;
import hr.cs.aviion.ui.common.LiveTvBaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment.PinAction;
import hr.cs.aviion.ui.common.PinDialogFragment.PinRequest;
import hr.cs.aviion.ui.grid.EpgGridActivity;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsView;
import hr.cs.aviion.ui.newplayer.presenter.PlayerControlsController;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.e.log.CrashReporter;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Implements the player listener so controller states come back to onStateChanged, the state
 * logger so player messages reach the crash reporter, and the network listener so a returning
 * connection closes the no-internet dialog.
 */
public class PlayerActivity extends LiveTvBaseActivity implements StateLogger, PlayerListener, NetworkChangeReceiver.NetworkListener {
    /**
     * Either a local PlayerController or a CastPlayer. It is replaced, not reset, when casting
     * starts or ends. Callers null-check it, and onStart closes the activity when it is still
     * null.
     */
    private Player playbackController;
    /**
     * Timer started on PREPARED and cancelled on STOPPED and in onStop; when it runs out the watch
     * event is sent. It is built in onCreate, so onStop can cancel it without a null check.
     */
    private CountDownTimer autoStopTimer;
    protected PopupMenu popupMenu;
    protected ToolbarListBinding playerBinding;
    protected MediaItem playerItem;

    /**
     * offlineItem and downloadTask are set together from the intent's offline extra. The item is
     * treated as a downloaded source only when both are present (see hasOfflineSource).
     */
    private ProgramEntry offlineItem;
    private Download downloadTask;

    private TvToolbar tvToolbar;
    private PlayerControlsView controlsListener;
    protected PlayerControlsController overlayController;
    private PlayerBaseFragment controlsFragment;

    /**
     * Cached by onPrepareOptionsMenu so onConfigurationChanged can switch their action mode; both
     * are null until the menu has been prepared.
     */
    private MenuItem gridMenuItem;
    private MenuItem homeMenuItem;
    /**
     * Only the no-internet dialog is stored here. isErrorShown reads it to avoid stacking dialogs,
     * and onConnectivityChanged dismisses it.
     */
    private androidx.appcompat.app.AlertDialog errorDialog;

    /**
     * Despite the name, every start callback sets this to true once the player is running,
     * whatever the item type, and ensurePlaybackController sets it for radio items. onResume,
     * playChannel and openChannelEpg read it to tell whether the player has already started.
     */
    private boolean radioPlayback = false;
    /**
     * True after a user pause or stop; while set, updatePlaybackState will not resume on its own.
     * resumePlayback clears it.
     */
    private boolean stoppedByUser = false;
    /**
     * Written from outside through setPinDialogShowing and read by isControlsLocked.
     */
    private boolean pinDialogShowing = false;

    /**
     * Reuses the controller held by PlaybackSession when there is one. historicEPG items are the
     * exception and always get a fresh controller; if the shared one is playing a live item it is
     * paused first. Example: the session holds a player on a live item and a historicEPG item
     * arrives, so that player is paused and a new PlayerController is returned. A radio item keeps
     * the shared controller and only sets radioPlayback.
     */
    private PlayerController ensurePlaybackController() {
        playbackController = PlaybackSession.getPlayer();

        if (playbackController == null) {
            playbackController = new PlayerController(this, new SessionAuthorizer(this));

        } else if (playerItem != null && playerItem.getTitle() != null && playerItem.getTitle().equals("historicEPG")) {
            if (playbackController != null && playbackController.getCurrentItem() != null && playbackController.getCurrentItem().getTitle() != null && playbackController.getCurrentItem().getTitle().equals("live")) {
                playbackController.pause();
            }
            playbackController = new PlayerController(this, new SessionAuthorizer(this));
        } else if (playerItem != null && playerItem.getTitle() != null && playerItem.getTitle().equals("radio")) {
            radioPlayback = true;
        }

        return (PlayerController) playbackController;
    }

    /**
     * The stream URL marks live TV ("tlive") and live radio ("rlive"); those get translated
     * section titles. Any other item shows its own name. With no controller or no current item,
     * the title is empty.
     */
    private String getTitleText() {
        if (playbackController != null && playbackController.getCurrentItem() != null) {
            if (playbackController.getCurrentItem().getStreamUrl() != null && playbackController.getCurrentItem().getStreamUrl().equals("tlive")) {
                return TranslationRegistry.translate("livetv.breadcrumb.live_tv");

            } else if (playbackController.getCurrentItem().getStreamUrl() != null && playbackController.getCurrentItem().getStreamUrl().equals("rlive")) {
                return TranslationRegistry.translate("home.menu.radio");
            }
            return playbackController.getCurrentItem().getName();
        }
        return "";
    }

    /**
     * Switches on the item's title, which this class uses as its type tag. The VOD-like types mark
     * a VOD as watched; nPVR and historicEPG mark a recording as watched; any other title sends
     * nothing. In every case where the item has a title, it is locked afterwards, including the
     * types that sent no call.
     */
    private void sendWatchEvent() {
        if (playbackController != null) {
            MediaItem currentItem = playbackController.getCurrentItem();
            if (currentItem != null && currentItem.getTitle() != null) {

                switch (currentItem.getTitle()) {
                    case "SVOD":
                    case "TVOD":
                    case "AOD":
                    case "episode":
                        getApi().markVodWatched(currentItem.getKey()).execute();
                        break;
                    case "nPVR":
                    case "historicEPG":
                        getApi().markRecordingWatched(currentItem.getKey()).execute();
                        break;
                    default:
                        break;
                }
                currentItem.setLocked(true);
            }
        }
    }

    /**
     * Starts the controller into the player container only when there is no running session to
     * reuse: always when casting, when PlaybackSession holds no player, or for historicEPG items,
     * which got a fresh controller in ensurePlaybackController. Otherwise the shared session
     * player keeps its current playback and no start callback fires.
     */
    private void attachPlayer() {
        if (playbackController != null) {
            if (CastManager.getInstance().isCastEnabled()) {
                playbackController.start(this, hr.hajduk.tv.R.id.player_container, createPlayerCallback(), this);

            } else if (PlaybackSession.getPlayer() == null) {
                playbackController.start(this, hr.hajduk.tv.R.id.player_container, createPlayerCallback(), this);

            } else if (playerItem != null && playerItem.getTitle() != null && playerItem.getTitle().equals("historicEPG")) {
                playbackController.start(this, hr.hajduk.tv.R.id.player_container, createPlayerCallback(), this);
            }
        }
    }

    /**
     * The item parcel is read first. An offline reference also looks up the stored entry and, if
     * the download binder is available, the matching download. A download item replaces the parcel
     * item only when both are found. With neither an item nor an offline pair, openInitialChannel
     * picks the channel.
     */
    private void readIntentItem() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            playerItem = getIntent().getExtras().getParcelable("intent_player_item_to_play");
            String streamCode = getIntent().getExtras().getString("intent_extra_offline", null);

            if (streamCode != null) {
                offlineItem = AviionDb.getInstance(this).offlineAssetDao().getByReferenceId(streamCode);
                if (((AviionApplication) getApplication()).getDownloadBinder() != null) {
                    downloadTask = ((AviionApplication) getApplication()).getDownloadBinder().getDownload(streamCode);
                }
            }
        }

        if (offlineItem != null && downloadTask != null) {
            playerItem = PlayerItemFactory.createDownloadItem(offlineItem);
        } else if (playerItem == null) {
            openInitialChannel();
        }
    }

    /**
     * Radio and AOD count as audio. This keeps them from being stopped in onPause, onBackPressed
     * and onDestroy, and keeps them out of picture-in-picture.
     */
    private boolean isAudioContent() {
        return isRadio() || isAodPlayback();
    }

    /**
     * Only a historicEPG item can pass. The channel is found by the item's description, and the
     * emission by the item's key within that channel's EPG. A missing channel or emission gives
     * false. onStateChanged uses false to turn a STREAM error into an "available soon" toast.
     */
    private boolean isHistoricPlayable() {
        if (isHistoricEpg() && playbackController != null && playbackController.getCurrentItem() != null) {
            Channel channel = ChannelManager.getInstance().getChannelById(playbackController.getCurrentItem().getDescription());
            if (channel != null) {
                Emission emission = ChannelManager.getInstance().findEmissionById(channel.getEpgList(), playbackController.getCurrentItem().getKey());

                if (emission != null) {
                    return PlaybackRules.canPlayEmission(this, emission);
                }
            }
        }
        return false;
    }

    /**
     * Brings the controller in line with playerItem after a resume or a cast change. With no state
     * yet and outside PiP, the item is opened, either as the offline bundle or by type. A paused
     * historicEPG item is reopened if another item is loaded, and resumed otherwise. INTERRUPTED
     * reopens the item. STOPPED reopens it, or closes the activity for a downloaded item. PLAYING
     * on cast reopens only when the cast item differs; locally it only shows the controls.
     */
    private void updatePlaybackState() {
        if (playbackController == null) return;

        if (isInState(null) && !PictureInPictureHelper.isInPipMode()) {
            // Checks if any download task exists
            if (downloadTask != null && offlineItem != null) {
                playOffline(offlineItem, downloadTask);

            } else {
                openItemByType();
            }
        } else if (!isInState(null)) {

            if (isInState("PAUSED") && playerItem != null && playerItem.getTitle() != null && playerItem.getTitle().equals("historicEPG")) {

                if (!isCurrentItem(playerItem)) {
                    openItemByType();
                } else if (!PictureInPictureHelper.isInPipMode() && !stoppedByUser && !PlaybackSession.isActive()) {
                    resumePlayback();
                }
            } else if (isInState("PAUSED")) {

                if (CastManager.getInstance().isCastEnabled()) {
                    // Only a local controller is swapped; if the controller is already a
                    // CastPlayer nothing changes. After the swap, the fragment re-attaches its
                    // state views and the menu layout is reapplied.
                    if (playbackController instanceof PlayerController) {
                        detachControllers();
                        playbackController = createCastController();
                        attachPlayer();

                        if (controlsFragment != null) {
                            controlsFragment.attachFragmentsForState();
                        }
                        onConfigurationChanged(getResources().getConfiguration());
                    }
                } else if (!PictureInPictureHelper.isInPipMode() && !stoppedByUser && !PlaybackSession.isActive()) {
                    resumePlayback();
                }
            } else if (isInState("INTERRUPTED")) {
                openItemByType();

            } else if (isInState("STOPPED")) {
                // Checks if any download task exists
                if (downloadTask != null && offlineItem != null) {
                    // A downloaded item that has stopped is not restarted; the activity closes
                    // instead.
                    finish();
                } else {
                    openItemByType();
                }

            } else if (isInState("PLAYING")) {

                if (CastManager.getInstance().isCastEnabled()) {
                    boolean chromecastView = isChromecastView();

                    if (chromecastView && controlsFragment != null) {
                        controlsFragment.onStateChanged("PLAYING");
                    }

                    // If the retained player item differs from the one we're trying to play
                    if (playbackController != null && !playbackController.getCurrentItem().equals(playerItem)) {
                        openItemByType();
                    }
                } else if (controlsListener != null) {
                    controlsListener.onShow();
                }
            }
        }
    }

    /**
     * Converts the controller position from milliseconds to whole seconds before saving.
     * canSaveProgress keeps anonymous customers and live or radio items out, and guarantees
     * saveProgress a current item with a title to switch on.
     */
    private void saveResumePosition() {
        if (playbackController != null && canSaveProgress()) {
            saveProgress((int) TimeUnit.MILLISECONDS.toSeconds(playbackController.getCurrentTime()));
        }
    }

    /**
     * Runs 60000 ms with 10000 ms ticks. The ticks do nothing, so the timer acts only as a
     * one-minute delay from PREPARED before the item counts as watched.
     */
    private void createAutoStopTimer() {
        autoStopTimer = new CountDownTimer(60000, 10000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                sendWatchEvent();
                if (autoStopTimer != null)
                    autoStopTimer.cancel();
            }
        };
    }

    /**
     * Runs once the controller has started. For radio or AOD, it hands the controller to a new
     * PlaybackSession if none exists. Otherwise it gives up this controller's audio focus and
     * copies the session's active flag into stoppedByUser, which then gates automatic resumes.
     * radioPlayback is set for every item type.
     */
    private Callback createPlayerCallback() {
        return () -> {
            if (playerItem != null && (isRadio() || isAodPlayback())) {
                if (PlaybackSession.getPlayer() == null) {
                    PlaybackSession.init(this, playbackController);
                } else {
                    if (playbackController instanceof PlayerController) {
                        ((PlayerController) playbackController).abandonFocus();
                    }
                    stoppedByUser = PlaybackSession.isActive();
                }
            }
            radioPlayback = true;
        };
    }

    /**
     * Only local controllers accept this listener. On a track change, the cover's visibility is
     * remembered and the cover hidden, the controls are hidden with 300 passed as the delay, any
     * popup is closed and the resume position is saved. onReady restores the remembered visibility
     * and lets the overlay hide itself if needed.
     */
    private void attachAdListener() {
        if (playbackController != null && playbackController instanceof PlayerController) {
            ((PlayerController) playbackController).setEventListener(new com.branovex.android.ads.PlaybackListener.PlaybackCallback() {
                int previousVisibility;

                @Override
                public void onTrackChanged(com.branovex.android.ads.TrackInfo ad) {
                    previousVisibility = playerBinding.backgroundImage.getVisibility();
                    setControlsVisibility(View.GONE);
                    overlayController.hideControls(300);

                    if (popupMenu != null) {
                        popupMenu.dismiss();
                    }
                    saveResumePosition();
                }

                @Override
                public void onReady() {
                    setControlsVisibility(previousVisibility);
                    overlayController.hideControlsIfNeeded();
                }

                @Override
                public void onPositionChanged(long l) {
                }
            });
        }
    }

    /**
     * Passes the AdServerUrl setting to the controller through setAuthToken. This happens only for
     * a local controller, and only when an item and the settings exist.
     */
    private void setAdServerUrl() {
        if (playerItem != null && playbackController instanceof PlayerController && AppConfig.getSettings() != null) {
            ((PlayerController) playbackController).setAuthToken((String) AppConfig.getSettings().get("AdServerUrl"));
        }
    }

    /**
     * When casting is on, the cast flag is first recomputed from the intent's chromecast_view
     * extra and a cast controller is built. Otherwise the session's controller is reused or a new
     * local one is built.
     */
    private void initController() {
        if (CastManager.getInstance().isCastEnabled()) {
            CastManager.getInstance().setCastEnabled(isChromecastView());
            playbackController = createCastController();
        } else
            playbackController = ensurePlaybackController();
    }

    /**
     * Live and radio items get a live configuration with an 18000 ms live-edge latency. The local
     * controller takes it as its track selector. Any other controller is cast to CastPlayer and
     * receives it through onPlayerReady.
     */
    private void setBufferConfig() {
        if (playerItem != null && playerItem.getTitle() != null && (playerItem.getTitle().equals("live") || playerItem.getTitle().equals("radio"))) {
            LiveConfiguration.Builder liveConfiguration;

            if (playbackController instanceof PlayerController) {
                PlayerController playerController = (PlayerController) playbackController;
                liveConfiguration = new LiveConfiguration.Builder();
                liveConfiguration.setLiveEdgeLatencyMs(18000);
                playerController.setTrackSelector(liveConfiguration.build());
            } else {
                CastPlayer chromecastController = (CastPlayer) playbackController;
                liveConfiguration = new LiveConfiguration.Builder();
                liveConfiguration.setLiveEdgeLatencyMs(18000);
                chromecastController.onPlayerReady(liveConfiguration.build());
            }
        }
    }

    /**
     * Hands the download's DRM info to the local controller before it is started; cast controllers
     * are skipped.
     */
    private void setDownloadSource() {
        // If any download task exists
        if (downloadTask != null && playbackController instanceof PlayerController) {
            ((PlayerController) playbackController).setDrmSessionManager(downloadTask.getDrmInfo());
        }
    }

    /**
     * The orb's bright color is derived from the theme's primary highlight with
     * SearchOrbView.Colors.getBrightColor, and the tertiary highlight colors the icon.
     */
    private void applySearchColors() {
        int primaryColor = ThemeDrawables.getColor2("highlight_primary");
        int primaryDarkColor = SearchOrbView.Colors.getBrightColor(primaryColor);
        int primaryTextColor = ThemeDrawables.getColor2("highlight_tertiary");
        tvToolbar.setSearchAffordanceColors(new SearchOrbView.Colors(primaryColor, primaryDarkColor, primaryTextColor));
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: close finishes the activity,
     * continue only dismisses the dialog. It is kept in errorDialog for isErrorShown and
     * onConnectivityChanged.
     */
    private void showNoInternetDialog() {
        ThemedAlertBuilder alertBuilder = new ThemedAlertBuilder(this);
        alertBuilder.setMessage(TranslationRegistry.translate("error.no_internet"));
        alertBuilder.setCancelable(false);
        alertBuilder.setPositiveButton(TranslationRegistry.translate("common.close"), (dialog, which) -> finish());
        alertBuilder.setNegativeButton(TranslationRegistry.translate("common.continue"), (dialog, which) -> dialog.dismiss());
        errorDialog = alertBuilder.show();
    }

    /**
     * Stops the current controller and unregisters the controls fragment's listeners. The field
     * still holds the old controller afterwards, so callers assign a new one right after.
     */
    private void detachControllers() {
        if (playbackController != null) {
            playbackController.stop();
        }
        PlayerFragment fragment = controlsFragment;
        if (fragment != null) {
            fragment.registerListeners(false);
        }
    }

    /**
     * Builds one PlaybackRecord for each emission that starts after now and has not expired. The
     * reference ID goes in the title, the start in createdAt and the end in updatedAt. A channel
     * without an EPG yields an empty list. onOkPin attaches the result as the item's streams,
     * which hasNextItem reads.
     */
    private ArrayList<PlaybackRecord> getUpcomingEmissions(Channel channel) {
        ArrayList<PlaybackRecord> upcomingPrograms = new ArrayList<>();

        if (channel.getEpgList() != null) {

            for (Emission emission : channel.getEpgList()) {

                if (emission.getTimeStart().after(new Date()) && !PlaybackLauncher.isEmissionExpired(this, emission)) {
                    PlaybackRecord upcomingProgram = new PlaybackRecord();
                    upcomingProgram.setTitle(emission.getReferenceID());
                    upcomingProgram.setCreatedAt(emission.getTimeStart());
                    upcomingProgram.setUpdatedAt(emission.getTimeEnd());
                    upcomingPrograms.add(upcomingProgram);
                }
            }
        }
        return upcomingPrograms;
    }

    /**
     * Past-EPG streams ("thepg", "rhepg") show the cover only for radio channels. "aod" always
     * shows it. Any other stream URL hides the background image. A null item or stream URL changes
     * nothing.
     */
    private void applyItemCover(MediaItem item) {
        if (item != null && item.getStreamUrl() != null) {

            if (item.getStreamUrl().equals("thepg") || item.getStreamUrl().equals("rhepg")) {
                Channel channel = ChannelManager.getInstance().getChannelById(item.getDescription());
                if (channel != null && channel.getRadio()) {
                    showCover(item);
                }

                // Audio on demand
            } else if (item.getStreamUrl().equals("aod")) {
                showCover(item);
            } else {
                setControlsVisibility(View.GONE);
            }
        }
    }

    /**
     * progress is in seconds. An item within 10 seconds of its end counts as finished: its stored
     * duration becomes 0 and the server position is reset instead of saved. Example: a duration of
     * 3600000 ms gives 3600 s; progress 3595 leaves 5 s, so the position resets, while progress
     * 1800 saves 1800. Non-positive progress saves nothing. Titles outside the two groups update
     * only the local values.
     */
    private void saveProgress(int progress) {
        if (progress <= 0) return;

        MediaItem mediaItem = new MediaItem();
        mediaItem.setKey(playbackController.getCurrentItem().getKey());
        mediaItem.setTitle(playbackController.getCurrentItem().getTitle());

        long totalDuration = TimeUnit.MILLISECONDS.toSeconds(playbackController.getDuration());
        long currentPosition = (long) progress;

        boolean finished = (totalDuration - currentPosition) <= 10;
        mediaItem.setDuration(finished ? 0 : progress);
        // Writes the same value onto the controller's current item, not only onto the copy built
        // above.
        playbackController.getCurrentItem().setDuration(finished ? 0 : progress);

        switch (mediaItem.getTitle()) {
            case "historicEPG":
            case "nPVR":

                if (finished) {
                    getApi()
                            .resetEpgPosition(mediaItem.getKey()).execute();
                } else {
                    getApi()
                            .saveEpgPosition(mediaItem.getKey(), currentPosition).execute();
                }
                break;

            case "AOD":
            case "SVOD":
            case "TVOD":
            case "episode":
                if (finished) {
                    getApi()
                            .resetVodPosition(mediaItem.getKey()).execute();
                } else {
                    getApi()
                            .saveVodPosition(mediaItem.getKey(), currentPosition).execute();
                }
                break;
        }
    }

    /**
     * Despite the name, only the background cover image is shown or hidden.
     */
    private void setControlsVisibility(int visibility) {
        playerBinding.backgroundImage.setVisibility(visibility);
    }

    /**
     * Anonymous customers never save progress, and neither do live or radio items. A current item
     * with a title is required, which also protects the switch in saveProgress.
     */
    private boolean canSaveProgress() {
        return !Customer.getInstance().getAnonymous() && (playbackController != null && playbackController.getCurrentItem() != null && playbackController.getCurrentItem().getTitle() != null && !playbackController.getCurrentItem().getTitle().equals("live") && !playbackController.getCurrentItem().getTitle().equals("radio"));
    }

    private CastPlayer createCastController() {
        return new CastPlayer(this, CastManager.getInstance(), new CastMediaConverter(), new SessionAuthorizer(this));
    }

    @Override
    public void enterImmersiveMode() {
        super.enterImmersiveMode();
    }

    /**
     * Drops the shared session player, stops the local controller and starts a new cast
     * controller. The item is then reopened or re-read so it plays on the receiver; live and radio
     * items go back through openInitialChannel. The fragment is rebound to the new controller and
     * the menu layout is reapplied. Unlike onCastDisconnected, no buffer, ad or language setup
     * runs here.
     */
    @Override
    public void onCastConnected() {
        super.onCastConnected();
        PlaybackSession.setPlayer(null);
        detachControllers();
        playbackController = createCastController();
        attachPlayer();

        if (playerItem != null && playerItem.getTitle() != null && (playerItem.getTitle().equals("live") || playerItem.getTitle().equals("radio"))) {
            openInitialChannel();
        }
        if (playerItem == null) {
            readIntentItem();
        }
        updatePlaybackState();

        PlayerFragment fragment = controlsFragment;
        if (fragment != null) {
            fragment.setPlaybackSession(playbackController);
            controlsFragment.attachFragmentsForState();
            controlsFragment.registerListeners(true);
        }
        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * When the activity was opened only as the cast view, it closes. Otherwise a local controller
     * is obtained and configured in the same order as onCreate (buffer, ad token, ad listener,
     * DRM, languages) before attachPlayer starts it. The item is then reopened and the fragment
     * rebound.
     */
    @Override
    public void onCastDisconnected() {
        super.onCastDisconnected();
        PlaybackSession.setPlayer(null);
        detachControllers();

        if (isChromecastView()) {
            finish();
            return;
        }

        playbackController = ensurePlaybackController();
        setBufferConfig();
        setAdServerUrl();
        attachAdListener();
        setDownloadSource();
        applyLanguagePrefs();
        attachPlayer();

        if (playerItem != null && playerItem.getTitle() != null && (playerItem.getTitle().equals("live") || playerItem.getTitle().equals("radio"))) {
            openInitialChannel();
        }
        if (playerItem == null) {
            readIntentItem();
        }
        updatePlaybackState();

        PlayerFragment fragment = controlsFragment;
        if (fragment != null) {
            fragment.setPlaybackSession(playbackController);
            controlsFragment.attachFragmentsForState();
            controlsFragment.registerListeners(true);
        }
        onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * The toolbar's up arrow behaves like back, so the same save-and-stop path runs.
     */
    @Override
    protected void onUpPressed() {
        onBackPressed();
    }

    @Override
    public void enterFullscreenLayout() {
        super.enterFullscreenLayout();
    }

    /**
     * Restores the full channel lists, closes the TV controls popup and has the radio fragment
     * push its emissions again.
     */
    @Override
    protected void onSearchCleared() {
        super.onSearchCleared();

        refreshEmissions();

        if (controlsFragment != null && controlsFragment.getTvControlsFragment() != null && controlsFragment.getTvControlsFragment().mainControls != null) {
            controlsFragment.getTvControlsFragment().mainControls.dismissPopup();
        }
        if (controlsFragment != null && controlsFragment.getRadioFragment() != null) {
            controlsFragment.getRadioFragment().pushEmissions();
        }
    }

    /**
     * Pushes the activity's channels to the live list and filters the radio list by them.
     * Fragments not yet created are skipped.
     */
    @Override
    protected void refreshEmissions() {
        if (controlsFragment != null && controlsFragment.getLiveFragment() != null) {
            controlsFragment.getLiveFragment().setChannels(getChannels());
        }
        if (controlsFragment != null && controlsFragment.getRadioFragment() != null) {
            controlsFragment.getRadioFragment().filterChannels(getChannels());
        }
    }

    /**
     * Builds the fragment from the controller, item and overlay controller as they are at that
     * moment. It must therefore run after the controller is attached and overlayController exists,
     * as it does in onCreate.
     */
    protected PlayerFragment createControlsFragment() {
        controlsFragment = new PlayerBaseFragment();
        controlsFragment.setPlaybackSession(playbackController);
        controlsFragment.setPlayerItem(playerItem);
        controlsFragment.setPlayerControls(overlayController);

        return controlsFragment;
    }

    public ArrayList<Channel> getChannelList() {
        return channels;
    }

    /**
     * Uses the fragment's item key, not playerItem. With no fragment or no item, a null key is
     * passed to getChannelById.
     */
    public Channel getCurrentChannel() {
        String channelKey = controlsFragment != null && controlsFragment.playerItem != null ? controlsFragment.playerItem.getKey() : null;
        return ChannelManager.getInstance().getChannelById(channelKey);
    }

    public PlayerControlsController getOverlayController() {
        return overlayController;
    }

    public PlayerBaseFragment getControlsFragment() {
        return controlsFragment;
    }

    public Player getPlaybackController() {
        return playbackController;
    }

    public void onControlsReady() {
    }

    /**
     * TV only. Builds a toolbar titled with the radio label whose search orb opens
     * TvSearchActivity, then adds it on top of the binding's root.
     */
    public void setupSearchView() {
        if (DeviceUtils.isTvDevice(this)) {
            tvToolbar = new TvToolbar(this);
            tvToolbar.setTitle(TranslationRegistry.translate("home.menu.radio"));
            tvToolbar.setSearchEnabled(true);
            tvToolbar.updateViews();
            tvToolbar.setOnSearchClickedListener(v -> startActivity(new Intent(this, TvSearchActivity.class)));

            applySearchColors();

            if (playerBinding != null) {
                ((ViewGroup) playerBinding.getRoot()).addView(tvToolbar);
            }
        }
    }

    /**
     * True only when the launch intent's open_channel_type extra is exactly "radio"; a missing or
     * empty extra gives false.
     */
    public boolean isRadioIntent() {
        String channelType = getIntent().getStringExtra("open_channel_type");
        return org.apache.commons.lang3.StringUtils.isNotEmpty(channelType) && channelType.equals("radio");
    }

    /**
     * Every touch first lets the fragment refresh the controls' visibility, then dispatches
     * normally, so the touch still reaches the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (controlsFragment != null) {
            controlsFragment.updateControlsVisibility();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the overlay frame's visibility directly, not any state held by the fragment.
     */
    boolean isControlsVisible() {
        return playerBinding.overlayFrame.getVisibility() == View.VISIBLE;
    }

    public void setVolumeLevel(int volume) {
        if (playbackController != null) {
            playbackController.setVolume(volume);
        }
    }

    /**
     * The controller's current item wins when it has a title; playerItem is consulted only before
     * the controller has such an item. Either one counts as AOD by the "AOD" title or the "aod"
     * stream URL.
     */
    public boolean isAodPlayback() {
        if (playbackController != null && playbackController.getCurrentItem() != null && playbackController.getCurrentItem().getTitle() != null)
            return playbackController.getCurrentItem().getTitle().equals("AOD") || (playbackController.getCurrentItem().getStreamUrl() != null && playbackController.getCurrentItem().getStreamUrl().equals("aod"));

        if (playerItem != null && playerItem.getTitle() != null)
            return playerItem.getTitle().equals("AOD") || (playerItem.getStreamUrl() != null && playerItem.getStreamUrl().equals("aod"));

        return false;
    }

    /**
     * Unlike isRadio and isAodPlayback, only the controller's item is checked, so this returns
     * false before anything has loaded; isLive behaves the same way.
     */
    public boolean isHistoricEpg() {
        if (playbackController != null && playbackController.getCurrentItem() != null && playbackController.getCurrentItem().getTitle() != null)
            return playbackController.getCurrentItem().getTitle().equals("historicEPG");

        return false;
    }

    public boolean isLive() {
        if (playbackController != null && playbackController.getCurrentItem() != null && playbackController.getCurrentItem().getTitle() != null)
            return playbackController.getCurrentItem().getTitle().equals("live");

        return false;
    }

    public boolean isRadio() {
        if (playbackController != null && playbackController.getCurrentItem() != null && playbackController.getCurrentItem().getTitle() != null)
            return playbackController.getCurrentItem().getTitle().equals("radio");

        if (playerItem != null && playerItem.getTitle() != null)
            return playerItem.getTitle().equals("radio");

        return false;
    }

    public boolean isPaused() {
        return isInState("PAUSED");
    }

    /**
     * True when the controller reports isLive(); onStateChanged requires this before refreshing
     * the controls on PLAYING.
     */
    public boolean isReady() {
        return playbackController != null && playbackController.isLive();
    }

    public boolean isPlaying() {
        return isInState("PLAYING");
    }

    public boolean hasOfflineSource() {
        return offlineItem != null && downloadTask != null;
    }

    public boolean isSeeking() {
        if (controlsFragment != null && controlsFragment.getPlaybackState() != null) {
            return controlsFragment.getPlaybackState().isSeeking();
        }
        return false;
    }

    /**
     * On TV, back is swallowed while a non-radio item plays with its overlay showing, or while a
     * paused live item has its overlay hidden. Otherwise, non-audio local playback saves its
     * position and stops, and the activity goes back.
     */
    @Override
    public void onBackPressed() {
        if (DeviceUtils.isTvDevice(this)) {
            if (!isRadio() && isPlaying() && playerBinding.overlayFrame.getVisibility() != View.GONE) {
                return;

            } else if (!isRadio() && isLive() && isPaused()) {
                if (controlsFragment != null && !controlsFragment.isOverlayVisible()) {
                    return;
                }
            }
        }

        if (playbackController != null && playbackController.getCurrentItem() != null && playbackController.getCurrentItem().getTitle() != null) {
            // Radio, AOD and cast playback are not stopped here.
            if (!isAudioContent() && !CastManager.getInstance().isCastEnabled()) {
                saveResumePosition();
                playbackController.stop();
            }
        }

        // A controller that never got an item or a state is also stopped before the activity goes
        // back.
        if (playbackController != null && playbackController.getCurrentItem() == null && isInState(null)) {
            playbackController.stop();
        }

        super.onBackPressed();
    }

    /**
     * In landscape the home and grid actions always go in the bar; in portrait they go there only
     * if there is room.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (homeMenuItem != null)
                homeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (gridMenuItem != null)
                gridMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            if (homeMenuItem != null)
                homeMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (gridMenuItem != null)
                gridMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    /**
     * The TV theme is set before super.onCreate so it applies to the inflated views. Only a fresh
     * start reads the intent; after recreation playerItem stays null here, so no controls fragment
     * is added. The controller is obtained, configured and then started. The overlay controller
     * comes next because createControlsFragment hands it to the fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DeviceUtils.isTvDevice(this)) {
            setTheme(hr.hajduk.tv.R.style.Theme_Aviion_Leanback);
        }

        enterImmersiveMode();
        enterFullscreenLayout();

        super.onCreate(savedInstanceState);

        playerBinding = (ToolbarListBinding) inflateBinding(hr.hajduk.tv.R.layout.activity_branovex_player);

        if (!DeviceUtils.isTvDevice(this)) {
            setupToolbar();
        }

        if (savedInstanceState == null) {
            readIntentItem();
        }

        initController();
        setBufferConfig();
        setAdServerUrl();
        attachAdListener();
        setDownloadSource();
        applyLanguagePrefs();
        attachPlayer();

        overlayController = new PlayerControlsController(this, playerBinding);

        if (playerItem != null) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(hr.hajduk.tv.R.id.player_controls_container, createControlsFragment());
            fragmentTransaction.commit();

            setTitle(getTitleText());
        }

        createAutoStopTimer();
    }

    /**
     * Stops only local non-audio playback; radio, AOD and cast playback are not stopped when the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (playbackController != null && !isAudioContent()) {
            if (!isRadio() && !CastManager.getInstance().isCastEnabled()) {
                playbackController.stop();
            }
        }
        super.onDestroy();
    }

    /**
     * Every key release goes to the fragment first, then to normal handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controlsFragment != null) {
            controlsFragment.handleKeyEvent(event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs once a PIN check passes and arrives on the event bus. PLAY of a channel builds a
     * channel item with its upcoming emissions and switches only if that channel is not already
     * current. PLAY of an emission that is airing switches to or resumes its channel; an emission
     * that is not airing goes to PlaybackLauncher for cast or local play. PLAY of anything else
     * plays the fragment's pending item through BingeManager and advances the next-item
     * presenters. DETAILS of an emission moves the TV EPG or opens the mobile mini EPG, then shows
     * the controls.
     */
    @Subscribe
    @Override
    @RequiresPin
    public void onOkPin(PinRequest<? extends Parcelable> pinRequest) {
        if (pinRequest.action == PinAction.PLAY) {
            if (pinRequest.data instanceof Channel) {
                Channel channel = (Channel) pinRequest.data;
                playerItem = PlayerItemFactory.createChannelItem(channel);
                playerItem.setStreams(getUpcomingEmissions(channel));
                ChannelManager.getInstance().setLastChannel(this, channel);

                if (controlsFragment != null && !isCurrentItem(playerItem)) {
                    controlsFragment.playChannelById(channel.getReferenceID());
                }

            } else if (pinRequest.data instanceof Emission) {
                Emission emission = (Emission) pinRequest.data;

                // Before switching away from running live or radio playback, the live views are
                // refreshed and the controller is released.
                if (!isInState("PAUSED") && controlsFragment != null && (isLive() || isRadio())) {
                    controlsFragment.refreshLiveFragments();
                    if (playbackController != null) {
                        playbackController.release();
                    }
                }
                if (ChannelManager.getInstance().isAiring(emission)) {
                    if (!isCurrentItem(playerItem)) {
                        Channel channel = ChannelManager.getInstance().getChannelById(emission.getChannelReferenceID());

                        if (channel != null) {
                            ChannelManager.getInstance().setLastChannel(this, channel);
                            playerItem.setStreams(getUpcomingEmissions(channel));
                            if (isRadio() && controlsFragment != null) {
                                controlsFragment.getRadioFragment().getController().selectChannelById(channel.getReferenceID());
                            }
                        }

                        if (controlsFragment != null) {
                            controlsFragment.playChannelById(emission.getChannelReferenceID());
                        }

                    } else if (isInState("PAUSED")) {
                        resumePlayback();
                    }

                } else {
                    PlaybackLauncher.playOnCastOrDevice(emission, PlayerItemFactory.createEmissionItem(emission), this);
                }

            } else {
                if (pinRequest.data instanceof VideoStoreItem) {
                    VideoStoreItem videoStoreItem = (VideoStoreItem) pinRequest.data;
                    setTitle(videoStoreItem.getName());
                } else if (pinRequest.data instanceof GenericItem) {
                    GenericItem genericItem = (GenericItem) pinRequest.data;
                    setTitle(genericItem.getTitle());
                }

                if (controlsFragment != null) {
                    // The fragment held the item that was waiting for the PIN; it is cleared below
                    // once playback has been handed over.
                    playerItem = controlsFragment.getPendingItem();
                    BingeManager.getInstance().playOrPrompt(this, playbackController, playerItem);

                    if (controlsFragment.getVodFragment() != null && controlsFragment.getVodFragment().extraPresenter != null) {
                        controlsFragment.getVodFragment().extraPresenter.moveNext();
                        controlsFragment.getVodFragment().extraPresenter.refresh();
                    }

                    if (controlsFragment.getTvControlsFragment() != null && controlsFragment.getTvControlsFragment().mainControls != null) {
                        controlsFragment.getTvControlsFragment().mainControls.moveNext();
                        controlsFragment.getTvControlsFragment().mainControls.refresh();
                    }

                    controlsFragment.setPendingItem((MediaItem) null);
                    applyLanguagePrefs();
                }
            }
        } else if (pinRequest.action == PinAction.DETAILS) {
            if (pinRequest.data instanceof Emission) {
                Emission emission = (Emission) pinRequest.data;

                if (controlsFragment != null) {
                    if (DeviceUtils.isTvDevice(this)) {
                        ArrayList<Emission> emissions = ChannelManager.getInstance().getChannelEpg(emission);
                        // On TV the EPG is scrolled to the emission's index within its channel's
                        // EPG; indexOf returns -1 when the emission is absent.
                        controlsFragment.updateEpgPosition(emissions.indexOf(emission));
                    } else {
                        controlsFragment.showItemControls(controlsFragment.getLiveFragment().getBinding(), true);
                        controlsFragment.setItemControls(controlsFragment.getLiveFragment().getBinding(), controlsFragment.getLiveFragment().getHeaderAdapter().showMiniEpg(emission));
                    }
                }
                overlayController.showControls(0, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == hr.hajduk.tv.R.id.action_grid) {
            startActivity(new Intent(this, EpgGridActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses non-audio playback that has an item and a state, unless it is in picture-in-picture
     * or casting.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (playbackController != null && playbackController.getCurrentItem() != null && !isAudioContent() && !isInState(null)) {
            // isInPictureInPictureMode exists only from API level 24 (N), so older devices take
            // the third check, which omits it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode() && !CastManager.getInstance().isCastEnabled()) {
                pausePlayback();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isInPictureInPictureMode() && !CastManager.getInstance().isCastEnabled()) {
                pausePlayback();
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !CastManager.getInstance().isCastEnabled()) {
                pausePlayback();
            }
        }
    }

    /**
     * Grid and search show only for live items on non-TV devices. Favorites, category and full
     * screen are always hidden. The anonymous action shows for anonymous customers off TV, and
     * home shows off TV for items that are not HD. Home and grid are cached for
     * onConfigurationChanged.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        gridMenuItem = menu.findItem(hr.hajduk.tv.R.id.action_grid);
        if (gridMenuItem != null) {
            gridMenuItem.setVisible(playerItem != null && playerItem.getTitle() != null && playerItem.getTitle().equals("live") && !DeviceUtils.isTvDevice(this));
        }

        MenuItem favoritesMenuItem = menu.findItem(hr.hajduk.tv.R.id.action_favorites);
        if (favoritesMenuItem != null) {
            favoritesMenuItem.setVisible(false);
        }

        MenuItem categoryMenuItem = menu.findItem(hr.hajduk.tv.R.id.action_category);
        if (categoryMenuItem != null) {
            categoryMenuItem.setVisible(false);
        }

        MenuItem fullscreenMenuItem = menu.findItem(hr.hajduk.tv.R.id.action_full_screen);
        if (fullscreenMenuItem != null) {
            fullscreenMenuItem.setVisible(false);
        }

        MenuItem anonymousMenuItem = menu.findItem(hr.hajduk.tv.R.id.action_anonymous);
        if (anonymousMenuItem != null) {
            anonymousMenuItem.setVisible(Customer.getInstance().getAnonymous() && !DeviceUtils.isTvDevice(this));
        }

        MenuItem searchMenuItem = menu.findItem(hr.hajduk.tv.R.id.action_search);
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(playerItem != null && playerItem.getTitle() != null && playerItem.getTitle().equals("live") && !DeviceUtils.isTvDevice(this));
        }

        homeMenuItem = menu.findItem(hr.hajduk.tv.R.id.action_home);
        if (homeMenuItem != null) {
            homeMenuItem.setVisible(playerItem != null && !playerItem.isHd() && !DeviceUtils.isTvDevice(this));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The cast flag is recomputed from the intent extra, the next EPG day may be scheduled, and
     * the activity rejoins the controller's listeners, which onStop removes. Any state other than
     * none or PLAYING tells the controls listener that playback is stopped. The state is
     * reconciled only if the player has already started (radioPlayback) or casting is on. The
     * cover and channel lists are refreshed either way.
     */
    @Override
    protected void onResume() {
        super.onResume();

        CastManager.getInstance().setCastEnabled(isChromecastView());

        prepareEpg();

        if (playbackController != null) {
            playbackController.addListener(this);
        }

        overlayController.hideControlsIfNeeded();

        if (!isInState(null) && !isInState("PLAYING") && controlsListener != null) {
            controlsListener.onStop();
        }

        if (radioPlayback) {
            updatePlaybackState();
        } else if (CastManager.getInstance().isCastEnabled()) {
            updatePlaybackState();
        }

        applyItemCover(playerItem);
        refreshEmissions();
    }

    /**
     * Without a controller there is nothing to show, so back closes the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (playbackController == null) {
            onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (playbackController != null) {
            playbackController.removeListener(this);
            autoStopTimer.cancel();
        }
    }

    /**
     * Saves the resume point before pausing; an already paused controller is left alone.
     */
    public void pausePlayback() {
        if (playbackController != null && !isInState("PAUSED")) {
            saveResumePosition();
            playbackController.pause();
        }
    }

    /**
     * Plays only if the item is playable or there is a downloaded source, and only when not
     * already playing. It clears stoppedByUser so automatic resumes are allowed again.
     */
    public void resumePlayback() {
        if ((PlaybackLauncher.isItemPlayable(playerItem) || hasOfflineSource()) && playbackController != null && !isInState("PLAYING")) {
            playbackController.play();
            setPlaybackActive(false);
        }
    }

    /**
     * Saves the resume point and stops the controller; byUser marks the stop as the user's, so
     * automatic resumes stay off until resumePlayback.
     */
    public void stopPlayback(boolean byUser) {
        if (playbackController != null) {
            saveResumePosition();
            playbackController.stop();
            setPlaybackActive(byUser);
        }
    }

    /**
     * Passing null asks whether the controller exists but has no state yet. Otherwise the result
     * is true only when the controller's state equals the given string. With no controller every
     * query is false, null included. Example: with state null, isInState(null) is true and
     * isInState("PAUSED") is false.
     */
    public boolean isInState(String state) {
        if (state == null && playbackController != null && playbackController.getState() == null) {
            return true;
        }
        return playbackController == null || playbackController.getState() == null || !playbackController.getState().equals(state) ? false : true;
    }

    public void dismissOverlay() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Reads the preferred subtitle and audio languages from the default shared preferences, null
     * when unset, and passes both to the local controller's setUrls. A cast controller gets
     * neither.
     */
    void applyLanguagePrefs() {
        String languagePref = PreferenceManager
            .getDefaultSharedPreferences(this)
            .getString(
                getBaseContext().getString(hr.hajduk.tv.R.string.pref_languages_subtitles),
                null
            );

        String audioPref = PreferenceManager
            .getDefaultSharedPreferences(this)
            .getString(
                getBaseContext().getString(hr.hajduk.tv.R.string.pref_languages_audio),
                null
            );


        if (playbackController instanceof PlayerController) {
            ((PlayerController) playbackController).setUrls(languagePref, audioPref);
        }
    }

    /**
     * True when the intent's chromecast_view extra is set. It drives the cast flag in onResume and
     * initController, and closes the activity on cast disconnect.
     */
    public boolean isChromecastView() {
        return getIntent().getBooleanExtra("chromecast_view", false);
    }

    /** True while a downloaded (offline) item plays from the device's storage. */
    public boolean isPlayingLocally() {
        return hasOfflineSource();
    }

    /**
     * Despite its name, seeks back by 30000 rather than moving to another item; playNext likewise
     * seeks forward by 30000.
     */
    public void playPrevious() {
        if (playbackController != null) {
            playbackController.seekBackward(30000);
        }
    }

    public void playNext() {
        if (playbackController != null) {
            playbackController.seekRelative(30000);
        }
    }

    /**
     * For live, radio and ppv items, the channel is found by the item's description. If an
     * emission is on now, PlaybackLauncher.setEmissionReminder is called; otherwise
     * startChannelRecording is called with the channel looked up by the item's key. vodTrailer,
     * AOD, SVOD, TVOD, episode, historicEPG and nPVR items load directly. A null title or any
     * other title does nothing.
     */
    public void openItemByType() {
        if (playerItem != null && playerItem.getTitle() != null)
            switch (playerItem.getTitle()) {
                case "live":
                case "radio":
                case "ppv":
                    Channel ch = ChannelManager.getInstance().getChannelById(playerItem.getDescription());
                    if (ch != null) {
                        Emission program = ChannelManager.getInstance().getCurrentEmission(ch.getEpgList());
                        if (program != null) {
                            PlaybackLauncher.setEmissionReminder(program, this);
                        } else {
                            Channel channel = ChannelManager.getInstance().getChannelById(playerItem.getKey());
                            PlaybackLauncher.startChannelRecording(channel, this);
                        }
                    } else {
                        Channel channel = ChannelManager.getInstance().getChannelById(playerItem.getKey());
                        PlaybackLauncher.startChannelRecording(channel, this);
                    }
                    break;
                case "vodTrailer":
                case "AOD":
                case "SVOD":
                case "TVOD":
                case "episode":
                case "historicEPG":
                case "nPVR":
                    playItem(playerItem);
                    break;
            }
    }

    /**
     * Pausing marks the pause as the user's, so updatePlaybackState will not resume on its own;
     * resuming clears the mark. With no state, nothing happens.
     */
    public void togglePlayback() {
        if (playbackController != null && playbackController.getState() != null) {
            if (isInState("PLAYING")) {
                setPlaybackActive(true);
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    /**
     * Prefers the poster over the thumbnail; with neither, the background is left as it is. The
     * image is stretched to fill and faded in, then the background is made visible.
     */
    public void showCover(MediaItem item) {
        String imageUrl = "";

        if (item.getPoster() != null) {
            imageUrl = item.getPoster();
        } else if (item.getThumbnailUrl() != null) {
            imageUrl = item.getThumbnailUrl();
        }

        if (!imageUrl.isEmpty()) {
            ImageLoader loader = new ImageLoader(this);
            loader.load(imageUrl);
            loader.setScaleType(ImageView.ScaleType.FIT_XY);
            loader.setTransition(ImageLoader.TransitionType.TRANSITION);
            loader.into(playerBinding.backgroundImage);
            setControlsVisibility(View.VISIBLE);
        }
    }

    public void playItem(MediaItem mediaItem) {
        if (playbackController != null) {
            playbackController.loadItem(mediaItem);
        }
    }

    public void setControlsListener(PlayerControlsView listener) {
        controlsListener = listener;
    }

    /**
     * Channels that the launcher rejects are ignored. If the player has already started, the
     * channel is applied at once; otherwise the controller is started and the channel applied in
     * its start callback.
     */
    public void playChannel(Channel channel) {
        if (!PlaybackLauncher.canPlayChannel(channel, this)) return;

        if (radioPlayback) {
            applyChannel(channel);
        } else if (playbackController != null) {
            playbackController.start(
                this,
                hr.hajduk.tv.R.id.player_container,
                () -> {
                    applyChannel(channel);
                    radioPlayback = true;
                },
                this
            );
        }
    }

    /**
     * Starts the downloaded item from a bundle built out of the stored entry and its download,
     * instead of loading a media item.
     */
    private void playOffline(ProgramEntry programModel, Download download) {
        if (playbackController != null) {
            playbackController.initFromBundle(
                PlaybackLauncher.buildOfflineBundle(programModel, download)
            );
        }
    }

    public void seekToPosition(long position) {
        if (playbackController != null) {
            playbackController.seekTo(position);
        }
    }

    /**
     * Does nothing until the controls fragment exists. playerItem is kept if it already belongs to
     * this channel; otherwise a channel item is built. The item is then loaded, and the fragment's
     * item and current emission are synced. Controls are disabled while in PiP.
     */
    private void applyChannel(Channel channel) {
        if (controlsFragment != null) {
            if (playerItem == null || !channel.getReferenceID().equals(playerItem.getKey())) playerItem = PlayerItemFactory.createChannelItem(channel);
            playItem(playerItem);
            controlsFragment.setPlayerItem(playerItem);
            controlsFragment.setCurrentEmission(ChannelManager.getInstance().getCurrentEmission(channel.getEpgList()));

            if (controlsFragment.getVodFragment() != null && controlsFragment.getVodFragment().controlsPresenter != null) {
                controlsFragment.getVodFragment().controlsPresenter.setControlsEnabled(!PictureInPictureHelper.isInPipMode());
                controlsFragment.getVodFragment().controlsPresenter.updateForChannel(channel);
            }

            if (controlsListener != null) {
                controlsListener.onChannelChanged();
            }

            // Hands the current player to the running audio session
            if (PlaybackSession.getInstance() != null && isRadio()) {
                PlaybackSession.setPlayer(playbackController);
            }
        }
    }

    public void applyPlayerOption(PlayerOption option) {
        if (playbackController != null) {
            option.applyTo(playbackController);
        }
    }

    public void setPlaybackActive(boolean value) {
        stoppedByUser = value;
    }

    /**
     * Only a playing or paused controller counts; in any other state the result is false even if
     * the items match.
     */
    private boolean isCurrentItem(MediaItem item) {
        if (playbackController != null && playbackController.getCurrentItem() != null && (isInState("PLAYING") || isInState("PAUSED"))) {
            return playbackController.getCurrentItem().equals(item);
        }
        return false;
    }

    @Override
    public void onProgress(long currentTime, long bufferedTime, long duration) {
    }

    public void registerPopupMenu(PopupMenu view) {
        popupMenu = view;
    }

    /**
     * Receives the controller's state strings. ERROR is always recorded with the crash reporter
     * before the message decides which toast, if any, appears.
     */
    @Override
    public void onStateChanged(String state) {

        switch (state) {
            case "ERROR":
                CrashReporter.recordException(
                    new RuntimeException(
                        "Gre\u0161ka na playeru: \n" +
                            "Error Type : " + playbackController.getErrorMessage() + " \n" +
                            "Asset : " + (playbackController.getCurrentItem() != null ? playbackController.getCurrentItem().getName() : "null"))
                );

                // A STREAM error on a historicEPG item that is not playable yet shows an
                // "available soon" toast. NONE and CONNECTIVITY_LOST show no toast. Any other
                // message shows the error toast.
                if (playbackController != null && playbackController.getErrorMessage() != null) {
                    if (playbackController.getErrorMessage().equals("STREAM") && isHistoricEpg() && !isHistoricPlayable()) {
                        showToast(TranslationRegistry.translate("player.error.available_soon"));
                    } else if (!playbackController.getErrorMessage().equals("NONE") && !playbackController.getErrorMessage().equals("CONNECTIVITY_LOST")) {
                        showErrorToast();
                    }
                }

                if (playbackController != null && playbackController.getCurrentItem() != null) {
                    playbackController.reportEvent(playbackController.getCurrentItem().getToken(), 5);
                }

                if (controlsListener != null) {
                    controlsListener.onHide();
                }

                break;

            // PREPARED starts the one-minute watch timer; STOPPED cancels it.
            case "PREPARED":
                if (autoStopTimer != null) {
                    autoStopTimer.start();
                }
                break;

            // Items shorter than 60000 ms end before the timer can fire, so completion counts them
            // as watched instead.
            case "COMPLETED":
                if (playbackController.getDuration() < 60000) {
                    sendWatchEvent();
                }
                break;

            case "PLAYING":
                setTitle(getTitleText());

                if (controlsFragment != null && isReady()) {
                    controlsFragment.updateControlsVisibility();
                }

                if (controlsListener != null) {
                    controlsListener.onShow();
                }
                break;

            // PAUSED tells the controls listener that playback stopped, as onResume does for any
            // state other than none or PLAYING.
            case "PAUSED":
                if (controlsListener != null) {
                    controlsListener.onStop();
                }
                break;

            case "BUFFERING":
                // Buffering while offline shows the dialog unless a downloaded source is playing
                // or the dialog is already shown.
                if (!DeviceHelper.isConnected(this) && !hasOfflineSource() && !isErrorShown()) {
                    showNoInternetDialog();
                }
                break;

            case "STOPPED":
                if (controlsListener != null) {
                    controlsListener.onHide();
                }
                if (autoStopTimer != null) {
                    autoStopTimer.cancel();
                }
                break;

            // A new track refreshes the title and the cover for the controller's new current item.
            case "NEW_TRACK_INFO":
                setTitle(getTitleText());
                applyItemCover(playbackController.getCurrentItem());
                break;
        }
    }

    /**
     * Losing the connection does nothing here; the dialog appears only when the player buffers
     * while offline.
     */
    @Override
    public void onConnectivityChanged(boolean hasInternet) {
        if (hasInternet) {
            if (errorDialog != null) {
                errorDialog.dismiss();
            }
        }
    }

    @Override
    public void onVolumeChanged(int volume) {}

    @Override
    public void log(String message) {
        CrashReporter.recordMessage(message);
    }

    /**
     * Skipped when playback is already stopped or interrupted. Otherwise it saves the position,
     * stops the session player (closing it when asked) and stops the controller unless it is in
     * ERROR. With closePlayer it also goes back.
     */
    public void applyMultiWindowTheme(boolean closePlayer) {
        if (isInState("STOPPED") || isInState("INTERRUPTED")) return;

        saveResumePosition();
        PlaybackSession.stopPlayer(closePlayer);

        if (playbackController != null && !isInState("ERROR")) {
            playbackController.stop();
        }
        if (closePlayer) onBackPressed();
    }

    /**
     * -1 means no channel was chosen. Otherwise the channel selection is reset unless the player
     * has already started, the PiP player is closed, and playerItem becomes the channel at that
     * index; nothing is played here.
     */
    @Override
    protected void openChannelEpg(int currentIndex) {
        if (currentIndex == -1) return;

        if (!radioPlayback && controlsFragment != null) {
            controlsFragment.resetChannelSelection();
        }

        PlaybackLauncher.closePipPlayer();
        playerItem = PlayerItemFactory.createChannelItem(channels.get(currentIndex));
    }

    /**
     * Loads the EPG for the day of current, but only if that day is not loaded yet and lies inside
     * the configured window. The window runs from the start of the day N days ago to 23:59 on the
     * day M days ahead, with N and M read from settings that default to 0. Example: with 7 and 7,
     * a day 8 days ahead is skipped. The day is marked loaded before the task is built, so a
     * repeated call does not load it twice.
     */
    private void scheduleEpgLoad(DateTime current, Context context) {
        DateTime now = DateTime.now();
        Date timeStart = now.minusDays(AppConfig.getIntSetting(context.getResources().getString(hr.hajduk.tv.R.string.setting_epg_days_available_past), 0)).withTimeAtStartOfDay().toDate();
        Date timeEnd = DateTime.now().plusDays(AppConfig.getIntSetting(context.getResources().getString(hr.hajduk.tv.R.string.setting_epg_days_available_future), 0)).withHourOfDay(23).withMinuteOfHour(59).toDate();

        if (!ChannelManager.getInstance().isDayLoaded(current.toDate()) && current.getMillis() > timeStart.getTime() && current.getMillis() < timeEnd.getTime()) {
            ChannelManager.getInstance().addLoadedDay(current.toDate());

            Date startTime = current.withTimeAtStartOfDay().toDate();
            Date endTime = current.withHourOfDay(23).withMinuteOfHour(59).toDate();

            new ChannelEpgTask(
                this,
                startTime,
                endTime,
                ChannelManager.getInstance().getAllChannelIds(), false
            );
        }
    }

    /**
     * Acts only when the first TV channel has an EPG and the last refresh was not today. The day
     * after the start of that channel's last emission goes to scheduleEpgLoad, which extends the
     * loaded EPG by one day.
     */
    public void prepareEpg() {
        if (ChannelManager.getInstance().getTvChannels() != null && !ChannelManager.getInstance().getTvChannels().isEmpty() && ChannelManager.getInstance().getTvChannels().get(0) != null && ChannelManager.getInstance().getTvChannels().get(0).getEpgList() != null && !ChannelManager.getInstance().getTvChannels().get(0).getEpgList().isEmpty() && !DateUtils.isToday(ChannelManager.getInstance().getLastRefreshTime())) {
            int lastIndex = ChannelManager.getInstance().getTvChannels().get(0).getEpgList().size() - 1;

            if (lastIndex != -1) {
                scheduleEpgLoad(new DateTime(ChannelManager.getInstance().getTvChannels().get(0).getEpgList().get(lastIndex).getTimeStart()).plusDays(1), this);
            }
        }
    }

    public PlayerBaseFragment getPlayerFragment() {
        return controlsFragment;
    }

    public boolean isControlsFocused() {
        return playerBinding.overlayFrame.hasFocus();
    }

    /** Controls stay as they are while the parental PIN dialog is up. */
    public boolean isControlsLocked() {
        return pinDialogShowing;
    }

    public void setPinDialogShowing(boolean showing) {
        pinDialogShowing = showing;
    }

    public boolean isErrorShown() {
        return errorDialog != null && errorDialog.isShowing();
    }

    /**
     * The action bar follows the controls overlay, shown when it shows and hidden when it hides.
     */
    public void onControlsShown() {
        if (getSupportActionBar() != null) getSupportActionBar().show();
    }

    public void onControlsHidden() {
        if (getSupportActionBar() != null) getSupportActionBar().hide();
    }

    /** The auto-hide timer of the controls overlay, held while a popup is open. */
    public ControlsTimer getControlsTimer() {
        // Each call returns a new object, but all of them act on the same overlay controller.
        return new ControlsTimer();
    }

    /**
     * pause cancels the overlay's hide timer and resume restarts the auto-hide.
     */
    public class ControlsTimer {
        public void pause() {
            overlayController.cancelHideTimer();
        }

        public void resume() {
            overlayController.restartAutoHide();
        }
    }

    /**
     * Reads only the controller's current item. vodTrailer counts as VOD, while historicEPG and
     * nPVR do not.
     */
    public boolean isVod() {
        MediaItem item = playbackController != null ? playbackController.getCurrentItem() : null;
        return item != null && item.getTitle() != null && java.util.Arrays.asList("SVOD", "TVOD", "AOD", "episode", "vodTrailer").contains(item.getTitle());
    }

    /** A user action in the player resets the binge counter, as a key press does. */
    public void setUserInteracted(boolean interacted) {
        if (interacted) {
            BingeManager.getInstance().resetCounter();
        }
    }

    /**
     * The player counts as open until finish has been called.
     */
    public boolean isPlayerOpen() {
        return !isFinishing();
    }

    public boolean isPlayerMinimized() {
        return PictureInPictureHelper.isInPipMode();
    }

    public void switchToChannel(String channelRef) {
        selectChannelByRef(channelRef);
    }

    /** Plays the channel item that switchToChannel selected. */
    public void onChannelSwitched() {
        if (controlsFragment != null && playerItem != null) {
            controlsFragment.playChannelById(playerItem.getKey());
        }
    }

    public void onMiniDetailsRecreated() {
        overlayController.restartAutoHide();
    }

    /**
     * Fast-forwarding goes through the fragment's playback state, not the controller; without that
     * state, nothing happens.
     */
    public void fastForward() {
        if (controlsFragment != null && controlsFragment.getPlaybackState() != null) {
            controlsFragment.getPlaybackState().fastForward();
        }
    }

    /** Live items carry their upcoming emissions as streams. */
    public boolean hasNextItem() {
        return playerItem != null && playerItem.getStreams() != null && !playerItem.getStreams().isEmpty();
    }

    public boolean isTvLayout() {
        return DeviceUtils.isTvDevice(this);
    }

    public boolean isPipDisabled() {
        return !PictureInPictureHelper.supportsPictureInPicture(this);
    }

    /** Audio and cast playback go on without a window, so they do not shrink into PiP. */
    public boolean isPipSuppressed() {
        return isAudioContent() || CastManager.getInstance().isCastEnabled();
    }
}
