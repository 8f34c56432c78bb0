/*
 * Builds the TV player's on-screen buttons from the view binding and keeps them in step with
 * playback. The constructor finds the player fragment through the host's parent and registers with
 * the activity. It then builds either a short radio row or the full layout: seek and playback
 * buttons in controlsLayout, settings buttons in actionLayout. Clicks go to a
 * PlayerControlsListener that may still be unset, or go straight to the player fragment or
 * activity. The activity and fragment call back through the PlayerControlsView methods and the
 * public updaters to change which buttons are activated, selected, enabled or visible.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.seek.SeekSpeed;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.QualityFilter;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.player.ui.LanguageDialog;
import hr.cs.aviion.player.ui.QualityDialog;
import hr.cs.aviion.tv.grid.TvEpgGridActivity;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerBaseFragment;
import hr.cs.aviion.ui.newplayer.PlayerControlsFragment2;
import hr.cs.aviion.ui.newplayer.PlayerFragment;
import hr.cs.aviion.ui.newplayer.RadioFragment;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsListener;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsView;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.TvPlayerBinding;

import static hr.cs.aviion.playback.ThemeDrawables.createOverlayBox;
import static hr.cs.aviion.playback.ThemeDrawables.createTwoToneFill;
import static hr.cs.aviion.playback.ThemeDrawables.getColor2;
import static hr.cs.aviion.playback.ThemeDrawables.getImage;

/**
 * Each button field stays null until its setup method runs, so the public updaters check for null
 * before touching a button.
 */
public class PlayerControls implements PlayerControlsView {

    private final PlayerControlsFragment2 host;
    /**
     * Taken from host.getActivity(), so it is null when the host is not attached; the listener
     * registration and most click handlers are then skipped.
     */
    private final PlayerActivity activity;
    private final TvPlayerBinding binding;
    /**
     * Assigned only by setupMoreButton, so toggleControls and updateVisibility need the full
     * layout to have been built.
     */
    private Button moreOptionsButton;
    private View languagesButton;
    private View liveButton;
    private View qualityButton;
    private View startOverLiveButton;
    private View playPauseButton;
    private View nextButton;
    private View startOverButton;
    private View stopButton;
    private View backwardButton;
    private View forwardButton;
    private View watchLaterButton;
    /**
     * May stay null until setListener is called, which is why every click handler checks it first.
     */
    private PlayerControlsListener listener;
    private View epgButton;
    /**
     * Stays null when the host's parent is neither a PlayerBaseFragment nor a RadioFragment; the
     * constructor then builds no buttons at all.
     */
    private PlayerBaseFragment playerFragment;

    /**
     * The player fragment is resolved before any setup because the setup methods and their click
     * handlers read it. With a RadioFragment parent, the fragment comes from getPlayerFragment().
     * updateVisibility runs only after setupControls because it dereferences every full-layout
     * button without a null check.
     */
    public PlayerControls(PlayerControlsFragment2 host, TvPlayerBinding binding) {
        this.activity = (PlayerActivity) host.getActivity();
        this.host = host;
        if (host.getParentFragment() instanceof PlayerBaseFragment) {
            playerFragment = (PlayerBaseFragment) host.getParentFragment();
        } else if (host.getParentFragment() instanceof RadioFragment) {
            playerFragment = ((RadioFragment) host.getParentFragment()).getPlayerFragment();
        }
        this.binding = binding;
        if (activity != null) {
            activity.setControlsListener(this);
        }
        if (playerFragment != null) {
            // The exact, case-sensitive title "radio" selects the radio row; a null player item
            // falls through to the full controls.
            if (playerFragment.getPlayerItem() != null && "radio".equals(playerFragment.getPlayerItem().getTitle())) {
                setupRadioControls();
            } else {
                setupControls();
                updateVisibility();
            }
        }
    }

    /**
     * Gives the button the same collapsed background that toggleControls sets when actionLayout is
     * hidden. The focus listener scales it to 1.08, which is 8% larger while focused.
     */
    private void setupMoreButton() {
        moreOptionsButton = binding.playButton;
        moreOptionsButton.setOnClickListener(view -> toggleControls());
        moreOptionsButton.setBackground(WcagHelper.isIncreaseVisibility() ? createOverlayBox(0, "text_primary") : createTwoToneFill("", "highlight_primary", "highlight_primary"));
        moreOptionsButton.setText(TranslationRegistry.translate("player.more_options"));
        FocusScaleListener.Builder focusListenerBuilder = new FocusScaleListener.Builder();
        focusListenerBuilder.setScale(1.08f);
        moreOptionsButton.setOnFocusChangeListener(focusListenerBuilder.build());
    }

    /**
     * After this runs, every full-layout field used by updateVisibility is non-null.
     */
    private void setupControls() {
        setupMoreButton();
        setupVodControls();
        setupSettingsButtons();
    }

    /**
     * The radio row has record, play/pause, stop and EPG buttons; the forward, backward, live and
     * settings fields stay null here. The record button gets an empty click handler and is not
     * stored. Unlike the full layout, play/pause and stop skip the activity state check.
     */
    private void setupRadioControls(){

        Drawable recordDrawable = new CheckMarkDrawable(getImage("icon_record"), getColor2("text_primary")).build();
        binding.controlsLayout.addButton(recordDrawable, view -> {
        });

        Drawable playImageDrawable = new CheckMarkDrawable(getImage("icon_play"), getColor2("text_primary")).build();
        Drawable pauseImageDrawable = new CheckMarkDrawable(getImage("icon_pause"), getColor2("text_primary")).build();

        playPauseButton = binding.controlsLayout.addToggleButton(pauseImageDrawable, playImageDrawable, view -> {
            if (listener != null) {
                listener.onPlayPauseClicked();
            }
        });
        playPauseButton.setId(R.id.play_pause_button);

        Drawable stopDrawable = new CheckMarkDrawable(getImage("icon_stop"), getColor2("text_primary")).build();

        stopButton = binding.controlsLayout.addButton(stopDrawable, view -> {
            if (listener != null) {
                listener.onStopClicked();
            }
        });
        stopButton.setId(R.id.stop_button);

        // The EPG icon comes from an app drawable resource instead of a theme image, but it is
        // tinted with the same text_primary colour.
        Drawable epgImageDrawable = new CheckMarkDrawable(activity.getResources().getDrawable(R.drawable.ic_action_epg_grid), getColor2("text_primary")).build();
        epgButton = binding.controlsLayout.addButton(epgImageDrawable, view -> {
            activity.startActivity(new Intent(activity, TvEpgGridActivity.class));
        });
        // Pressing D-pad right from the EPG button moves focus to the radio_live_channel_list
        // view.
        epgButton.setNextFocusRightId(R.id.radio_live_channel_list);

    }

    /**
     * Replaces any earlier listener and returns this so the call can be chained after
     * construction.
     */
    public PlayerControls setListener(PlayerControlsListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Toggles visibility of the tv_player controls (action buttons and seek/playback controls)
     */

    private void toggleControls() {
        // Each row flips between GONE and VISIBLE on its own. A row that is INVISIBLE counts as
        // not GONE and becomes GONE.
        this.binding.actionLayout.setVisibility(this.binding.actionLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        this.binding.controlsLayout.setVisibility(this.binding.controlsLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

        // The background is chosen from actionLayout's state after the flip. GONE restores the
        // collapsed look; shown gives the highlight_primary fill, or the highlighted overlay box
        // when increased visibility is on.
        if (this.binding.actionLayout.getVisibility() == View.GONE) {
            moreOptionsButton.setBackground(WcagHelper.isIncreaseVisibility() ? createOverlayBox(0, "text_primary") : createTwoToneFill("", "highlight_primary", "highlight_primary"));
        } else {
            moreOptionsButton.setBackground(WcagHelper.isIncreaseVisibility() ? createOverlayBox(getColor2("highlight_primary"), "text_primary") : createTwoToneFill("highlight_primary", "highlight_primary", "highlight_primary"));
        }
    }

    /**
     * Returns the watch later button
     *
     * @return Watch later item view
     */

    public View getWatchLaterButton() {
        // Null in the radio layout or when no player fragment was found, because
        // setupSettingsButtons never ran.
        return this.watchLaterButton;
    }

    private void setupVodControls() {

        Drawable backDrawable = new CheckMarkDrawable(getImage("icon_play_backward"), getColor2("text_primary")).build();

        // Does nothing while the activity reports isInState(null). For live or VOD playback it
        // rewinds only when past EPG is available; for any other content it always rewinds. Before
        // rewinding, the listener is told a seek started and that playback is paused.
        backwardButton = binding.controlsLayout.addButton(backDrawable, view -> {
            if (activity != null && !activity.isInState(null)) {
                if (activity.isLive() || activity.isVod()) {
                    if (playerFragment != null && playerFragment.isPastEpgAvailable()) {
                        if (listener != null) {
                            listener.onSeekStarted();
                            listener.setPaused(true);
                        }
                        playerFragment.getPlaybackState().rewind();
                    }
                } else {
                    if (listener != null) {
                        listener.onSeekStarted();
                        listener.setPaused(true);
                    }
                    if (playerFragment != null) {
                        playerFragment.getPlaybackState().rewind();
                    }
                }
            }
        });
        backwardButton.setId(R.id.backward_button);

        Drawable playImageDrawable = new CheckMarkDrawable(getImage("icon_play"), getColor2("text_primary")).build();
        Drawable pauseImageDrawable = new CheckMarkDrawable(getImage("icon_pause"), getColor2("text_primary")).build();

        // The pause image is the first drawable given to the toggle, and the play image the
        // second.
        playPauseButton = binding.controlsLayout.addToggleButton(pauseImageDrawable, playImageDrawable, view -> {
            if (activity != null && !activity.isInState(null)) {
                if (listener != null) {
                    listener.onPlayPauseClicked();
                    // Evaluated after onPlayPauseClicked. It is true only when the controller, its
                    // current item and that item's stream URL are all non-null and the activity is
                    // in "PAUSED". For example, a null controller always reports false.
                    listener.setPaused(activity.getPlaybackController() != null && activity.getPlaybackController().getCurrentItem() != null && activity.getPlaybackController().getCurrentItem().getStreamUrl() != null && activity.isInState("PAUSED"));
                }
            }
        });
        playPauseButton.setId(R.id.play_pause_button);
        // Gives play/pause the first D-pad focus; no later button requests focus.
        playPauseButton.requestFocus();

        Drawable stopDrawable = new CheckMarkDrawable(getImage("icon_stop"), getColor2("text_primary")).build();

        stopButton = binding.controlsLayout.addButton(stopDrawable, view -> {
            if (activity != null && !activity.isInState(null)) {
                if (listener != null) {
                    listener.onStopClicked();
                }
            }
        });
        stopButton.setId(R.id.stop_button);

        CheckMarkDrawable startOverDrawable = new CheckMarkDrawable(getImage("icon_start_over"), getColor2("text_primary"));
        startOverDrawable.setPressedColor(getColor2("highlight_tertiary"));
        startOverDrawable.setFocusedColor(getColor2("highlight_primary"));

        // Tells the listener live was chosen, then calls the fragment's onPlaybackEnded.
        startOverLiveButton = binding.controlsLayout.addButton(startOverDrawable.build(), view -> {
            if (activity != null && !activity.isInState(null)) {
                if (listener != null) {
                    listener.onLiveSelected();
                }
                if (playerFragment != null) {
                    playerFragment.onPlaybackEnded();
                }
            }
        });
        startOverLiveButton.setId(R.id.start_over_live_button);

        // Presses on an already selected live button are ignored, so repeated presses do not call
        // onPlayPressed again.
        liveButton = binding.controlsLayout.addTextButton(TranslationRegistry.translate("player.live"), view -> {
            if (activity != null && !activity.isInState(null)) {
                if (!liveButton.isSelected()) {
                    if (listener != null) {
                        listener.onLiveSelected();
                    }
                    if (liveButton != null) {
                        liveButton.setSelected(true);
                    }
                    if (playerFragment != null) {
                        playerFragment.onPlayPressed();
                    }
                }
            }
        });
        liveButton.setId(R.id.live_player_live_indicator);
        // When focused, the label uses text_primary in both colour slots; when not focused, the
        // second slot switches to highlight_primary.
        liveButton.setOnFocusChangeListener((v, hasFocus) -> getLiveLabel().setTextColor(ThemeDrawables.createColorStateList("text_primary", hasFocus ? "text_primary" : "highlight_primary")));
        liveButton.setBackground(ThemeDrawables.createOptionalBorder("text_primary", true));
        // Sets the unfocused colours before any focus change happens.
        getLiveLabel().setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_primary"));

        Drawable forwardDrawable = new CheckMarkDrawable(getImage("icon_play_forward"), getColor2("text_primary")).build();

        // Follows the same checks and listener calls as the backward button, but ends in
        // fastForward.
        forwardButton = binding.controlsLayout.addButton(forwardDrawable, view -> {

            if (activity != null && !activity.isInState(null)) {
                if (activity.isLive() || activity.isVod()) {
                    if (playerFragment != null && playerFragment.isPastEpgAvailable()) {
                        if (listener != null) {
                            listener.onSeekStarted();
                            listener.setPaused(true);
                        }
                        playerFragment.getPlaybackState().fastForward();
                    }
                } else {
                    if (listener != null) {
                        listener.onSeekStarted();
                        listener.setPaused(true);
                    }
                    if (playerFragment != null) {
                        playerFragment.getPlaybackState().fastForward();
                    }
                }
            }
        });
        forwardButton.setId(R.id.forward_button);

        Drawable nextImageDrawable = new CheckMarkDrawable(getImage("icon_play_next"), getColor2("text_primary")).build();

        // onLiveSelected runs before the activity state check, so it fires even when the activity
        // is null or has no state. Only hiding the host's next button depends on that check.
        nextButton = binding.controlsLayout.addButton(nextImageDrawable, view -> {
            if (listener != null) {
                listener.onLiveSelected();
            }
            if (activity != null && !activity.isInState(null)) {
                host.overlayControls.setNextVisible(false);
            }
        });
        nextButton.setId(R.id.next_button);

    }

    /**
     * A non-null speed writes its toString text into the label and hides the icon. Null hides the
     * label with INVISIBLE, which keeps its space, and shows the icon again. The old label text
     * stays. In the radio layout forwardButton is null, so this does nothing.
     */
    public void setForwardLabel(SeekSpeed seekSpeed) {
        if (forwardButton != null) {
            if (seekSpeed != null) {
                ((TextView) forwardButton.findViewById(R.id.label)).setText(seekSpeed.toString());
            }
            forwardButton.findViewById(R.id.label).setVisibility(seekSpeed != null ? View.VISIBLE : View.INVISIBLE);
            forwardButton.findViewById(R.id.icon).setVisibility(seekSpeed != null ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void setupSettingsButtons() {

        Drawable qualityDrawable = new CheckMarkDrawable(getImage("icon_player_settings"), getColor2("text_primary")).build();

        // The dialog gets the controller's qualities after QualityFilter filters them, or an empty
        // list when there is no controller. The same controller receives the dialog's choice.
        qualityButton = binding.actionLayout.addButton(qualityDrawable, view -> {
            if (activity != null) {
                QualityDialog dialog = new QualityDialog();
                dialog.setQualities(activity.getPlaybackController() != null ? QualityFilter.filterQualities(activity.getPlaybackController().getQualities()) : new ArrayList<>());
                dialog.setListener(activity.getPlaybackController());
                dialog.setSelectedQuality(QualityFilter.getSelectedQuality(activity));
                dialog.show(activity.getSupportFragmentManager(), "Quality");
            }
        });
        qualityButton.setId(R.id.quality_button);

        // This icon is built without a colour argument, unlike most other icons.
        Drawable startOverImage = new CheckMarkDrawable(getImage("icon_start_over")).build();

        startOverButton = binding.actionLayout.addButton(startOverImage, view -> {
            if (activity != null && !activity.isInState(null)) {
                if (listener != null) {
                    // Seeking to position 0 restarts the current item from its beginning.
                    listener.seekTo(0L);
                }
            }
        });
        startOverButton.setId(R.id.start_over_button);

        CheckMarkDrawable watchLaterDrawable = new CheckMarkDrawable(getImage("icon_watch_later"), getColor2("text_primary"));
        watchLaterDrawable.setPressedColor(getColor2("highlight_tertiary"));
        watchLaterDrawable.setFocusedColor(getColor2("highlight_primary"));

        watchLaterButton = binding.actionLayout.addButton(watchLaterDrawable.build(), view -> {
            // Selection is refreshed only when checkAnonymousLogin returns false. The selected
            // state is then read from the session's asset when the session has one; without one
            // the selection is left as it is.
            if (!PlaybackRules.checkAnonymousLogin(activity)) {
                if (host != null) {
                    host.refreshSelection();
                }
            }
            if (activity.getPlaybackController() != null && activity.getPlaybackController().getCurrentItem() != null) {
                watchLaterButton.setSelected(activity.getPlaybackController().getCurrentItem().isEnabled());
            }
        });
        watchLaterButton.setId(R.id.watch_later_button);
        // The initial selected state comes from the player item's isEnabled flag at build time.
        if (playerFragment != null && playerFragment.getPlayerItem() != null) {
            watchLaterButton.setSelected(playerFragment.getPlayerItem().isEnabled());
        }

        Drawable languagesImageDrawable = new CheckMarkDrawable(getImage("icon_language")).build();

        languagesButton = binding.actionLayout.addButton(languagesImageDrawable, view -> {
            if (activity != null) {
                LanguageDialog dialog = new LanguageDialog();
                // The playback controller is passed to the dialog as its track selection, and the
                // dialog is shown under the "SubtitleAndAudioDialog" tag.
                dialog.setTrackSelection(activity.getPlaybackController());
                dialog.show(activity.getSupportFragmentManager(), "SubtitleAndAudioDialog");
            }
        });
        languagesButton.setId(R.id.languages_button);


    }

    @Override
    public void showLiveMode() {
        if (liveButton != null) {
            liveButton.setSelected(true);
            setLiveBackground("highlight_primary");
        }
        if (startOverLiveButton != null) {
            startOverLiveButton.setSelected(false);
        }
        if (forwardButton != null) {
            forwardButton.setEnabled(false);
        }
    }

    @Override
    public void onPlayerStarted() {
        if (playPauseButton != null) {
            playPauseButton.setActivated(true);
        }
    }

    /**
     * The button is enabled and visible only when the fragment reports subtitle or audio tracks;
     * otherwise it is disabled and GONE, so it takes no space.
     */
    public void updateLanguagesButton() {
        if (languagesButton != null && playerFragment != null) {
            PlayerFragment fragment = playerFragment;
            languagesButton.setEnabled(fragment.hasSubtitleOrAudioTracks());
            languagesButton.setVisibility(fragment.hasSubtitleOrAudioTracks() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the visibility of the controls depending on whether live content is played
     */

    private void updateVisibility() {
        if (activity != null) {
            moreOptionsButton.setVisibility(View.VISIBLE);
            startOverLiveButton.setVisibility(activity.isLive() ? View.VISIBLE : View.GONE);
            liveButton.setVisibility(activity.isLive() ? View.VISIBLE : View.GONE);
            startOverButton.setVisibility(activity.isLive() ? View.GONE : View.VISIBLE);
            watchLaterButton.setVisibility(activity.isLive() ? View.GONE : View.VISIBLE);
            languagesButton.setVisibility(playerFragment.hasSubtitleOrAudioTracks() ? View.VISIBLE : View.GONE);
            stopButton.setVisibility(activity.isLive() ? View.GONE : View.VISIBLE);
            nextButton.setVisibility(activity.isLive() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPlayerResumed() {
        if (playPauseButton != null) {
            playPauseButton.setActivated(true);
        }
    }

    /**
     * A null channel changes nothing. Play/pause is shown only when the channel allows pausing
     * live TV. Without a current emission in the channel's EPG list, nothing else changes.
     */
    public void updateForChannel(Channel channel) {

        if (channel != null) {
            playPauseButton.setVisibility(channel.getPauseLiveTV() ? View.VISIBLE : View.GONE);

            Emission selectedEmission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
            if (selectedEmission != null) {

                // PlaybackRules decides from the emission and the configured number of past EPG
                // days. Its result sets start-over-live visibility and enables or disables both
                // seek buttons.
                boolean startOverAvailable = PlaybackRules.canStartOverChannel(selectedEmission, activity.getResources().getString(R.string.setting_epg_days_available_past));
                if (startOverButton != null) {
                    startOverLiveButton.setVisibility(startOverAvailable ? View.VISIBLE : View.GONE);
                }
                if (forwardButton != null) {
                    forwardButton.setEnabled(startOverAvailable);
                }
                if (backwardButton != null) {
                    backwardButton.setEnabled(startOverAvailable);
                }
                // The emission's own pause flag is applied only when the channel allows pausing;
                // otherwise the button is already GONE.
                if (playPauseButton != null && channel.getPauseLiveTV()) {
                    playPauseButton.setEnabled(selectedEmission.getPauseLiveTV());
                }
                // Ends in live mode, which disables forward again. For example, when start over is
                // available, forward is enabled just above and then disabled here, while backward
                // stays enabled.
                showLiveMode();
            }
        }
    }

    private TextView getLiveLabel() {
        // Looks up liveButton's index among controlsLayout's children and fetches that child as a
        // RelativeLayout, so liveButton must be a direct child of that type.
        RelativeLayout v = (RelativeLayout) binding.controlsLayout.getChildAt(binding.controlsLayout.indexOfChild(liveButton));
        return v.findViewById(R.id.indicator_label);
    }

    /**
     * The live outline drops to text_primary, start-over-live becomes selected and forward is
     * re-enabled.
     */
    public void showStartOverMode() {
        if (liveButton != null) {
            liveButton.setSelected(false);
            setLiveBackground("text_primary");
        }
        if (startOverLiveButton != null) {
            startOverLiveButton.setSelected(true);
        }
        if (forwardButton != null) {
            forwardButton.setEnabled(true);
        }
    }

    @Override
    public void onPlayerStopped() {
        if (playPauseButton != null) {
            playPauseButton.setActivated(false);
        }
    }

    public void setNextVisible(boolean isVisible) {
        if (nextButton != null) {
            // GONE frees the button's space in the row instead of just hiding it.
            nextButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setLiveBackground(String key) {
        if (liveButton != null) {
            // Replaces the optional border set during setup with an outline in the given theme
            // colour.
            liveButton.setBackground(ThemeDrawables.createOutline(key));
        }
    }


    /**
     * Works the same way as setForwardLabel, but for the backward button.
     */
    public void setBackwardLabel(SeekSpeed seekSpeed) {
        if (backwardButton != null) {
            if (seekSpeed != null) {
                ((TextView) backwardButton.findViewById(R.id.label)).setText(seekSpeed.toString());
            }
            backwardButton.findViewById(R.id.label).setVisibility(seekSpeed != null ? View.VISIBLE : View.INVISIBLE);
            backwardButton.findViewById(R.id.icon).setVisibility(seekSpeed != null ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
