/*
 * Hosts the player screen's child fragments and routes control input to the playback activity and
 * session. onCreateView inflates a layout of left, right, top and bottom frames, and onViewCreated
 * picks which control, live-list, radio and cast-mini fragments fill them from the device type (TV
 * or not), the cast state and the item's title ("live", "radio" or other). Key presses and control
 * callbacks pass gates such as pause-live and past-EPG availability before reaching the activity.
 * Session state strings and progress ticks come back through onStateChanged and onProgress, which
 * keep the seek bar's time range, the current emission and the child fragments in step. Between
 * onResume and onPause a timer refreshes the channel lists every ten seconds and a settings
 * observer keeps the volume display current.
 */
package hr.cs.aviion.ui.newplayer;

import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import app.databinding.FrameLayoutsBinding;
import app.databinding.LiveTvBinding;

import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.cast.CastPlayer;
import hr.cs.aviion.cast.newplayer.CastMiniControllerFragment;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.channelaction.PlayerItemFactory;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.LiveRadioMetadata;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.seek.SeekBarController;
import hr.cs.aviion.seek.SeekSpeed;
import hr.cs.aviion.player.Stream;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.session.playback.PlaybackSession;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsListener;
import hr.cs.aviion.ui.newplayer.presenter.PlayerControls;
import hr.cs.aviion.ui.newplayer.presenter.PlayerListPresenter;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Many members read fields this class does not declare (session, sessionListener, controls,
 * playerActivity, playerItem and the emission and item lists), so they come from PlayerFragment;
 * most methods test them for null before use, and the few that do not are noted as needing them
 * set.
 */
public class PlayerBaseFragment extends PlayerFragment {

    /**
     * Set in onCreateView; every attach method reads its frame ids, so none of them may run before
     * the view is created.
     */
    public FrameLayoutsBinding binding;
    /**
     * Left-frame actions fragment; each attach call builds a new one, while getSeekFragment
     * creates one without attaching it when none exists.
     */
    private PlayerControlsActionsFragment seekFragment;
    /**
     * Bottom-frame controls used in the non-TV and cast layouts; its presenters
     * (controlsPresenter, seekPresenter, extraPresenter) are null-checked before each use.
     */
    private PlayerControlsFragment vodFragment;
    /**
     * TV bottom-frame controls; attachEpgFragment reuses an existing instance, and
     * getTvControlsFragment creates one on demand on TV devices.
     */
    private PlayerControlsFragment2 epgFragment;
    /**
     * Right-frame buttons fragment, added by attachMainFragment only on non-TV devices.
     */
    private PlayerControlsButtonsFragment fallbackFragment;
    private PlayerLiveFragment liveFragment;
    private RadioFragment radioFragment;
    private CastMiniControllerFragment castMiniFragment;
    /**
     * Timer of the pending ten-second refresh; scheduleRefresh replaces it with a new Timer each
     * time, because a cancelled java.util.Timer accepts no further tasks.
     */
    private Timer refreshTimer;

    /**
     * Created in onResume and unregistered in onPause.
     */
    private SettingsObserver settingsObserver;
    /**
     * Elapsed-realtime milliseconds of the last radio metadata request; onProgress requests again
     * only once more than 5000 ms have passed, and setting it to 0 makes the next TV tick request
     * at once.
     */
    private long lastSeekTime = 0;
    /**
     * Emission whose start and end are applied to the seek bar range; onProgress compares it with
     * the list's emission to detect a programme change.
     */
    private Emission currentEmission;
    /**
     * Item recorded just before an asset or emission is launched, read back through
     * getPendingItem.
     */
    private MediaItem pendingItem;

    /**
     * replace drops any fragment already in the left frame, so repeated calls, or a call after
     * attachMainFragment on TV, leave a single actions fragment there.
     */
    private void attachSeekFragment() {
        seekFragment = new PlayerControlsActionsFragment().setCallback((PlayerControlsListener) this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(binding.leftFrame.getId(), seekFragment);
        transaction.commit();
    }

    /**
     * Uses add, not replace, so each call puts another radio fragment into the top frame on top of
     * what is already there.
     */
    private void attachRadioFragment() {
        radioFragment = new RadioFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(binding.topFrame.getId(), radioFragment);
        transaction.commit();
    }

    private void attachEpgFragment() {
        // An existing instance is reused with its display controls reinitialized, so whatever
        // state that fragment object holds survives re-attachment.
        if (epgFragment == null) {
            epgFragment = new PlayerControlsFragment2().setListener((PlayerControlsListener) this);
        } else {
            epgFragment.initDisplayControls();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(binding.bottomFrame.getId(), epgFragment);
        transaction.commit();
        // Remove-then-add keeps the session listener registered once however many attaches ran
        // before; the radio-mini, cast-mini and VOD attaches repeat the same pattern.
        if (session != null) {
            if (session.hasListener(sessionListener)) {
                session.removeListener(sessionListener);
            }
            session.addListener(sessionListener);
        }
    }

    /**
     * Does nothing without an activity or item; the request is asynchronous and its result only
     * arrives later in onSuccess.
     */
    private void requestLiveMetadata() {
        if (playerActivity == null || playerItem == null) return;
        // Stamped before the request goes out, so onProgress's five-second throttle counts from
        // the request rather than the reply, and a failing request is not retried any sooner.
        lastSeekTime = SystemClock.elapsedRealtime();
        playerActivity.getApi().getLiveRadioMetadata(playerItem.getKey())
                .enqueue(new ServiceListener<LiveRadioMetadata>() {
                    @Override
                    public void onSuccess(LiveRadioMetadata metadata) {
                        // The actions fragment can be absent here, so the title and metadata are
                        // shown only when it exists.
                        if (seekFragment != null) {
                            seekFragment.updateTitle(View.VISIBLE, currentEmission, metadata);
                        }
                    }

                    @Override
                    public void onError(CloudServiceException e) {
                        // Metadata is optional, failures are ignored.
                    }
                });
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Needs a non-null playerItem. Returns true only when both the channel and its current EPG
     * emission allow pause-live; an unknown channel id or no current emission gives false, and the
     * live and radio pause, resume and previous actions are then ignored.
     */
    private boolean isPauseLiveEnabled() {
        Channel channel = ChannelManager.getInstance().getChannelById(playerItem.getKey());
        if (channel == null) return false;
        Emission emission = ChannelManager.getInstance()
                .getCurrentEmission(channel.getEpgList());
        return channel.getPauseLiveTV() && isPauseLive(emission);
    }

    /**
     * Runs only while a cast session is connected: it reloads thumbnails and the language button,
     * then re-applies the channel's EPG range through updateChannel. onStateChanged calls it on
     * PLAYING and PREPARED.
     */
    private void refreshLiveState() {
        if (!CastManager.getInstance().isCastConnected()) {
            return;
        }
        if (vodFragment != null && vodFragment.seekPresenter != null) {
            vodFragment.seekPresenter.loadThumbnails();
        }
        if (fallbackFragment != null) {
            fallbackFragment.updateLanguageButton();
        }
        // A "live" item is looked up in ChannelManager and the live and radio lists are asked as
        // well, so updateChannel can run up to three times; once a range is set, later calls with
        // the same emission change nothing.
        if (playerItem != null && playerItem.getTitle() != null
                && playerItem.getTitle().equals("live")) {
            updateChannel(ChannelManager.getInstance().getChannelById(playerItem.getKey()));
        }
        if (playerItem != null && liveFragment != null
                && liveFragment.getChannelAdapter() != null) {
            updateChannel(liveFragment.getChannelAdapter().findChannel(playerItem.getKey()));
        }
        if (playerItem != null && radioFragment != null
                && radioFragment.getController() != null) {
            updateChannel(radioFragment.getController().findChannel(playerItem.getKey()));
        }
    }
    /**
     * Builds a self-renewing ten-second loop: each run reschedules itself from the UI thread, and
     * onPause breaks the chain through cancelRefreshTimer. Cancelling first means a second call
     * replaces the pending run instead of starting a parallel loop.
     */
    private void scheduleRefresh() {
        cancelRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread, so it only checks the activity there
                // and posts all fragment work to the UI thread; once the activity is finishing
                // nothing reschedules and the loop ends.
                if (playerActivity == null || playerActivity.isFinishing()) return;
                playerActivity.runOnUiThread(() -> {
                    if (liveFragment != null) {
                        liveFragment.refreshChannels();
                    }
                    if (radioFragment != null) {
                        radioFragment.syncEpg();
                    }
                    // Off TV the channel lists are refreshed but the EPG controls are not rebound;
                    // the loop still continues.
                    if (!DeviceUtils.isTvDevice(playerActivity)) {
                        scheduleRefresh();
                        return;
                    }
                    // On TV the EPG controls are rebound to whichever channel the live list now
                    // marks as current.
                    if (epgFragment != null && liveFragment != null
                            && liveFragment.getChannelAdapter() != null) {
                        epgFragment.bindChannel(
                                liveFragment.getChannelAdapter().getCurrentChannel());
                    }
                    scheduleRefresh();
                });
            }
        }, 10000);
    }

    /**
     * On TV the left frame gets the actions fragment by replace; elsewhere the right frame gets
     * the buttons fragment by add.
     */
    private void attachMainFragment() {
        if (getContext() != null && DeviceUtils.isTvDevice(getContext())) {
            seekFragment = new PlayerControlsActionsFragment().setCallback((PlayerControlsListener) this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(binding.leftFrame.getId(), seekFragment);
            transaction.commit();
        }
        else {
            fallbackFragment = new PlayerControlsButtonsFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(binding.rightFrame.getId(), fallbackFragment);
            transaction.commit();
        }
    }

    /**
     * Registers the session listener even on TV, where attachCastMiniIfNotCast attaches nothing.
     */
    private void attachRadioMiniFragment() {
        attachCastMiniIfNotCast();
        if (session != null) {
            if (session.hasListener(sessionListener)) {
                session.removeListener(sessionListener);
            }
            session.addListener(sessionListener);
        }
    }

    /**
     * Used when a live or radio item is cast and not playing locally: the mini controller takes
     * the bottom frame in place of the playback controls.
     */
    private void attachCastMini() {
        castMiniFragment = new CastMiniControllerFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(binding.bottomFrame.getId(), castMiniFragment);
        transaction.commit();
        if (session != null) {
            if (session.hasListener(sessionListener)) {
                session.removeListener(sessionListener);
            }
            session.addListener(sessionListener);
        }
    }

    /**
     * Attaches the mini controller only on non-TV devices; on TV the bottom frame is left as it
     * is.
     */
    private void attachCastMiniIfNotCast() {
        if (getContext() != null && !DeviceUtils.isTvDevice(getContext())) {
            castMiniFragment = new CastMiniControllerFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(binding.bottomFrame.getId(), castMiniFragment);
            transaction.commit();
        }
    }

    /**
     * Retained across configuration changes through setRetainInstance, and added to the top frame
     * rather than replacing what is there.
     */
    private void attachLiveFragment() {
        liveFragment = new PlayerLiveFragment();
        liveFragment.setRetainInstance(true);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(binding.topFrame.getId(), liveFragment);
        transaction.commit();
    }

    /**
     * Replaces the bottom frame, so it displaces a cast mini or EPG fragment attached there
     * earlier.
     */
    private void attachVodFragment() {
        vodFragment = new PlayerControlsFragment().setPlayerListener((PlayerControlsListener) this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(binding.bottomFrame.getId(), vodFragment);
        transaction.commit();
        if (session != null) {
            if (session.hasListener(sessionListener)) {
                session.removeListener(sessionListener);
            }
            session.addListener(sessionListener);
        }
    }

    /**
     * Undoes onResume: the refresh loop and the settings observer both stop, and the live list
     * adapter releases what it holds.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cancels the controls' hide timer so it does not fire while the fragment is paused.
        if (controls != null) {
            controls.cancelHideTimer();
        }
        if (liveFragment != null && liveFragment.getChannelAdapter() != null) {
            liveFragment.getChannelAdapter().release();
        }
        // Stops the refresh chain scheduled in onResume.
        cancelRefreshTimer();
        // Unregisters from the application context's resolver, the same resolver onResume
        // registered on.
        if (settingsObserver != null && getContext() != null) {
            getContext().getApplicationContext().getContentResolver()
                    .unregisterContentObserver(settingsObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the ten-second refresh loop that onPause cancels.
        scheduleRefresh();
        // A fresh observer on each resume; new Handler() binds to the calling main thread, so
        // onChange is delivered there, and the true flag also watches URIs below Settings.System.
        settingsObserver = new SettingsObserver(new Handler());
        if (getContext() != null) {
            getContext().getApplicationContext().getContentResolver()
                    .registerContentObserver(
                            Settings.System.CONTENT_URI, true,
                            settingsObserver);
        }
    }

    /**
     * Gates live and radio fast-forward, next and the L1/R1 and rewind/fast-forward keys. Needs
     * non-null playerItem and playerActivity; the channel's current emission and the configured
     * past-EPG days string go to PlaybackRules.canStartOverChannel, and an unknown channel gives
     * false.
     */
    public boolean isPastEpgAvailable() {
        Channel channel = ChannelManager.getInstance().getChannelById(playerItem.getKey());
        if (channel != null) {
            boolean pauseLive = PlaybackRules.canStartOverChannel(
                    ChannelManager.getInstance()
                            .getCurrentEmission(channel.getEpgList()),
                    playerActivity.getResources().getString(
                            R.string.setting_epg_days_available_past));
            if (pauseLive) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-marks the playing key as selected in the radio and live lists, for example after an error
     * clears the session's current item.
     */
    public void refreshLiveFragments() {
        if (radioFragment != null && radioFragment.getController() != null
                && playerItem != null) {
            radioFragment.getController().refreshSelection(playerItem.getKey());
        }
        if (liveFragment != null && liveFragment.getChannelAdapter() != null
                && playerItem != null) {
            liveFragment.getChannelAdapter().refreshSelection(playerItem.getKey());
        }
    }

    /**
     * Only flags an existing mini controller as visible; it attaches nothing.
     */
    public void showCastMiniController() {
        if (castMiniFragment != null) {
            castMiniFragment.setUserVisibleHint(true);
        }
    }

    /**
     * True only for a live item whose live fragment view exists and currently shows its channel
     * grid.
     */
    public boolean isOverlayVisible() {
        return playerActivity != null
                && playerActivity.isLive()
                && liveFragment != null
                && liveFragment.getBinding() != null
                && liveFragment.getBinding().gridList.getVisibility() == View.VISIBLE;
    }

    public ArrayList<Emission> getEmissions() {
        return emissions;
    }

    public ArrayList<GenericItem> getGenericItems() {
        return genericItems;
    }

    public ArrayList<VideoStoreItem> getVideoStoreItems() {
        return videoItems;
    }

    /**
     * Returns the same SeekBarController that setSessionListener installs, under another name.
     */
    public SeekBarController getPlaybackState() {
        return sessionListener;
    }

    public MediaItem getPendingItem() {
        return pendingItem;
    }

    /**
     * Pauses rather than leaving: VOD always pauses, while live and radio pause only where
     * pause-live is enabled. The HOME key and the rewind, fast-forward and pause key paths also
     * call it.
     */
    @Override
    public void onBackPressed() {
        if (playerActivity != null) {
            if (!playerActivity.isLive()
                && !playerActivity.isRadio()) {
                playerActivity.pausePlayback();
            } else if (isPauseLiveEnabled()) {
                playerActivity.pausePlayback();
            }
        }
    }

    /**
     * Creates an unattached actions fragment when none exists, so callers never get null, though
     * the result may not be on screen.
     */
    public PlayerControlsActionsFragment getSeekFragment() {
        if (seekFragment == null) {
            seekFragment = new PlayerControlsActionsFragment().setCallback((PlayerControlsListener) this);
        }
        return seekFragment;
    }

    /**
     * Ends any skip without resuming (stopSkipping(false)) and clears both speed labels on the TV
     * overlay; the pause and stop keys use it while a skip is running.
     */
    @Override
    public void onPausePressed() {
        if (sessionListener != null) {
            sessionListener.stopSkipping(false);
        }
        if (epgFragment != null && epgFragment.overlayControls != null) {
            epgFragment.overlayControls.setBackwardLabel(null);
            epgFragment.overlayControls.setForwardLabel(null);
        }
    }

    public PlayerControlsFragment getVodFragment() {
        return vodFragment;
    }

    public MediaItem getPlayerItem() {
        return playerItem;
    }

    /**
     * Acts as the resume action: when paused mid-skip it ends the skip with stopSkipping(true) and
     * resumes, otherwise it simply resumes; for live and radio both paths need pause-live. The
     * play/pause and thumb keys route here.
     */
    @Override
    public void onRewindPressed() {
        if (playerActivity != null) {
            if (playerActivity.isInState("PAUSED")
                && sessionListener != null
                && sessionListener.isSeeking()) {
                if (playerActivity.isLive()
                    || playerActivity.isRadio()) {
                    if (isPauseLiveEnabled()) {
                        sessionListener.stopSkipping(true);
                        playerActivity.resumePlayback();
                    }
                } else {
                    sessionListener.stopSkipping(true);
                    playerActivity.resumePlayback();
                }
            } else if (!playerActivity.isLive()
                && !playerActivity.isRadio()) {
                playerActivity.resumePlayback();
            } else if (isPauseLiveEnabled()) {
                playerActivity.resumePlayback();
            }
        }
    }

    public PlayerLiveFragment getLiveFragment() {
        return liveFragment;
    }

    /**
     * Live and radio fast-forward only where past EPG is available for the channel's current
     * emission.
     */
    @Override
    public void onFastForwardPressed() {
        if (playerActivity != null) {
            if (!playerActivity.isLive()
                && !playerActivity.isRadio()) {
                playerActivity.fastForward();
            } else if (isPastEpgAvailable()) {
                playerActivity.fastForward();
            }
        }
    }

    public RadioFragment getRadioFragment() {
        return radioFragment;
    }

    /**
     * Same gate as fast-forward: live and radio move to the next item only where past EPG is
     * available.
     */
    @Override
    public void onNextPressed() {
        if (playerActivity != null) {
            if (!playerActivity.isLive()
                && !playerActivity.isRadio()) {
                playerActivity.playNext();
            } else if (isPastEpgAvailable()) {
                playerActivity.playNext();
            }
        }
    }

    /**
     * On TV an EPG fragment is created on demand but not attached; off TV it returns whatever
     * exists, which can be null, so callers check the result.
     */
    public PlayerControlsFragment2 getTvControlsFragment() {
        if (DeviceUtils.isTvDevice(playerActivity)) {
            if (epgFragment == null) {
                epgFragment = new PlayerControlsFragment2().setListener((PlayerControlsListener) this);
            }
        }
        return epgFragment;
    }

    /**
     * Non-TV layout choice. With a cast connection, a live or radio item that is not playing
     * locally gets only the cast mini controller, and every other cast case gets the actions and
     * VOD fragments. Without casting, radio goes through the radio mini path and everything else
     * gets actions plus VOD.
     */
    void attachFragmentsForState() {
        if (CastManager.getInstance().isCastConnected()) {
            if (playerItem != null
                    && playerItem.getTitle() != null
                    && (playerItem.getTitle().equals("radio")
                    || playerItem.getTitle().equals("live"))) {
                if (playerActivity != null
                    && !playerActivity.isPlayingLocally()) {
                    attachCastMini();
                    return;
                }
            }
            if (playerItem != null
                    && playerItem.getTitle() != null
                    && playerItem.getTitle().equals("live")) {
                if (playerActivity != null
                    && playerActivity.isPlayingLocally()) {
                    attachSeekFragment();
                    attachVodFragment();
                    return;
                }
            }

            attachSeekFragment();
            attachVodFragment();
        } else {
            if (playerItem != null
                && playerItem.getTitle() != null
                && playerItem.getTitle().equals("radio")) {
                attachRadioMiniFragment();
            } else {
                attachSeekFragment();
                attachVodFragment();
            }
        }
    }

    /**
     * The MEDIA_PLAY key calls this when no skip is running; live and radio need pause-live.
     */
    public void onPrevious() {
        if (playerActivity != null) {
            if (!playerActivity.isLive()
                && !playerActivity.isRadio()) {
                playerActivity.playPrevious();
            } else if (isPauseLiveEnabled()) {
                playerActivity.playPrevious();
            }
        }
    }

    /**
     * On TV, radio shows no controls here; a live item passes true as the second flag only while
     * the live overlay frame is hidden, and VOD always passes true. That live branch reads
     * liveFragment's binding, so it needs the live fragment attached. Off TV, controls show with
     * false only for a live item whose controls bar is visible; otherwise they hide if needed.
     */
    public void updateControlsVisibility() {
        if (DeviceUtils.isTvDevice(playerActivity)) {
            if (playerActivity != null
                    && !playerActivity.isRadio()
                    && controls != null) {
                if (playerActivity.isLive()) {
                    controls.showControls(0,
                        !(liveFragment.getBinding().overlayFrame.getVisibility() == View.VISIBLE));
                }
                else {
                    controls.showControls(0, true);
                }
            }
        } else {
            if (controls != null) {
                if (playerActivity != null
                        && playerActivity.isLive()) {
                    if (liveFragment != null
                            && liveFragment.getBinding().controlsBar.getVisibility() == View.VISIBLE) {
                        controls.showControls(0, false);
                    } else {
                        controls.hideControlsIfNeeded();
                    }
                } else {
                    controls.hideControlsIfNeeded();
                }
            }
        }
    }

    /**
     * Hides the controls and has the radio grid lay itself out again for the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (controls != null) {
            controls.hideControlsIfNeeded();
        }
        if (radioFragment != null && radioFragment.getController() != null) {
            radioFragment.getController().setupGridLayout();
        }
    }

    /**
     * With a connected cast session that is a CastPlayer, jumps to the live start position,
     * switches the controls to live mode, zeroes the time-shift offset and re-enables seeking.
     * Otherwise the session's current item key is replayed as a channel through playChannelById.
     */
    @Override
    public void onPlayPressed() {
        if (CastManager.getInstance().isCastConnected()) {
            if (session instanceof CastPlayer) {
                CastPlayer castPlayer = (CastPlayer) session;
                seekTo(castPlayer.getLiveStartPosition());
                if (vodFragment != null && vodFragment.controlsPresenter != null) {
                    setPlaybackActive(true);
                }
                if (sessionListener != null) {
                    sessionListener.setTimeShiftOffset(0);
                    sessionListener.setSeekEnabled(true);
                }
                return;
            }
        }
        if (session != null
            && session.getCurrentItem() != null) {
            playChannelById(session.getCurrentItem().getKey());
        }
    }

    /**
     * Prepares the EPG, then pushes the current channel's EPG list into the TV main controls and
     * the radio list. When both live and EPG fragments exist it needs the live adapter to have a
     * current channel.
     */
    public void showEpgForCurrent() {
        if (playerActivity != null) {
            playerActivity.prepareEpg();
            if (liveFragment != null) {
                if (epgFragment != null) {
                    if (epgFragment.mainControls != null) {
                        epgFragment.mainControls.setEmissions(liveFragment
                        .getChannelAdapter()
                        .getCurrentChannel()
                        .getEpgList());
                    }
                }
            }
            if (radioFragment != null
                    && radioFragment.getController() != null
                    && radioFragment.getController().getChannel() != null) {
                radioFragment.showEmissions(radioFragment.getController()
                    .getChannel()
                    .getEpgList());
            }
        }
    }

    @Override
    public void onPlayPauseClicked() {
        if (playerActivity != null) {
            playerActivity.togglePlayback();
        }
    }

    /**
     * Enters picture-in-picture only when it is supported, the activity is a
     * PlayerActivityWithPip, playback is not radio and PiP is not already active.
     */
    @Override
    public void onPipRequested() {
        if (PictureInPictureHelper.supportsPictureInPicture(playerActivity)) {
            if (playerActivity instanceof PlayerActivityWithPip) {
                if (!playerActivity.isRadio()
                    && !PictureInPictureHelper.isInPipMode()) {
                    playerActivity.enterPictureInPictureMode(PictureInPictureHelper.buildPipParams());
                }
            }
        }
    }

    @Override
    public void onStopPressed() {
        if (playerActivity != null) {
            playerActivity.stopPlayback(true);
        }
    }

    /**
     * true puts both the VOD presenter and the TV overlay into live mode; false puts them into
     * highlighted and start-over mode. Each side is skipped when its fragment or presenter is
     * missing.
     */
    public void setPlaybackActive(boolean active) {
        if (active) {
            if (vodFragment != null
                    && vodFragment.controlsPresenter != null) {
                vodFragment.controlsPresenter.showLiveMode();
            }
            PlayerControls overlay = epgFragment != null ? epgFragment.overlayControls : null;
            if (overlay != null) overlay.showLiveMode();
        } else {
            if (vodFragment != null
                && vodFragment.controlsPresenter != null) {
                vodFragment.controlsPresenter.setHighlightedState();
            }
            PlayerControls overlay = epgFragment != null ? epgFragment.overlayControls : null;
            if (overlay != null) overlay.showStartOverMode();
        }
    }

    /**
     * Seeks the activity to the listener's current position, then switches the controls to
     * start-over mode; needs sessionListener set while the activity exists.
     */
    @Override
    public void onPlaybackEnded() {
        if (playerActivity != null) {
            playerActivity.seekToPosition(sessionListener.getPositionMillis());
        }
        setPlaybackActive(false);
    }

    /**
     * Rank must be zero or more and sequence positive, and a null item fails; onProgress updates
     * the skip-intro state only for items that pass.
     */
    private boolean isValidPosition(MediaItem item) {
        return item != null && item.getRank() >= 0 && item.getSequence() > 0;
    }

    /**
     * Inflates player_base; the frames in this binding are the containers every attach method
     * targets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                                      ViewGroup container,
                                      Bundle savedInstanceState) {
        binding = (FrameLayoutsBinding) DataBindingUtil
        .inflate(inflater, R.layout.player_base, container, false);
        return binding.getRoot();
    }

    /**
     * Reconciles the seek bar with the channel's current EPG emission. A channel that may not play
     * stops playback and shows the geoblock warning. Otherwise: a new emission, compared by
     * reference, while not time-shifted sets the range, becomes currentEmission, zeroes the offset
     * and refreshes the controls; no emission clears the range; any other case sets the range only
     * when none exists. Example: with currentEmission null, the live emission takes the first
     * branch; a second call with the same object reaches the last branch and changes nothing once
     * a range exists.
     */
    public void updateChannel(Channel channel) {
        if (channel != null) {
            if (PlaybackLauncher.isPlayAllowed(channel)) {
                boolean isTouchAllowed;
                Emission emission = ChannelManager.getInstance()
                    .getCurrentEmission(channel.getEpgList());
                if (emission != null
                    && sessionListener != null
                    && !sessionListener.isTimeShifted()
                    && emission != currentEmission) {
                    sessionListener.setTimeRange(emission.getTimeStart(), emission.getTimeEnd());
                    setCurrentEmission(emission);
                    sessionListener.setTimeShiftOffset(0);
                    if (getVodFragment() != null
                            && getVodFragment().controlsPresenter != null) {
                        getVodFragment().controlsPresenter.updateForChannel(channel);
                        // Touch seeking is enabled only where past EPG is available, and only when
                        // the VOD controls exist.
                        isTouchAllowed = isPastEpgAvailable();
                        sessionListener.setTouchEnabled(isTouchAllowed);
                    }
                    if (getTvControlsFragment() != null
                            && getTvControlsFragment().overlayControls != null) {
                        getTvControlsFragment().overlayControls
                            .updateForChannel(channel);
                    }
                } else if (emission == null
                        && sessionListener != null) {
                    // Without a current emission the bar has no range and the offset returns to
                    // zero.
                    sessionListener.setTimeRange((Date) null, (Date) null);
                    sessionListener.setTimeShiftOffset(0);
                } else {
                    if (emission != null) {
                        if (sessionListener != null
                                && !sessionListener.hasTimeRange()) {
                            sessionListener.setTimeRange(emission.getTimeStart(),
                                    emission.getTimeEnd());
                            sessionListener.setTimeShiftOffset(0);
                            if (getVodFragment() != null
                                    && getVodFragment().controlsPresenter != null) {
                                getVodFragment().controlsPresenter.updateForChannel(channel);
                                isTouchAllowed = isPastEpgAvailable();
                                sessionListener.setTouchEnabled(isTouchAllowed);
                            }
                            if (getTvControlsFragment() != null
                                    && getTvControlsFragment().overlayControls != null) {
                                getTvControlsFragment().overlayControls
                                    .updateForChannel(channel);
                            }
                        }
                    }
                }
            } else {
                // Stopping and the warning are skipped when the activity already reports STOPPED
                // or INTERRUPTED.
                if (playerActivity != null
                        && !playerActivity.isInState("STOPPED")
                        && !playerActivity.isInState("INTERRUPTED")) {
                    playerActivity.stopPlayback(false);
                    if (controls != null) {
                        controls.showControls(0, false);
                    }
                    playerActivity.showMessageDialog(
                    TranslationRegistry.translate("common.warning"),
                    TranslationRegistry.translate("player.disabled.geoblocked"));
                }
            }
        }
    }

    public void setGenericItems(ArrayList<GenericItem> genericItems) {
        this.genericItems = genericItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setPendingItem(MediaItem item) {
        pendingItem = item;
    }

    public void showItemControls(LiveTvBinding itemBinding, boolean isVisible) {
        // Off the TV the grid and info panel stay hidden (LiveChannelPresenter.updateButtonVisibility): only hidden again.
        if (controls != null && (isVisible || DeviceUtils.isTvDevice(getContext()))) {
            controls.fadeGridAndInfoPanels(itemBinding, isVisible);
        }
    }

    public void setVideoStoreItems(ArrayList<VideoStoreItem> newVideoItem) {
        videoItems = newVideoItem;
    }

    /**
     * Applies the level on the activity and mirrors it in the VOD sound icon.
     */
    @Override
    public void setVolumeLevel(int level) {
        if (playerActivity != null) {
            playerActivity.setVolumeLevel(level);
        }
        if (vodFragment != null) {
            if (vodFragment.controlsPresenter != null) {
                vodFragment.controlsPresenter.updateSoundIcon(level);
            }
        }
    }

    /**
     * The layout choice runs here because the binding's frames now exist. On TV, a live item gets
     * the live list and a frame fade, radio gets the radio mini path and the radio list, and
     * anything else gets the actions and EPG controls.
     */
    @Override
    public void onViewCreated(View view,
                                       Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() != null
            && DeviceUtils.isTvDevice(getContext())) {
            if (playerItem != null
                    && "live".equals(playerItem.getTitle())) {
                attachLiveFragment();
                if (controls != null) {
                    controls.fadeFrame(binding, true);
                }
            } else if (playerItem != null
              && "radio".equals(playerItem.getTitle())) {
                attachRadioMiniFragment();
                attachRadioFragment();
            }
            else {
                attachSeekFragment();
                attachEpgFragment();
            }
        } else {
            // Off TV the state-based attach runs first; a live item not playing locally then also
            // gets the live list and the main fragment, and the method ends there.
            attachFragmentsForState();
            if (playerItem != null
                    && playerItem.getTitle() != null
                    && playerItem.getTitle().equals("live")) {
                if (playerActivity != null
                    && !playerActivity.isPlayingLocally()) {
                    attachLiveFragment();
                    attachMainFragment();
                    return;
                }
            }
            // Radio adds the radio list; other playable items except "AOD" get the main fragment,
            // and an item with a null title gets nothing more.
            if (playerItem != null
                    && playerItem.getTitle() != null
                    && playerItem.getTitle().equals("radio")) {
                attachRadioFragment();
            } else {
                if (playerItem != null
                        && playerItem.getTitle() != null
                        && canPlayType(playerItem)
                        && !playerItem.getTitle().equals("AOD")) {
                    attachMainFragment();
                }
            }
        }
    }

    /**
     * Closes the VOD tracks menu and shows the next button only while seeking is enabled.
     */
    @Override
    public void setSeekEnabled(boolean enabled) {
        if (vodFragment != null) {
            if (vodFragment.controlsPresenter != null) {
                vodFragment.controlsPresenter.setTracksMenuVisible(false);
            }
        }
        if (seekFragment != null) {
            seekFragment.setNextButtonVisible(enabled);
        }
    }

    /**
     * Scrolls the thumbnails to the current one unless a skip is running; for VOD only, the
     * thumbnail strip shows when visible is true and the title shows when it is false.
     */
    @Override
    public void setPlayerVisibility(boolean visible) {
        if (seekFragment != null) {
            if (sessionListener != null
                    && !sessionListener.isSeeking()) {
                seekFragment.scrollToCurrentThumbnail();
            }
            if (playerActivity != null
                && !playerActivity.isLive()
                && !playerActivity.isRadio()) {
                seekFragment.getThumbnailList().setVisibility(
                    visible ? View.VISIBLE : View.GONE);
                seekFragment.updateTitle(visible ? View.GONE : View.VISIBLE,
                        currentEmission, null);
            }
        }
    }

    /**
     * Closes the quality menu and passes the lock state on to the actions fragment.
     */
    @Override
    public void setControlsLocked(boolean locked) {
        if (vodFragment != null) {
            if (vodFragment.controlsPresenter != null) {
                vodFragment.controlsPresenter.setQualityMenuVisible(false);
            }
        }
        if (seekFragment != null) {
            seekFragment.updateQualityVisibility(locked);
        }
    }

    /**
     * Does nothing without a session. Otherwise asks the activity to play the channel found for
     * the key, returns the controls to live mode, zeroes the time-shift offset, enables seeking
     * and selects the key in the live list.
     */
    public void playChannelById(String key) {
        if (session != null) {
            if (playerActivity != null) {
                playerActivity.playChannel(ChannelManager.getInstance().getChannelById(key));
            }
            if (vodFragment != null
                    && vodFragment.controlsPresenter != null) {
                setPlaybackActive(true);
            }
            if (sessionListener != null) {
                sessionListener.setTimeShiftOffset(0);
                sessionListener.setSeekEnabled(true);
            }
            if (liveFragment != null
                    && liveFragment.getChannelAdapter() != null) {
                liveFragment.getChannelAdapter().selectChannelById(key);
            }
        }
    }

    public void setLastSeekTime(long lastSeekTime) {
        this.lastSeekTime = lastSeekTime;
    }

    /**
     * Needs the live adapter to have a current channel; shows that channel's EPG details in the
     * live overlay frame at lastPosition.
     */
    public void updateEpgPosition(int lastPosition) {
        if (controls != null
            && liveFragment != null) {
            controls.showEpgDetails(
                liveFragment
                .getBinding().overlayFrame,
                liveFragment
                .getChannelAdapter()
                .getCurrentChannel()
                .getEpgList(),
                lastPosition);
        }
    }

    /**
     * Every key first resets the binge counter. After the switch the controls' visibility is
     * recomputed unless a branch cleared updateControls.
     */
    public void handleKeyEvent(KeyEvent keyEvent) {
        BingeManager.getInstance().resetCounter();
        boolean updateControls = true;
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME: {
                onBackPressed();
                break;
            }
            case KeyEvent.KEYCODE_BACK: {
                // BACK acts only on TV and closes one layer per press: first the EPG details
                // overlay, then, for live playback with unlocked controls, the bottom frame and
                // the panels.
                if (DeviceUtils.isTvDevice(playerActivity)) {
                    if (playerActivity != null
                            && playerActivity.isLive()
                            && liveFragment.getBinding().overlayFrame.getVisibility() == View.VISIBLE
                            && controls != null) {
                        controls.hideEpgDetails(liveFragment.getBinding().overlayFrame);
                    } else if (playerActivity != null
                            && playerActivity.isLive()
                            && binding.bottomFrame.getVisibility() == View.VISIBLE
                            && !playerActivity.isControlsLocked()
                            && controls != null) {
                        controls.fadeFrame(binding, true);
                        controls.fadeAllPanels(liveFragment.getBinding(), false);
                    } else {
                        // Nothing was closed, so the controls are left as they are.
                        updateControls = false;
                        if (playerActivity != null
                                && (playerActivity.isRadio()
                                || playerActivity.isLive())
                                && playerActivity.playerBinding.overlayFrame.getVisibility()
                                == View.VISIBLE
                                && !playerActivity.isControlsLocked()) {
                            if (controls != null) {
                                controls.showControlsIfAllowed();
                            }
                        }
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                if (playerActivity != null
                    && !playerActivity.isRadio()
                    && controls != null) {
                    if (playerActivity.playerBinding.overlayFrame.getVisibility()
                        == View.VISIBLE) {
                        controls.showControlsIfAllowed();
                    } else {
                        controls.hideControlsIfNeeded();
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE: {
                if (session != null) {
                    session.notifyVolumeChanged();
                }
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_B: {
                updateControls = false;
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_L1:
            // Rewind on live or radio needs past EPG; when allowed, playback pauses through
            // onBackPressed, the player view is shown and the listener starts rewinding. These key
            // branches read playerActivity without a null check.
            case KeyEvent.KEYCODE_MEDIA_REWIND: {
                if (sessionListener != null) {
                    if (playerActivity.isLive()
                            || playerActivity.isRadio()) {
                        if (isPastEpgAvailable()) {
                            onBackPressed();
                            setPlayerVisibility(true);
                            sessionListener.rewind();
                        }
                    } else {
                        onBackPressed();
                        setPlayerVisibility(true);
                        sessionListener.rewind();
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_R1:
            // Mirrors the rewind branch, with the listener fast-forwarding instead.
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                if (sessionListener != null) {
                    if (playerActivity.isLive()
                            || playerActivity.isRadio()) {
                        if (isPastEpgAvailable()) {
                            onBackPressed();
                            setPlayerVisibility(true);
                            sessionListener.fastForward();
                        }
                    } else {
                        onBackPressed();
                        setPlayerVisibility(true);
                        sessionListener.fastForward();
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                onRewindPressed();
                break;
            }
            // PLAY ends a running skip and resumes; with no skip it calls onPrevious.
            case KeyEvent.KEYCODE_MEDIA_PLAY: {
                if (sessionListener != null
                    && sessionListener.isSeeking()) {
                    sessionListener.stopSkipping(true);
                    break;
                }
                onPrevious();
                break;
            }
            // PAUSE ends a running skip without resuming; with no skip it pauses through
            // onBackPressed.
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                if (sessionListener != null
                    && sessionListener.isSeeking()) {
                    onPausePressed();
                    break;
                }
                onBackPressed();
                break;
            }
            // STOP during a skip only ends the skip; otherwise it stops playback.
            case KeyEvent.KEYCODE_MEDIA_STOP: {
                if (sessionListener != null
                    && sessionListener.isSeeking()) {
                    onPausePressed();
                    break;
                }
                onStopPressed();
                break;
            }
            default: {
                // Other keys only refresh the controls.
                break;
            }
        }
        if (updateControls) {
            updateControlsVisibility();
        }
    }

    public void setEmissions(ArrayList<Emission> tvEmissions) {
        emissions = new ArrayList<>();
        emissions = tvEmissions;
    }

    /**
     * A null emission counts as not allowing pause-live.
     */
    private boolean isPauseLive(Emission currentEmission) {
        return currentEmission != null && currentEmission.getPauseLiveTV();
    }

    public void setItemFavorite(LiveTvBinding itemBinding, boolean setVisible) {
        if (controls != null) {
            if (setVisible) {
                controls.showRightPanel(itemBinding);
            } else {
                controls.hideRightPanel(itemBinding);
            }
        }
    }

    /**
     * -1 means no progress, so both the Z and right panels hide; any other value, 0 included,
     * shows the Z panel with it.
     */
    public void updateItemProgress(LiveTvBinding itemBinding, int progress) {
        if (controls != null) {
            if (progress != -1) {
                controls.showZPanel(itemBinding, progress);
            } else {
                controls.hideZPanel(itemBinding);
                controls.hideRightPanel(itemBinding);
            }
        }
    }

    /**
     * Maps the state string to a code (PLAYING 0, COMPLETED 1, STOPPED 2, NEW_TRACK_INFO 3,
     * PREPARED 4, ERROR 5), then acts on the code; any other string maps to -1, which no case
     * handles, so it is ignored. Example: "COMPLETED" gives 1, which increments the binge counter
     * and has each list presenter play its current item.
     */
    @Override
    public void onStateChanged(String state) {
        int stateIntId;
        switch (state) {
            case "PREPARED": {
                stateIntId = 4;
                break;
            }
            case "PLAYING": {
                stateIntId = 0;
                break;
            }
            case "COMPLETED": {
                stateIntId = 1;
                break;
            }
            case "STOPPED": {
                stateIntId = 2;
                break;
            }
            case "NEW_TRACK_INFO": {
                stateIntId = 3;
                break;
            }
            case "ERROR": {
                stateIntId = 5;
                break;
            }
            default: {
                stateIntId = -1;
                break;
            }
        }
        switch (stateIntId) {
            case 0: {
                // Controls show only outside PiP; with TV controls present the speed labels clear
                // and the player view is set hidden.
                if (controls != null
                        && session != null) {
                    if (!PictureInPictureHelper.isInPipMode()) {
                        controls.showControls(0, true);
                    }
                }
                if (epgFragment != null) {
                    setSeekSpeed(SeekSpeed.NORMAL);
                    setPlayerVisibility(false);
                }
                refreshLiveState();
                break;
            }
            // After resetSelection, playCurrentItem(false) plays the presenter's current item; a
            // control fragment without its list presenter stops instead. When casting but playing
            // locally, completion also stops.
            case 1: {
                BingeManager.getInstance().incrementCounter();
                if (vodFragment != null) {
                    if (vodFragment.extraPresenter != null) {
                        vodFragment.extraPresenter.resetSelection();
                        vodFragment.extraPresenter.playCurrentItem(false);
                    } else {
                        onStopPressed();
                    }
                }
                if (epgFragment != null) {
                    if (epgFragment.mainControls != null) {
                        epgFragment.mainControls.resetSelection();
                        epgFragment.mainControls.playCurrentItem(false);
                    } else {
                        onStopPressed();
                    }
                }
                if (CastManager.getInstance().isCastConnected()) {
                    if (playerActivity != null
                            && playerActivity.isPlayingLocally()) {
                        onStopPressed();
                    }
                }
                break;
            }
            // Re-marks the stopped key in both lists and ends any running skip without resuming.
            case 2: {
                if (radioFragment != null
                        && radioFragment.getController() != null
                        && playerItem != null) {
                    radioFragment.getController().refreshSelection(playerItem.getKey());
                }
                if (liveFragment != null
                        && liveFragment.getChannelAdapter() != null
                        && playerItem != null) {
                    liveFragment.getChannelAdapter().refreshSelection(playerItem.getKey());
                }
                if (sessionListener != null
                        && sessionListener.isSeeking()) {
                    sessionListener.stopSkipping(false);
                }
                break;
            }
            // A new track reloads thumbnails, resets list selections, updates the language and
            // watch-later buttons, and re-applies the channel range from both lists.
            case 3: {
                if (vodFragment != null) {
                    if (vodFragment.seekPresenter != null) {
                        vodFragment.seekPresenter.loadThumbnails();
                    }
                    if (vodFragment.extraPresenter != null) {
                        vodFragment.extraPresenter.resetSelection();
                    }
                }
                if (epgFragment != null) {
                    if (epgFragment.seekControls != null) {
                        setPlayerVisibility(false);
                        epgFragment.seekControls.loadThumbnails();
                    }
                    if (epgFragment.mainControls != null) {
                        epgFragment.mainControls.resetSelection();
                    }
                    if (epgFragment.overlayControls != null) {
                        epgFragment.overlayControls.updateLanguagesButton();
                    }
                }
                if (fallbackFragment != null) {
                    fallbackFragment.updateLanguageButton();
                    fallbackFragment.updateWatchLaterState();
                }
                if (playerItem != null
                    && liveFragment != null
                    && liveFragment.getChannelAdapter() != null) {
                    updateChannel(
                        liveFragment
                        .getChannelAdapter()
                        .findChannel(playerItem.getKey()));
                }
                if (playerItem != null) {
                    if (radioFragment != null) {
                        if (radioFragment.getController() != null) {
                            updateChannel(
                                radioFragment.getController()
                                .findChannel(playerItem.getKey()));
                        }
                    }
                }
                break;
            }
            case 4: {
                refreshLiveState();
                break;
            }
            // Decides whether anything can follow the failed item: the TV list and the VOD list
            // stop when they have no next item. VOD controls without a list presenter disable
            // themselves and stop with stopPlayback(false) for live or radio, or stop through
            // onStopPressed otherwise; in the remaining cases radio or PiP playback stops through
            // PlaybackSession.stopPlayer. The session is then cleared with no current item, and if
            // the activity stays open the selections refresh and controls show.
            case 5: {
                if (epgFragment != null
                        && epgFragment.mainControls != null) {
                    if (!epgFragment.mainControls.hasNextItem()) {
                        onStopPressed();
                    }
                }
                if (vodFragment != null
                        && vodFragment.extraPresenter != null
                        && !vodFragment.extraPresenter.hasNextItem()) {
                    onStopPressed();
                } else {
                    if (vodFragment != null
                        && vodFragment.extraPresenter == null) {
                        if (playerActivity != null
                                && (playerActivity.isLive()
                                || playerActivity.isRadio())) {
                            vodFragment.controlsPresenter.setControlsEnabled(false);
                            playerActivity.stopPlayback(false);
                        } else {
                            onStopPressed();
                        }
                    } else {
                        if (playerActivity != null
                            && (playerActivity.isRadio()
                            || PictureInPictureHelper.isInPipMode())) {
                            PlaybackSession.stopPlayer(false);
                        }
                    }
                }
                if (session != null) {
                    session.clearState();
                    session.setCurrentItem((MediaItem) null);
                }
                if (playerActivity != null
                        && !playerActivity.isFinishing()
                        && controls != null) {
                    refreshLiveFragments();
                    controls.showControls(0, false);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Runs on every progress tick, so each step is guarded by its own checks; updateSeekState's
     * window math treats position as milliseconds.
     */
    @Override
    public void onProgress(long position, long buffered, long duration) {
        PlayerListPresenter currentPresenter;
        if (vodFragment != null) {
            currentPresenter = vodFragment.extraPresenter;
            if (currentPresenter != null) {
                // When a list presenter's binge counter reports a change, the controls are shown
                // and their alpha set; controls must be non-null here.
                if (currentPresenter.updateBingeCounter(position, buffered)) {
                    updateControlsVisibility();
                    controls.setControlsAlpha(true);
                }
            }
        }
        if (epgFragment != null
                && epgFragment.mainControls != null) {
            if (epgFragment.mainControls.updateBingeCounter(position, buffered)) {
                updateControlsVisibility();
                controls.setControlsAlpha(true);
            }
        }
        // For a live item the range is re-applied on every tick; updateChannel leaves an unchanged
        // emission alone once a range exists.
        if (currentEmission != null
                && playerItem != null
                && playerItem.getTitle() != null
                && playerItem.getTitle().equals("live")) {
            updateChannel(ChannelManager.getInstance().getChannelById(playerItem.getKey()));
        }
        if (currentEmission != null
                && liveFragment != null
                && liveFragment.getChannelAdapter() != null
                && playerItem != null) {
            // equals detects a programme boundary: the list's emission for the key no longer
            // matches currentEmission.
            if (!currentEmission.equals(
                liveFragment.getChannelAdapter().findEmission(playerItem.getKey()))) {

                Emission nowPlaying = liveFragment.getChannelAdapter()
                .findEmission(playerItem.getKey());

                // The PIN path runs only when both PlaybackRules rating checks pass for the new
                // emission's rating. The range is updated first, then playback pauses through
                // onBackPressed, the session ticker stops and playWithRatingCheck is called with
                // PinAction.PLAY.
                boolean requiresPin = nowPlaying != null
                && PlaybackRules.isRatingAllowedByName(nowPlaying.getContentRating())
                && PlaybackRules.isRatingNameAdultAllowed(nowPlaying.getContentRating());

                if (requiresPin) {
                    updateChannel(liveFragment.getChannelAdapter().findChannel(playerItem.getKey()));
                    onBackPressed();
                    session.stopTicker();
                    PlaybackRules.playWithRatingCheck(nowPlaying.getContentRating(),
                        nowPlaying,
                        PinDialogFragment.PinAction.PLAY,
                        (BaseActivity) getActivity());
                } else {
                    updateChannel(liveFragment.getChannelAdapter().findChannel(playerItem.getKey()));
                }
            }
        }
        if (currentEmission != null
                && radioFragment != null
                && radioFragment.getController() != null) {
            // Radio syncs its EPG on each tick; on a programme change the range is re-applied and,
            // on TV, the title refreshed and lastSeekTime zeroed so metadata is requested on the
            // next check.
            radioFragment.syncEpg();
            if (playerItem != null) {
                if (!currentEmission.equals(
                        radioFragment.getController().findEmission(
                        playerItem.getKey()))) {
                    updateChannel(
                    radioFragment.getController()
                    .findChannel(playerItem.getKey()));
                    if (this.getContext() != null) {
                        if (DeviceUtils.isTvDevice(this.getContext())) {
                            if (seekFragment != null) {
                                seekFragment.updateTitle(View.VISIBLE, currentEmission, null);
                            }
                            lastSeekTime = 0;
                        }
                    }
                }
            }
            if (playerItem != null) {
                if (this.getContext() != null) {
                    if (DeviceUtils.isTvDevice(this.getContext())) {
                        // Throttle example: with lastSeekTime at 100000, a tick at 104000 is 4000
                        // ms later and skipped, while one at 105001 requests metadata, and
                        // requestLiveMetadata stamps lastSeekTime again.
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastSeekTime > 5000) {
                            // Requests only while the list still shows currentEmission; a boundary
                            // tick is first handled by the branch above.
                            if (currentEmission.equals(radioFragment.getController().findEmission(playerItem.getKey()))) {
                                requestLiveMetadata();
                            }
                        }
                    }
                }
            }
        }
        if (session != null
            && isValidPosition(session.getCurrentItem())) {
            updateSeekState(session.getCurrentItem(), position);
        }
    }

    public void setCurrentEmission(Emission emission) {
        this.currentEmission = emission;
    }

    /**
     * Swaps the registered listener; with no session the call is ignored and sessionListener keeps
     * its old value.
     */
    public void setSessionListener(SeekBarController listener) {
        if (session != null) {
            if (sessionListener != null
                    && session.hasListener(sessionListener)) {
                session.removeListener(sessionListener);
            }
            sessionListener = listener;
            session.addListener(sessionListener);
        }
    }

    /**
     * Clears the list selections in both control fragments and ends any running skip without
     * resuming, then seeks the activity.
     */
    @Override
    public void seekTo(long seekTime) {
        if (vodFragment != null) {
            if (vodFragment.extraPresenter != null) {
                vodFragment.extraPresenter.resetSelection();
            }
        }
        if (epgFragment != null) {
            if (epgFragment.mainControls != null) {
                epgFragment.mainControls.resetSelection();
            }
        }
        if (sessionListener != null) {
            sessionListener.stopSkipping(false);
        }
        if (playerActivity != null) {
            playerActivity.seekToPosition(seekTime);
        }
    }


    /**
     * The item is built before any prompt, so both paths record the same pending item. When
     * tryShowPrompt returns false playback starts at once; otherwise the lambda handed to the
     * prompt does the same after resetting the binge counter.
     */
    public void playAsset(Asset asset, int playbackFrom) {
        MediaItem item = PlayerItemFactory.createAssetItem(
                asset, playerActivity);
        if (!BingeManager.getInstance().tryShowPrompt(
                playerActivity, dialog -> {
                    BingeManager.getInstance().resetCounter();
                    setPendingItem(item);
                    PlaybackLauncher.playAsset(asset,
                            playerActivity);
                })) {
            setPendingItem(item);
            PlaybackLauncher.playAsset(asset, playerActivity);
        }
    }

    /**
     * Same flow as playAsset, launching the emission through PlaybackLauncher.recordEmission.
     */
    public void playEmission(Emission emission, int playbackFrom) {
        MediaItem item = PlayerItemFactory
                .createEmissionItem(emission);
        if (!BingeManager.getInstance().tryShowPrompt(
                playerActivity, dialog -> {
                    BingeManager.getInstance().resetCounter();
                    setPendingItem(item);
                    PlaybackLauncher.recordEmission(emission,
                            playerActivity);
                })) {
            setPendingItem(item);
            PlaybackLauncher.recordEmission(emission,
                    playerActivity);
        }
    }

    public void playChannel(Channel mChannel) {
        if (playerActivity != null) {
            playerActivity.playChannel(mChannel);
        }
    }

    /**
     * Applies the chosen stream's quality through the playback controller, closes the tracks menu
     * and refreshes the settings icon.
     */
    @Override
    public void onStreamSelected(Stream selected) {
        if (playerActivity != null && playerActivity.getPlaybackController() != null) {
            playerActivity.getPlaybackController().selectQuality(selected);
        }
        if (vodFragment != null) {
            if (vodFragment.controlsPresenter != null) {
                vodFragment.controlsPresenter.setTracksMenuVisible(false);
                vodFragment.controlsPresenter.updatePlayerSettingsIcon();
            }
        }
    }

    /**
     * true shows the item's left panel, false hides it.
     */
    public void setItemControlsVisible(
            LiveTvBinding itemBinding, boolean isOverlay) {
        if (controls != null) {
            if (isOverlay) {
                controls.showLeftPanel(itemBinding);
            } else {
                controls.hideLeftPanel(itemBinding);
            }
        }
    }

    /**
     * A non-null transaction shows the panel after that fragment transaction; null hides the
     * adapter panel.
     */
    public void setItemControls(LiveTvBinding itemBinding,
                                FragmentTransaction transaction) {
        if (controls != null) {
            if (transaction != null) {
                controls.showAfterFragment(itemBinding, transaction);
            } else {
                controls.hideAdapterPanel(itemBinding);
            }
        }
    }

    /**
     * Animates activation only when the item's controls bar is not already visible.
     */
    public void showItem(LiveTvBinding itemBinding, int position) {
        if (itemBinding != null
                && itemBinding.controlsBar.getVisibility() != View.VISIBLE) {
            if (controls != null) {
                controls.animateItemActivation(itemBinding, position);
            }
        }
    }

    /**
     * Shows skip-intro for five seconds starting at rank seconds. Example: rank 30 gives a window
     * of 30000 to 35000 ms, so position 32000 shows the button and hides the controls, while 36000
     * hides it. Needs seekFragment set.
     */
    public void updateSeekState(MediaItem item, long position) {
        if (item != null
                && item.getRank() * 1000L <= position
                && item.getRank() * 1000L + 5000L >= position) {
            seekFragment.updateSkipIntroVisibility(true);
            if (controls != null) {
                controls.hideControlsIfNeeded();
            }
        } else {
            seekFragment.updateSkipIntroVisibility(false);
        }
    }

    /**
     * Shows at most one speed label: NORMAL clears both, FF speeds set only the forward label and
     * RW speeds only the backward one. Example: FF_4X clears the backward label and shows FF_4X
     * forward.
     */
    public void setSeekSpeed(SeekSpeed speed) {
        switch (speed) {
            case NORMAL: {
                if (epgFragment != null) {
                    if (epgFragment.overlayControls != null) {
                        epgFragment.overlayControls.setBackwardLabel(null);
                        epgFragment.overlayControls.setForwardLabel(null);
                    }
                }
                break;
            }
            case FF_2X:
            case FF_4X:
            case FF_8X:
            case FF_16X: {
                if (epgFragment != null) {
                    if (epgFragment.overlayControls != null) {
                        epgFragment.overlayControls.setBackwardLabel(null);
                        epgFragment.overlayControls.setForwardLabel(speed);
                    }
                }
                break;
            }
            case RW_2X:
            case RW_4X:
            case RW_8X:
            case RW_16X: {
                if (epgFragment != null) {
                    if (epgFragment.overlayControls != null) {
                        epgFragment.overlayControls.setBackwardLabel(speed);
                        epgFragment.overlayControls.setForwardLabel(null);
                    }
                }
                break;
            }
        }
    }

    /**
     * Switches to the actions and EPG controls, then fades the panels in while the grid is visible
     * and fades the frame when the grid is GONE; an INVISIBLE grid passes false to both.
     */
    public void onItemSelected(LiveTvBinding itemBinding) {
        attachSeekFragment();
        attachEpgFragment();
        if (controls != null) {
            controls.fadeAllPanels(itemBinding,
                    itemBinding.gridList.getVisibility() == View.VISIBLE);
            controls.fadeFrame(binding,
                    itemBinding.gridList.getVisibility() == View.GONE);
        }
    }

    // Updates the volume display when system settings change.
    public class SettingsObserver extends ContentObserver {

        SettingsObserver(Handler handler) {
            super(handler);
        }

        /**
         * Fires on any change under Settings.System, not only volume, and pushes the session's
         * volume to the actions fragment's progress.
         */
        @Override
        public void onChange(boolean selfChange) {
            if (session != null
                && seekFragment != null) {
                seekFragment.setProgress(session.getVolume());
            }
        }
    }

    public void resetChannelSelection() {
        if (liveFragment != null) {
            liveFragment.resetPlayback();
        }
    }

    /**
     * Alias of getSeekFragment, so it may create an unattached fragment.
     */
    public PlayerControlsActionsFragment getListFragment() {
        return getSeekFragment();
    }

    /**
     * Alias of getSeekFragment, with the same on-demand creation.
     */
    public PlayerControlsActionsFragment getControlsFragment() {
        return getSeekFragment();
    }

    /** Plays a channel item picked from a channel list. */
    public void openItem(MediaItem item) {
        if (item != null) {
            playChannelById(item.getKey());
        }
    }

    /**
     * Delegates to showItemControls, so the TV-only rule for hiding applies here too.
     */
    public void setEpgExpanded(LiveTvBinding itemBinding, boolean expanded) {
        showItemControls(itemBinding, expanded);
    }

    public void setMiniEpg(LiveTvBinding itemBinding, FragmentTransaction transaction) {
        setItemControls(itemBinding, transaction);
    }

    public void updateFavorite(LiveTvBinding itemBinding, boolean isFavorite) {
        setItemFavorite(itemBinding, isFavorite);
    }

    public void loadMoreEpg() {
        // Posted, so the emission list's items change after any layout under way.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(this::showEpgForCurrent);
    }
}
