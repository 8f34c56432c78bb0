/*
 * Shows a compact playback bar for whichever player is active: the local player held by
 * PlaybackSession, a PlayerController started here, or a CastPlayer for a Cast session. Player
 * state strings reach onPlayerStateChanged through two listener objects, and that method drives
 * the play/pause icons, the loading spinner and whether the bar is shown at all. Progress
 * callbacks keep the seek bar's time range bound to the channel's current EPG emission and request
 * live radio metadata at most every five seconds. Lifecycle order matters: onCreate picks the
 * player and builds the listeners, onCreateView inflates a hidden bar, onViewCreated wires the
 * views, onResume attaches listeners and the tracker, and onPause detaches them. Tapping a radio
 * item opens an inline EPG selector; tapping any other item opens the full player screen.
 */
package hr.cs.aviion.cast.newplayer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;

import app.databinding.ChannelBaseBinding;
import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.cast.CastMediaConverter;
import hr.cs.aviion.cast.CastPlayer;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.core.model.LiveRadioMetadata;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.engine.PlayerListener;
import hr.cs.aviion.engine.mapping.player.PlayerController;
import hr.cs.aviion.cast2.CastListenerAdapter;
import hr.cs.aviion.cast2.BasePlayer;
import hr.cs.aviion.cast2.CastListener;
import hr.cs.aviion.seek.SeekBarController;
import hr.cs.aviion.seek.SkipListener;
import hr.cs.aviion.channelaction.SessionAuthorizer;
import hr.cs.aviion.details.EpgMiniRadioDetailsFragment;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.session.playback.PlaybackSession;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerActivityWithPip;
import hr.cs.aviion.ui.newplayer.adapters.RadioEmissionAdapter;
import hr.cs.aviion.button.selector.OvalSelector;
import hr.cs.aviion.button.selector.TintSelector;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Implements SkipListener so that the seek bar controller built in setupProgressTracker can send
 * skip requests back through onSkipTo to the current player.
 */
public class CastMiniControllerFragment extends MiniControllerFragment implements SkipListener {
    private static final String TAG = CastMiniControllerFragment.class.getName();

    /**
     * Built once in setupViews and then reused by setPlayPauseIcon, so they stay null until the
     * view has been created.
     */
    private Drawable playIcon;
    private Drawable pauseIcon;
    private Drawable stopIcon;

    private ChannelBaseBinding binding;

    /**
     * The EPG entry that the seek bar range is tied to; refreshEmissionProgress compares it with
     * the channel's current emission to notice that a programme has changed.
     */
    private Emission currentEmission;
    /**
     * Despite its name, this listener is attached to the Cast path: the else branch of onResume
     * and switchToCastPlayer. Its progress callback also runs the INTERRUPTED check.
     */
    private CastListener playerListener;
    /**
     * Despite its name, this listener is attached to local players: the session player in onResume
     * and resumeLocalPlayer, and the PlayerController in startPlayback.
     */
    private PlayerListener castListener;

    /**
     * Rebuilt on every setupProgressTracker call and detached from the player in onPause.
     */
    private SeekBarController progressTracker;
    /**
     * Created in setupRootClickListener, which must run before the touch listener and the collapse
     * arrow use it.
     */
    private PlaybackControlsAnimator gestureHelper;

    /**
     * The last item fully drawn by showItemInfo. Setting it to null forces the next showItemInfo
     * call to redraw everything instead of only the title.
     */
    private MediaItem currentItem = null;
    /**
     * Non-null while the EPG detail panel is open. A root tap only opens the selector while this
     * is null, and the collapse arrow clears it again.
     */
    private EpgMiniRadioDetailsFragment epgFragment;

    private Player player;

    /**
     * SystemClock.elapsedRealtime millis of the last metadata request; 0 makes the next progress
     * tick request metadata at once.
     */
    private long lastEpgCheckTime = 0;

    /**
     * Binds the root view's visibility to the Cast media session, so the bar becomes GONE when
     * there is no session. Any exception is swallowed, and visibility is then left to
     * setRootVisibility alone.
     */
    private void setupCastButton() {
        try {
            new com.google.android.gms.cast.framework.media.uicontroller.UIMediaController(getActivity()).bindViewVisibilityToMediaSession(binding.getRoot(), View.GONE);
        } catch (Exception ignored) {

        }
    }

    private void setupViews() {
        // Only Cast-capable players get their visibility bound to the session.
        if (player instanceof BasePlayer) setupCastButton();

        // With increased visibility turned on, a plain outline replaces the translucent oval
        // highlight.
        binding.closeImage.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : new OvalSelector(getResources(), ThemeDrawables.getColorWithAlpha("highlight_primary", 0.3f), true));
        binding.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resume position is saved first, while the player still has its item and
                // current time, because stopPlayback may end the session.
                seekToCurrentPosition();
                stopPlayback(true);
            }
        });
        binding.iconImage.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
        binding.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is marked as having active playback before the toggle runs.
                if (getActivity() instanceof PlayerActivity) {
                    ((PlayerActivity) getActivity()).setPlaybackActive(true);
                }
                togglePlayPause();
            }
        });

        playIcon = new TintSelector(getResources(), ThemeDrawables.tintedImage("icon_play", "text_primary"), ThemeDrawables.getColor2("highlight_primary"), false);
        pauseIcon = new TintSelector(getResources(), ThemeDrawables.tintedImage("icon_pause", "text_primary"), ThemeDrawables.getColor2("highlight_primary"), false);
        stopIcon = new TintSelector(getResources(), ThemeDrawables.tintedImage("icon_stop", "text_primary"), ThemeDrawables.getColor2("highlight_primary"), false);

        binding.imageView.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : ThemeDrawables.createHighlightSelector());
        // The collapse arrow hides the EPG panel and refreshes the detail fragment's layout. It
        // then drops the fragment reference so that the next root tap can open the selector again.
        binding.imageView.setImageDrawable(new TintSelector(getResources(), hr.hajduk.tv.R.drawable.arrow_down, ThemeDrawables.getColor2("highlight_primary")));
        binding.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gestureHelper.animateVisibility(binding, false);
                epgFragment.refreshLayout();
                epgFragment = null;
            }
        });

        // Must come before the next line, which calls gestureHelper; that field is only created
        // inside setupRootClickListener.
        setupRootClickListener();
        binding.rootLayout.setOnTouchListener(gestureHelper.createAutoHideController(binding));
    }

    /**
     * The item's title field carries a content type here. Items with no title, and items titled
     * "live" or "radio", are treated as not seekable, so seekToCurrentPosition stores no resume
     * position for them.
     */
    private boolean isSeekable() {
        return this.player != null && this.player.getCurrentItem() != null //
                && this.player.getCurrentItem().getTitle() != null //
                && !this.player.getCurrentItem().getTitle().equals("live") //
                && !this.player.getCurrentItem().getTitle().equals("radio");
    }

    private void setupRootClickListener() {
        gestureHelper = new PlaybackControlsAnimator();

        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For radio items a root tap opens the EPG selector, and only when it is not
                // already open. Every other item opens the full player screen.
                if (currentItem != null //
                        && currentItem.getTitle() != null //
                        && currentItem.getTitle().equals("radio")) {
                    if (epgFragment == null) {
                        selectCurrentEmission();
                    }
                } else {
                    openFullPlayer();
                }
            }
        });
    }

    /**
     * Looks up the channel by the item's description. The selector is shown only when that
     * channel's EPG has at least two entries and the current emission is found in it; a one-entry
     * EPG, or an emission that is not in the list, does nothing.
     */
    private void selectCurrentEmission() {
        Emission current;

        if (this.player != null //
                && this.player.getCurrentItem() != null //
                && !this.player.getCurrentItem().getTitle().equals("AOD")) {

            Channel channel = ChannelManager.getInstance().getChannelById(this.player.getCurrentItem().getDescription());
            if (channel != null) {
                current = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
                int currentIndex = channel.getEpgList().indexOf(current);
                if (channel.getEpgList().size() > 1 && currentIndex != -1) {
                    showEpgSelector(currentIndex);
                }
            }
        }
    }

    /**
     * Clearing currentItem here ensures that the next non-null item gets a full redraw in
     * showItemInfo.
     */
    private void resetPlayerInfo() {
        this.currentItem = null;
        binding.titleText.setText("");
        binding.subtitleText.setText("");
        binding.arrowImage.setImageDrawable(ThemeDrawables.getImage("icon_no_image"));

        binding.seekBar.setProgress(0);
    }

    /**
     * Converts the player's millisecond time into whole seconds for openItemAtPosition; for
     * example, 95,400 ms becomes 95. A result of 0 is ignored further down.
     */
    private void seekToCurrentPosition() {
        if (this.isSeekable()) {
            openItemAtPosition((int) TimeUnit.MILLISECONDS.toSeconds(this.player.getCurrentTime()));
        }
    }

    private void createPlayerListener() {
        // Handlers for the Cast path. State changes share one handler with the local listener.
        this.playerListener = new CastListenerAdapter() {
            @Override
            public void onStateChanged(String state) {
                onPlayerStateChanged(state);
            }

            @Override
            public void onProgress(long currentTime, long elapsedTime, long bufferedTime) {
                // When a Cast player reports INTERRUPTED while the bar is visible, that state is
                // applied again (which hides the bar) and the emission refresh is skipped for that
                // tick.
                if (checkInterruptedState()) {
                    refreshEmissionProgress();//refresh emission tracking
                }
            }

            // Item changes are not handled here; showItemInfo runs on the PLAYING state instead.
            @Override
            public void onMediaItemChanged(MediaItem mediaItem) {
            }
        };
    }

    private void createCastListener() {
        // Local players follow the same state path but refresh the emission on every tick, without
        // the INTERRUPTED check.
        this.castListener = new PlayerListener() {
            @Override
            public void onStateChanged(String state) {
                onPlayerStateChanged(state);
            }

            @Override
            public void onProgress(long currentTime, long elapsedTime, long bufferedTime) {
                refreshEmissionProgress();//refresh emission tracking
            }

            @Override
            public void onVolumeChanged(int volume) {

            }
        };
    }

    /**
     * Builds a new seek bar controller bound to the current player, with this fragment as its skip
     * target. The removal check keeps the same tracker from being registered twice.
     */
    private void setupProgressTracker() {
        final SeekBarController.Builder builder = new SeekBarController.Builder(binding.seekBar);
        builder.setPlayer(this.player);
        builder.setSkipListener(this);
        this.progressTracker = builder.build();
        //refresh tracker if needed
        if (player.hasListener(progressTracker)) {
            player.removeListener(progressTracker);
        }
        player.addListener(progressTracker);
        // check if item is channel
        if (player.getCurrentItem() != null) {
            // The item key is used as a channel id. If no channel matches, findCurrentEmission
            // returns null and updateEmissionProgress does nothing.
            updateEmissionProgress(findCurrentEmission(player.getCurrentItem().getKey()));
        }
    }

    /**
     * Returns false when it has handled an INTERRUPTED Cast player by re-applying that state, so
     * the caller skips its progress work; otherwise it returns true.
     */
    private boolean checkInterruptedState() {
        if (CastManager.getInstance().isCastEnabled() && this.player != null //
                && this.player.getState() != null && this.player.getState().equals("INTERRUPTED") //
                && binding.getRoot().getVisibility() == View.VISIBLE) {
            onPlayerStateChanged(this.player.getState());
            return false;
        }

        return true;
    }

    /**
     * For Cast players this opens the expanded controller activity, whose class name comes from
     * the Cast options and is loaded by reflection. For local players it opens the player screen,
     * unless this fragment already sits inside one. Any exception, such as a missing class or a
     * null item, is printed and swallowed.
     */
    private void openFullPlayer() {
        try {
            if (this.player instanceof BasePlayer) {
                final String receiverApplicationId = com.google.android.gms.cast.framework.CastContext.getSharedInstance(getContext()).getCastOptions().getCastMediaOptions().getExpandedControllerActivityClassName();

                final Intent newIntent = new Intent(getContext(), Class.forName(receiverApplicationId));
                // The current MediaItem is passed as a Parcelable extra under the same key on both
                // paths.
                newIntent.putExtra("intent_player_item_to_play", (Parcelable) this.player.getCurrentItem());
                newIntent.putExtra("chromecast_view", true);

                getActivity().startActivity(newIntent);
            } else if (!(getContext() instanceof PlayerActivity)) {
                final Intent intent;

                // On API 26 and later the picture-in-picture player is used and started in a new
                // task.
                if (PictureInPictureHelper.isApi26OrLater()) {
                    intent = new Intent(getContext(), PlayerActivityWithPip.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent = new Intent(getContext(), PlayerActivity.class);
                }

                intent.putExtra("intent_player_item_to_play", (Parcelable) this.player.getCurrentItem());
                // getThumbnailUrl goes into the title extra, matching how showItemInfo uses it as
                // the display title.
                intent.putExtra("intent_extra_title", this.player.getCurrentItem().getThumbnailUrl());
                intent.putExtra("intent_extra_subtitle", this.player.getCurrentItem().getCode());
                intent.putParcelableArrayListExtra("player_items_change_list", new ArrayList<MediaItem>());

                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A PAUSED player resumes. Any other state saves the resume position and then pauses, and the
     * icon is updated right away instead of waiting for the state callback.
     */
    private void togglePlayPause() {
        if (this.player != null) {
            if ("PAUSED".equals(this.player.getState())) {
                this.player.play();
                setPlayPauseIcon(true);
                PlaybackSession.setActive(false);
            } else {
                seekToCurrentPosition();
                this.player.pause();
                setPlayPauseIcon(false);
                PlaybackSession.setActive(true);
            }
        }
    }

    /**
     * Runs on progress ticks and does two things. First, when the channel's current emission
     * differs from currentEmission and playback is not time-shifted, it rebinds the range, redraws
     * the item and resets the timer to 0. Because that rebind also updates currentEmission, the
     * second check then matches in the same call. The second check requests metadata when more
     * than 5,000 ms have passed; for example, a last check at 10,000 and a current time of 16,000
     * gives 6,000, so a request is made.
     */
    private void refreshEmissionProgress() {
        if (this.player != null && this.player.getCurrentItem() != null) {
            //refresh emission if needed
            if (currentEmission != null && !currentEmission.equals(findCurrentEmission(player.getCurrentItem().getKey()))) {
                // Time-shifted playback keeps its existing range until it returns to live.
                if (progressTracker != null && !progressTracker.isTimeShifted()) {
                    updateEmissionProgress(findCurrentEmission(player.getCurrentItem().getKey()));
                    showItemInfo(player.getCurrentItem());
                    this.lastEpgCheckTime = 0;


                }
            }

            if (currentEmission != null && SystemClock.elapsedRealtime() - this.lastEpgCheckTime > 5 * 1000 && currentEmission.equals(findCurrentEmission(player.getCurrentItem().getKey()))) {
                Channel channel = ChannelManager.getInstance().getChannelById(player.getCurrentItem().getKey());
                if (channel != null) {
                    // The channel's reference ID, not the item key, is what the metadata request
                    // is sent with.
                    loadLiveMetadata(channel.getReferenceID(), channel, currentEmission);
                }

                this.lastEpgCheckTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * For Cast players only the close button is toggled, and it is shown only when requestFocus
     * succeeds; the play/pause button is left alone. For local players both buttons are toggled.
     * The loading spinner is always the opposite of the controls.
     */
    private void setControlsVisible(boolean visible) {
        if (this.player instanceof BasePlayer) {
            binding.closeImage.setVisibility(visible && ((BasePlayer) this.player).requestFocus() ? View.VISIBLE : View.INVISIBLE);
        } else {
            binding.closeImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            binding.iconImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        setLoadingVisible(!visible);
    }

    private void setLoadingVisible(boolean visible) {
        binding.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The stop icon is set in both states; only the play/pause button changes.
     */
    private void setPlayPauseIcon(boolean isPlaying) {
        if (isPlaying) {
            binding.closeImage.setImageDrawable(this.stopIcon);
            binding.iconImage.setImageDrawable(this.pauseIcon);
        } else {
            binding.closeImage.setImageDrawable(this.stopIcon);
            binding.iconImage.setImageDrawable(this.playIcon);
        }
    }

    /**
     * All three listeners are detached because onResume adds them again and setupProgressTracker
     * builds a new tracker.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.player != null) {
            this.player.removeListener(this.playerListener);
            this.player.removeListener(this.castListener);
            this.player.removeListener(this.progressTracker);
        }
    }

    /**
     * When a local session player exists and Cast is off, the bar switches to that player and is
     * shown. Otherwise the current player is started and gets the Cast-path listener. In both
     * cases the emission, the controls and the tracker are then brought in line with the player's
     * present state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.player != null) {
            if (PlaybackSession.getPlayer() != null && !CastManager.getInstance().isCastEnabled()) {
                this.player = PlaybackSession.getPlayer();
                this.player.addListener(this.castListener);
                setRootVisibility(View.VISIBLE);
            } else {
                this.player.start(this.getActivity(), -1);
                this.player.addListener(this.playerListener);
            }

            if (this.player.getCurrentItem() != null) {
                setCurrentEmission(findCurrentEmission(this.player.getCurrentItem().getKey()));
            }
            onPlayerStateChanged(this.player.getState());
            setupProgressTracker();
        }
    }

    /**
     * Clears currentItem so the bar redraws for the Cast item. An existing Cast player is only
     * restarted. Otherwise the local listeners are removed, a new CastPlayer is created, and the
     * session player's current item is handed over to it.
     */
    public void switchToCastPlayer() {
        currentItem = null;

        if (this.player instanceof BasePlayer) {
            this.player.start(this.getActivity(), -1);
        } else {
            if (this.player != null) {
                this.player.removeListener(this.castListener);
                this.player.removeListener(this.progressTracker);
            }
            this.player = new CastPlayer(this.getActivity(), CastManager.getInstance(), new CastMediaConverter(), new SessionAuthorizer(this.getContext()));
            this.player.start(this.getActivity(), -1);
            this.player.addListener(this.playerListener);

            if (PlaybackSession.getPlayer() != null) {
                this.player.loadItem(PlaybackSession.getPlayer().getCurrentItem());
            }

            this.setupCastButton();
        }
    }

    /**
     * Inside the player screen, the bar switches back to the session player, attaches the local
     * listener and redraws; a null state is treated as BUFFERING so the spinner shows. Anywhere
     * else, a session player that is a CastPlayer is stopped instead.
     */
    public void resumeLocalPlayer() {
        if (PlaybackSession.getPlayer() != null) {
            if (getContext() instanceof PlayerActivity) {
                if (this.player != null) {
                    this.player.removeListener(this.playerListener);
                }
                this.player = PlaybackSession.getPlayer();
                this.setRootVisibility(View.VISIBLE);
                currentItem = null;

                this.player.start(getActivity(), -1);
                this.player.addListener(this.castListener);
                showItemInfo(this.player.getCurrentItem());

                final String state = this.player.getState();
                this.onPlayerStateChanged(state == null ? "BUFFERING" : state);
            } else {
                if (PlaybackSession.getPlayer() instanceof CastPlayer) {
                    stopPlayback(true);
                }
            }
        }
    }

    /**
     * First leaves the player screen through back navigation, unless it is destroyed or in
     * picture-in-picture. A session player is stopped through PlaybackSession with the given flag.
     * Without one, this fragment's player is stopped only when stopAll is true and it has both an
     * item and a state.
     */
    public void stopPlayback(boolean stopAll) {
        if (this.player != null) {
            if (getActivity() instanceof PlayerActivity && !((PlayerActivity) getActivity()).isActivityDestroyed() && !PictureInPictureHelper.isInPipMode()) {
                ((PlayerActivity) getActivity()).onBackPressed();
            }

            if (PlaybackSession.getPlayer() != null) {
                PlaybackSession.stopPlayer(stopAll);
            } else if (this.player.getCurrentItem() != null && this.player.getState() != null && stopAll) {
                this.player.stop();
            }
        }
    }

    /**
     * Does nothing when either the emission or the tracker is null, so currentEmission keeps its
     * old value in that case.
     */
    private void updateEmissionProgress(Emission emission) {
        if (emission != null && progressTracker != null) {
            progressTracker.setTimeRange(emission.getTimeStart(), emission.getTimeEnd());
            setCurrentEmission(emission);
        }
    }

    /**
     * The same item as last time only refreshes the title, which is the cheap path taken on every
     * PLAYING state. A different item gets a full redraw, and null clears the bar.
     */
    private void showItemInfo(MediaItem mediaItem) {
        if (mediaItem != null) {
            if (mediaItem.equals(this.currentItem)) {
                updateTitle(mediaItem);
                return;
            } else {
                this.currentItem = mediaItem;
            }
        } else {
            resetPlayerInfo();
            return;
        }

        // On Cast, the subtitle shows the translated casting label followed by CastManager's media
        // id.
        if (this.player instanceof BasePlayer) {
            binding.titleText.setText(mediaItem.getThumbnailUrl());
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(String.format("%s %s", TranslationRegistry.translate("remote.devices.casting"), CastManager.getInstance().getMediaId()));
            binding.subtitleText.setSelected(false);
        } else {
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setText(mediaItem.getThumbnailUrl());
            updateTitle(mediaItem);
        }

        // The extra action icon is shown only for radio items.
        if (mediaItem.getTitle() != null && mediaItem.getTitle().equals("radio")) {
            binding.actionImage.setVisibility(View.VISIBLE);
        } else {
            binding.actionImage.setVisibility(View.GONE);
        }

        // Items that are not live or radio have any EPG time range cleared from the seek bar.
        if (mediaItem.getTitle() != null //
                && !mediaItem.getTitle().equals("live") //
                && !mediaItem.getTitle().equals("radio") //
                && progressTracker != null) {
            progressTracker.setTimeRange((Date) null, (Date) null);
        }

        // The image is loaded only while the activity is alive and not finishing. The label is
        // used, with the genre as a fallback.
        if (getActivity() != null && !getActivity().isFinishing()) {
            final ImageLoader loader = new ImageLoader(getContext());

            loader.load(mediaItem.getLabel() != null ? mediaItem.getLabel() : mediaItem.getGenre());
            loader.skipUrlTransform();
            loader.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            loader.setPlaceholderDrawable(ThemeDrawables.getImage("icon_no_image"));

            loader.into(binding.arrowImage);
        }
    }

    /**
     * Returns null when no channel matches the id; otherwise it returns the channel manager's
     * current entry from that channel's EPG.
     */
    private Emission findCurrentEmission(String channelId) {
        Channel currentChannel = ChannelManager.getInstance().getChannelById(channelId);

        if (currentChannel != null) {
            return ChannelManager.getInstance().getCurrentEmission(currentChannel.getEpgList());
        }

        return null;
    }

    /**
     * Maps each player state onto icons, controls and bar visibility, and a null state hides the
     * bar. COMPLETED stops all playback, while ERROR shows a toast and stops without stopAll. The
     * default branch covers buffering and any state string not listed.
     */
    private void onPlayerStateChanged(String state) {
        if (state != null) {
            switch (state) {
                case "PLAYING":
                    setPlayPauseIcon(true);
                    setControlsVisible(true);
                    // Each PLAYING event also refreshes the item info, which is how title changes
                    // on live items reach the screen.
                    showItemInfo(this.player.getCurrentItem());
                    break;
                case "PAUSED":
                    setPlayPauseIcon(false);
                    setControlsVisible(true);
                    break;
                case "STOPPED":
                    setPlayPauseIcon(false);
                    setControlsVisible(true);
                    setRootVisibility(View.GONE);
                    break;
                case "COMPLETED":
                    setPlayPauseIcon(false);
                    setControlsVisible(true);
                    stopPlayback(true);
                    break;
                case "INTERRUPTED":
                    setPlayPauseIcon(false);
                    setControlsVisible(false);
                    setRootVisibility(View.GONE);
                    break;
                case "PREPARED":
                    setPlayPauseIcon(false);
                    setControlsVisible(false);
                    setRootVisibility(View.VISIBLE);
                    break;
                case "NEW_TRACK_INFO":
                    if (this.progressTracker != null) {
                        // A new track starts without any time-shift offset.
                        this.progressTracker.setTimeShiftOffset(0);//reset on new item
                    }
                    break;
                case "ERROR":
                    // The host activity must be a BaseActivity for the error toast.
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showErrorToast();
                    }
                    stopPlayback(false);
                    setRootVisibility(View.GONE);
                    break;
                default: //buffering
                    setPlayPauseIcon(false);
                    setControlsVisible(false);
                    break;
            }
        } else {
            setRootVisibility(View.GONE);
        }
    }

    /************************************************
     /**********=== SHOW EPG SELECTOR ===*************
     /***********************************************/
    private void showEpgSelector(int selected) {
        // When the panel is already visible, only the details fragment is swapped. Otherwise the
        // details fragment and the emission list are both built and the panel is animated in. The
        // index is applied to the last radio channel's EPG list.
        if (binding.rootLayout.getVisibility() == View.VISIBLE) {
            // refresh selected item
            showEpgFragment(ChannelManager.getInstance().getLastRadioChannel(getContext()).getEpgList(), selected);
        } else {
            final ArrayList<Emission> emissions = ChannelManager.getInstance().getLastRadioChannel(getContext()).getEpgList();
            this.showEpgFragment(emissions, selected);
            setupEpgRecycler(emissions, selected);

            gestureHelper.animateVisibility(binding, true);
        }

        // Focus moves to the collapse arrow once the panel is shown.
        binding.imageView.requestFocus();
    }

    /**
     * Starts local audio playback in the audio holder view and registers the player with
     * PlaybackSession. The listener is attached before loadItem so that early state callbacks are
     * not missed. The emission, item info, tracker and state are then synced by hand.
     */
    public void startPlayback(final MediaItem mediaItem) {
        this.player = new PlayerController(getActivity(), new SessionAuthorizer(getActivity()));
        this.player.start(getActivity(), hr.hajduk.tv.R.id.audio_holder);
        PlaybackSession.init(getContext(), this.player);
        this.player.addListener(this.castListener);
        this.player.loadItem(mediaItem);

        //trigger new state here to init user interface controls
        if (this.player.getCurrentItem() != null) {
            setCurrentEmission(findCurrentEmission(this.player.getCurrentItem().getKey()));
            showItemInfo(this.player.getCurrentItem());
        }

        setupProgressTracker();
        onPlayerStateChanged(this.player.getState());
    }

    /**
     * The player must be chosen here, before the views and onResume use it; the session player is
     * preferred over a new CastPlayer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PlaybackSession.getPlayer() != null) {
            this.player = PlaybackSession.getPlayer();
        } else {
            this.player = new CastPlayer(getActivity(), CastManager.getInstance(), new CastMediaConverter(), new SessionAuthorizer(getContext()));
        }

        createPlayerListener();
        createCastListener();
    }

    /**
     * Stores a resume position in seconds for the current item. Positions within 10 s of the end
     * count as finished: with a duration of 3,600,000 ms (3600 s), position 3595 leaves 5, so the
     * stored duration becomes 0 and the server position is reset. Position 1800 is saved as 1800.
     * Both the copy and the live item get the value, and item types not listed in the switch cause
     * no request.
     */
    private void openItemAtPosition(int position) {
        if (position > 0) {
            final MediaItem itemAt = new MediaItem();

            itemAt.setKey(this.player.getCurrentItem().getKey());
            itemAt.setTitle(this.player.getCurrentItem().getTitle());

            final boolean isFinished = TimeUnit.MILLISECONDS.toSeconds(this.player.getDuration()) - position <= 10;//10 seconds before the end play as new

            itemAt.setDuration(isFinished ? 0 : position);
            this.player.getCurrentItem().setDuration(isFinished ? 0 : position);
            switch (itemAt.getTitle()) {
                case "historicEPG":
                case "nPVR":
                    if (isFinished) {
                        ((BaseActivity) getActivity()).getApi().resetEpgPosition(itemAt.getKey()).execute();
                    } else {
                        ((BaseActivity) getActivity()).getApi().saveEpgPosition(itemAt.getKey(), position).execute();
                    }
                    break;
                case "AOD":
                case "SVOD":
                case "TVOD":
                case "episode":
                    if (isFinished) {
                        ((BaseActivity) getActivity()).getApi().resetVodPosition(itemAt.getKey()).execute();
                    } else {
                        ((BaseActivity) getActivity()).getApi().saveVodPosition(itemAt.getKey(), position).execute();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills a horizontal list with the emissions and scrolls to the selected one; tapping an entry
     * swaps the details fragment to that emission. Nothing happens without a host activity.
     */
    private void setupEpgRecycler(final ArrayList<Emission> emissions, int position) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            final RadioEmissionAdapter emissionAdapter = new RadioEmissionAdapter(getContext(), emissions, activity.getApi());
            final LinearLayoutManager linearManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            final RecyclerView recyclerView = binding.recyclerView.getRecyclerView();

            recyclerView.setLayoutManager(linearManager);
            recyclerView.setAdapter(emissionAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.smoothScrollToPosition(position);

            ItemClickHelper.of(recyclerView).setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, int position, View view) {
                    showEpgFragment(emissions, position);
                }
            });
        }
    }

    /**
     * The bar starts hidden; a later state change or resume shows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (ChannelBaseBinding) androidx.databinding.DataBindingUtil.inflate(inflater, hr.hajduk.tv.R.layout.cast_mini_controller, container, false);
        setRootVisibility(View.GONE);

        return binding.getRoot();
    }

    /**
     * For a channel item, the title is the current emission's title, or the channel name when
     * there is none, and the seek bar range is rebound to that emission. For a non-channel item,
     * the thumbnail URL becomes the title and the subtitle is hidden.
     */
    private void updateTitle(MediaItem item) {
        if (item != null) {
            Channel channel = ChannelManager.getInstance().getChannelById(item.getKey());
            if (channel != null) {
                currentEmission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
                if (currentEmission != null && org.apache.commons.lang3.StringUtils.isNotEmpty(currentEmission.getTitle())) {
                    binding.titleText.setText(currentEmission.getTitle());
                } else {
                    binding.titleText.setText(channel.getName());
                }
                if (currentEmission != null) {
                    updateEmissionProgress(findCurrentEmission(this.player.getCurrentItem().getKey()));
                }
            } else {
                binding.titleText.setText(item.getThumbnailUrl());
                binding.subtitleText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    public void setCurrentEmission(Emission emission) {
        this.currentEmission = emission;
    }

    /**
     * pos must be a valid index into emissions. The details fragment replaces whatever is in the
     * container, and the commit runs asynchronously.
     */
    private void showEpgFragment(ArrayList<Emission> emissions, int pos) {
        final Emission selected = emissions.get(pos);

        epgFragment = EpgMiniRadioDetailsFragment.newInstance(selected.getChannelReferenceID(), selected.getReferenceID());
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(binding.containerLayout.getId(), epgFragment);
        transaction.commit();
    }

    /**
     * On success, the title becomes the emission title and the subtitle becomes the non-empty
     * artist, album and song names joined by dashes. For example, artist A and song S give "A-S",
     * and album B alone gives "B-". An empty result falls back to the channel name. Errors are
     * ignored, so the previous text stays.
     */
    private void loadLiveMetadata(final String channelId, final Channel channel, final Emission epg) {
        final BaseActivity activity = (BaseActivity) getActivity();

        if (activity != null) {
            activity.getApi().getLiveRadioMetadata(channelId).execute(new ServiceListener<LiveRadioMetadata>() {
                @Override
                public void onSuccess(LiveRadioMetadata object) {

                    if (channel != null && object != null) {
                        if (epg != null && org.apache.commons.lang3.StringUtils.isNotEmpty(epg.getTitle())) {

                            binding.subtitleText.setVisibility(View.VISIBLE);
                            binding.titleText.setText(epg.getTitle());
                            // The subtitle scrolls as a marquee only while animations are enabled.
                            if (!WcagHelper.isAnimationsDisabled()) {
                                binding.subtitleText.setSelected(true);
                            } else {
                                binding.subtitleText.setSelected(false);
                            }

                            final StringBuilder builder = new StringBuilder();
                            if (object.getArtistName() != null && !object.getArtistName().isEmpty()) {
                                builder.append(object.getArtistName()).append("-");
                            }
                            if (object.getAlbumName() != null && !object.getAlbumName().isEmpty()) {
                                builder.append(object.getAlbumName()).append("-");
                            }
                            if (object.getSongName() != null && !object.getSongName().isEmpty()) {
                                builder.append(object.getSongName());
                            }

                            binding.subtitleText.setText(org.apache.commons.lang3.StringUtils.isNotEmpty(builder.toString()) ? builder.toString() : channel.getName());
                        } else {
                            binding.titleText.setText(channel.getName());
                            binding.subtitleText.setVisibility(View.GONE);
                        }
                    } else {
                        binding.subtitleText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(CloudServiceException error) {

                }
            });
        }
    }

    /**
     * Forwards the seek bar's skip target straight to the player.
     */
    @Override
    public void onSkipTo(long time) {
        this.player.seekTo(time);
    }

    /**
     * The requested visibility is applied only while the current item exists and is not HD; in
     * every other case the bar is forced to GONE.
     */
    private void setRootVisibility(int visibility) {
        if (this.player != null && this.player.getCurrentItem() != null && !this.player.getCurrentItem().isHd()) {
            binding.getRoot().setVisibility(visibility);
        } else {
            binding.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * This bar has no skip button, so the request is ignored.
     */
    @Override
    public void setSkipButtonVisible(boolean visible) {

    }

}
