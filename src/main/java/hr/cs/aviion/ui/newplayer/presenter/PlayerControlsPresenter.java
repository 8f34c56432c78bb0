/*
 * Drives the on-screen player controls: builds themed icons for each button, forwards clicks to a
 * PlayerControlsListener, and shows or hides buttons according to the current player item, casting
 * and picture-in-picture support. The constructor gets the host activity and parent player
 * fragment, registers with the activity, then wires every button. In this binding, rewindButton is
 * play/pause, subtitlesButton is stop, closeButton is previous, fullscreenButton is next, poster
 * is start over and title is the live label. playButton is picture-in-picture, forwardButton is
 * player settings and lockButton is sound. The settings and sound buttons use their activated
 * state as an on/off toggle, and each turns the other off before turning on.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import hr.cs.aviion.cast.CastManager;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerBaseFragment;
import hr.cs.aviion.ui.newplayer.PlayerControlsFragment;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsListener;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsView;
import hr.hajduk.tv.R;

import app.databinding.PlayerControlsBinding4;

/**
 * Implements PlayerControlsView so outside code can switch the play/pause icon and the live theme.
 * Button clicks reach no one until setListener supplies a listener.
 */
public class PlayerControlsPresenter implements PlayerControlsView {

    private PlayerActivity activity;
    private PlayerControlsListener listener;
    private PlayerControlsBinding4 binding;
    /**
     * Built once in initButtons and swapped on rewindButton by showPlayIcon, showPauseIcon and
     * showStoppedState; null until initButtons runs.
     */
    private Drawable playIcon;
    private Drawable pauseIcon;
    private PlayerBaseFragment playerFragment;

    /**
     * binding must be assigned before initialize, because every init step reads it.
     */
    public PlayerControlsPresenter(PlayerControlsFragment controls, PlayerControlsBinding4 bind) {
        activity = (PlayerActivity) controls.getActivity();
        playerFragment = (PlayerBaseFragment) controls.getParentFragment();
        binding = bind;

        if (activity != null) {
            activity.setControlsListener(this);
        }
        initialize();
    }

    /**
     * Shows and enables the picture-in-picture button only when the device supports it and no cast
     * session is connected; otherwise the button is disabled and gone. The player item's title
     * then picks the layout: a title equal to "live" gets the live controls, and any other title
     * or no player item gets the non-live set.
     */
    private void updateControls() {

        if (PictureInPictureHelper.isSupported(activity)) {

            binding.playButton.setEnabled(!CastManager.getInstance().isCastConnected());
            binding.playButton.setVisibility(CastManager.getInstance().isCastConnected() ? View.GONE : View.VISIBLE);
        } else {
            binding.playButton.setEnabled(false);
            binding.playButton.setVisibility(View.GONE);
        }
        if (playerFragment != null && playerFragment.getPlayerItem() != null && playerFragment.getPlayerItem().getTitle() != null && playerFragment.getPlayerItem().getTitle().equals("live")) {
            showLiveControls();
        } else {
            showNonLiveControls();
        }


    }

    private void showLiveControls() {

        binding.subtitlesButton.setVisibility(View.GONE);
        binding.title.setVisibility(View.VISIBLE);
        binding.poster.setVisibility(View.VISIBLE);
        applyTextTheme("text_primary");
        applyStartOverIcon("text_primary");

    }

    private void showNonLiveControls() {
        binding.poster.setVisibility(View.GONE);
        binding.title.setVisibility(View.GONE);

        // Runs after the picture-in-picture decision above, so for AOD or radio items the button
        // is hidden even when picture-in-picture is supported.
        if (isAodChannel() || isRadioChannel()) {
            binding.playButton.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null stream URL decides alone, and only "aod" counts. The title is checked only when
     * the URL is null.
     */
    private boolean isAodChannel() {
        if (playerFragment != null && playerFragment.getPlayerItem() != null) {
            if (playerFragment.getPlayerItem().getStreamUrl() != null) {
                return playerFragment.getPlayerItem().getStreamUrl().equals("aod");
            } else {
                return playerFragment.getPlayerItem().getTitle() != null && playerFragment.getPlayerItem().getTitle().equals("AOD");
            }
        }
        return false;
    }

    /**
     * Same precedence as isAodChannel. With a URL, any of "rhepg", "rnpvr" or "rlive" counts;
     * without one, only a title of "radio" counts.
     */
    private boolean isRadioChannel() {
        if (playerFragment != null && playerFragment.getPlayerItem() != null) {
            if (playerFragment.getPlayerItem().getStreamUrl() != null) {
                return playerFragment.getPlayerItem().getStreamUrl().equals("rhepg") || playerFragment.getPlayerItem().getStreamUrl().equals("rnpvr") || playerFragment.getPlayerItem().getStreamUrl().equals("rlive");
            } else {
                return playerFragment.getPlayerItem().getTitle() != null && playerFragment.getPlayerItem().getTitle().equals("radio");
            }
        }
        return false;
    }

    private void initButtons() {
        playIcon = new CheckMarkDrawable(ThemeDrawables.getImage("icon_play"), ThemeDrawables.getColor2("text_primary")).build();
        pauseIcon = new CheckMarkDrawable(ThemeDrawables.getImage("icon_pause"), ThemeDrawables.getColor2("text_primary")).build();
        // Starts with the pause icon, which the icon methods below swap later.
        binding.rewindButton.setImageDrawable(pauseIcon);
        binding.rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onPlayPauseClicked();
                }
            }
        });

        binding.subtitlesButton.setImageDrawable(new CheckMarkDrawable(ThemeDrawables.getImage("icon_stop"), ThemeDrawables.getColor2("text_primary")).build());
        binding.subtitlesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onStopClicked();
                }
            }
        });
        binding.closeButton.setImageDrawable(new CheckMarkDrawable(ThemeDrawables.getImage("icon_play_previous"), ThemeDrawables.getColor2("text_primary")).build());
        // Previous and next are hidden in touch mode. Both read closeButton's touch mode, which is
        // the same flag for the whole window.
        binding.closeButton.setVisibility(binding.closeButton.isInTouchMode() ? View.GONE : View.VISIBLE);
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreviousClicked();
                }
            }
        });

        binding.fullscreenButton.setImageDrawable(new CheckMarkDrawable(ThemeDrawables.getImage("icon_play_next"), ThemeDrawables.getColor2("text_primary")).build());
        binding.fullscreenButton.setVisibility(binding.closeButton.isInTouchMode() ? View.GONE : View.VISIBLE);
        binding.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onNextClicked();
                }
            }
        });

        binding.poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onStartOverClicked();
                }
            }
        });

        binding.title.setText(TranslationRegistry.translate("player.live"));
        binding.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onLiveClicked();
                }

            }
        });
        // Unlike the other icons, this one comes from an app drawable resource rather than from
        // ThemeDrawables.
        binding.playButton.setImageDrawable(new CheckMarkDrawable(activity.getResources().getDrawable(R.drawable.lb_ic_pip), ThemeDrawables.getColor2("text_primary")).build());
        binding.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPictureInPictureClicked();
                }
            }
        });

        // Applies the item-dependent visibility once the buttons are wired, so the player item
        // present at construction decides it.
        updateControls();

    }


    /**
     * initButtons must run first because it creates playIcon and pauseIcon. The two toggle buttons
     * are set up only when the activity has a playback controller.
     */
    private void initialize() {
        initButtons();
        initFavoriteButton();
        initSoundButton();
    }

    /**
     * Settings toggle on forwardButton, shown only in touch mode, the reverse of previous and
     * next. A click first tells the listener to close sound if lockButton is activated, then flips
     * forwardButton and reports the new state. Example: with sound active, a click sends
     * onSoundToggled(false) and then onSettingsToggled(true). lockButton itself stays activated
     * unless setSoundActivated is called.
     */
    private void initFavoriteButton() {

        if (activity != null && activity.getPlaybackController() != null) {
            ImageView v = binding.forwardButton;
            v.setVisibility(v.isInTouchMode() ? View.VISIBLE : View.GONE);
            updatePlayerSettingsIcon();
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View ignored) {

                    if (listener != null) {
                        if (binding.lockButton.isActivated()) {
                            listener.onSoundToggled(false);
                        }
                        setFavoriteActivated(!v.isActivated());
                        listener.onSettingsToggled(v.isActivated());
                        if (v.isActivated()) {
                            updatePlayerSettingsIcon();
                        }
                    }
                }
            });
        }
    }

    /**
     * Sound toggle on lockButton, mirroring the settings button. Its first icon follows the
     * playback controller's volume. A click turns settings off first if forwardButton is
     * activated, then flips lockButton and reports the new state.
     */
    private void initSoundButton() {

        if (activity != null && activity.getPlaybackController() != null) {
            int volume = activity.getPlaybackController().getVolume();
            ImageView v = binding.lockButton;
            v.setVisibility(v.isInTouchMode() ? View.VISIBLE : View.GONE);
            updateSoundIcon(volume);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View ignored) {

                    if (listener != null) {
                        if (binding.forwardButton.isActivated()) {
                            listener.onSettingsToggled(false);
                        }
                        v.setActivated(!v.isActivated());
                        listener.onSoundToggled(v.isActivated());
                    }
                }
            });
        }

    }

    /**
     * Lets outside code sync lockButton's activated state, which both click handlers read.
     */
    public void setSoundActivated(boolean activated) {

        binding.lockButton.setActivated(activated);
    }

    /**
     * Gives the same visual result as showPlayIcon.
     */
    @Override
    public void showStoppedState() {

        binding.rewindButton.setImageDrawable(playIcon);

    }


    /**
     * Inverse theming of showLiveState: the start-over icon takes the highlight color while the
     * live label keeps the primary text color.
     */
    public void setHighlightedState() {

        applyStartOverIcon("highlight_primary");
        applyTextTheme("text_primary");
    }

    /**
     * Rebuilds the settings icon with text_primary as its base color and highlight_primary as its
     * primary color. Nothing changes when there is no activity.
     */
    public void updatePlayerSettingsIcon() {

        if (activity != null) {
            CheckMarkDrawable cd = new CheckMarkDrawable(ThemeDrawables.getImage("icon_player_settings"), ThemeDrawables.getColor2("text_primary"));
            cd.setPrimaryColor(ThemeDrawables.getColor2("highlight_primary"));
            Drawable d = cd.build();
            binding.forwardButton.setImageDrawable(d);
        }
    }

    /**
     * Returns this for chaining. Clicks made before this call reach no listener.
     */
    public PlayerControlsPresenter setListener(PlayerControlsListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sets forwardButton's activated state, which the sound click handler reads to decide whether
     * to turn settings off first.
     */
    public void setFavoriteActivated(boolean activated) {
        binding.forwardButton.setActivated(activated);
    }

    @Override
    public void showLiveState() {
        applyTextTheme("highlight_primary");
        applyStartOverIcon("text_primary");
    }

    /**
     * texture is a theme color key passed to getColor2.
     */
    private void applyStartOverIcon(String texture) {

        Drawable d = new CheckMarkDrawable(ThemeDrawables.getImage("icon_start_over"), ThemeDrawables.getColor2(texture)).build();
        binding.poster.setImageDrawable(d);
    }

    /**
     * Sets enabled on all nine controls without re-checking cast or pause rules. Enabling here
     * therefore also overrides the disabled states set by updateControls and updateForChannel.
     */
    public void setControlsEnabled(boolean enabled) {
        binding.rewindButton.setEnabled(enabled);
        binding.subtitlesButton.setEnabled(enabled);
        binding.closeButton.setEnabled(enabled);
        binding.fullscreenButton.setEnabled(enabled);
        binding.poster.setEnabled(enabled);
        binding.title.setEnabled(enabled);
        binding.lockButton.setEnabled(enabled);
        binding.forwardButton.setEnabled(enabled);
        binding.playButton.setEnabled(enabled);
    }

    @Override
    public void showPlayIcon() {
        binding.rewindButton.setImageDrawable(playIcon);
    }

    /**
     * Play/pause is shown only for channels that allow pausing live TV. With a current emission,
     * start over is shown if PlaybackRules allows it for the configured number of past EPG days,
     * pause is enabled only if that emission also allows it, and the live theme is applied. With
     * no current emission these are left as they were, and a null channel changes nothing.
     */
    public void updateForChannel(Channel channel) {
        if (channel != null) {
            binding.rewindButton.setVisibility(channel.getPauseLiveTV() ? View.VISIBLE : View.GONE);
            Emission current = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());
            if (current != null) {
                boolean canStartOver = PlaybackRules.canStartOverChannel(current, activity.getResources().getString(R.string.setting_epg_days_available_past));
                binding.poster.setVisibility(canStartOver ? View.VISIBLE : View.GONE);
                if (channel.getPauseLiveTV()) {
                    binding.rewindButton.setEnabled(current.getPauseLiveTV());
                }

                showLiveState();
            }

        }
    }

    /**
     * Zero volume shows the sound-off icon; any other value, negatives included, shows sound-on.
     */
    public void updateSoundIcon(int volume) {

        if (volume == 0) {
            CheckMarkDrawable cd = new CheckMarkDrawable(ThemeDrawables.getImage("icon_sound_off"), ThemeDrawables.getColor2("text_primary"));
            cd.setPrimaryColor(ThemeDrawables.getColor2("highlight_primary"));
            Drawable d = cd.build();
            binding.lockButton.setImageDrawable(d);
        } else {
            CheckMarkDrawable cd = new CheckMarkDrawable(ThemeDrawables.getImage("icon_sound_on"), ThemeDrawables.getColor2("text_primary"));
            cd.setPrimaryColor(ThemeDrawables.getColor2("highlight_primary"));
            Drawable d = cd.build();
            binding.lockButton.setImageDrawable(d);
        }
    }

    /**
     * Uses one theme key for both the outline background and the text color.
     */
    private void applyTextTheme(String t) {
        binding.title.setBackground(ThemeDrawables.createTransparentOutline(t));
        binding.title.setTextColor(ThemeDrawables.getColor2(t));
    }

    @Override
    public void showPauseIcon() {
        binding.rewindButton.setImageDrawable(pauseIcon);
    }


    /**
     * The selected state marks an open menu, separate from the activated state that the toggle
     * handlers use.
     */
    public void setTracksMenuVisible(boolean visible) {
        binding.subtitlesButton.setSelected(visible);
    }

    /**
     * forwardButton carries both this selected state and the settings toggle's activated state.
     */
    public void setQualityMenuVisible(boolean visible) {
        binding.forwardButton.setSelected(visible);
    }
}
