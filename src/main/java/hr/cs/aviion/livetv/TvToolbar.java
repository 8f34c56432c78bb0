/*
 * Builds a TV top bar that holds a clock, a title or logo, a user icon that leads to login or
 * logout, a search orb, optional action buttons, a mini player for the current playback, and play
 * and close controls for the head of a notification queue. The mini player follows
 * PlaybackSession's player: registerListeners attaches playerListener and draws the current item,
 * and unregisterListeners detaches it, so the two should be called in pairs. The update helpers
 * recompute badge, orb and right-panel visibility from shared state: the logo drawable,
 * searchFlags, hasSearchListener and the panel's child count. The clock repaints itself once a
 * second through a Handler, which window detach pauses and attach resumes.
 */
package hr.cs.aviion.livetv;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.leanback.widget.SearchOrbView;

import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.theme.ThemedActivity;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.cs.aviion.button.selector.TintSelector;
import hr.cs.aviion.channelaction.PlaybackLauncher;
import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.DateHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.Asset;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.database.AviionDb;
import hr.cs.aviion.database.model.Record;
import hr.cs.aviion.engine.Player;
import hr.cs.aviion.cast2.CastListener;
import hr.cs.aviion.engine.PlayerListener;
import hr.cs.aviion.playback.LoginHelper;
import hr.cs.aviion.playback.PlaybackRules;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.session.playback.PlaybackSession;
import hr.cs.aviion.player.item.MediaItem;
import hr.cs.aviion.push.AviionFirebaseMessagingService;
import hr.cs.aviion.push.PushListener;
import hr.cs.aviion.tv.login.TvLoginActivity;
import hr.cs.aviion.ui.common.BaseActivity;
import hr.cs.aviion.ui.common.PinDialogFragment;
import hr.cs.aviion.ui.login.LoginActivity;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.databinding.ActionButtonBinding2;
import app.databinding.BaseImageGridBinding;
import app.databinding.TitleViewBinding;

/**
 * Custom view that mimics behaviour of BrowseFragment's TitleViewAdapter. Displays
 * custom title view with SearchOrbView.
 */
public class TvToolbar extends FrameLayout {

    /**
     * Inflated title layout. Every view this class touches is reached through it, including the
     * mini player (navigation) and the notification header.
     */
    private TitleViewBinding binding;
    // Bit 4 marks the search orb as visible
    private int searchFlags = 6;
    private ScheduledExecutorService clockExecutor;
    /**
     * Handler that drives the clock. It is kept so that stopClock and the attach and detach hooks
     * can remove the same runnable that startClock posted.
     */
    private Handler clockHandler;
    /**
     * The self-reposting clock tick. It becomes null once stopClock runs, which stops
     * onAttachedToWindow from restarting it.
     */
    private Runnable clockRunnable;
    /**
     * Read on every tick, so a change made through setClockVisible takes effect within a second
     * without restarting the clock.
     */
    private boolean showSeconds;
    /**
     * True once a non-null orb click listener is set. The orb shows only when this flag and the
     * search bit of searchFlags are both set.
     */
    private boolean hasSearchListener;
    private View playButton;
    private View closeButton;
    /**
     * Queue of pending notification records. The play and close buttons act only on the entry at
     * index 0, and dismissNotification removes it.
     */
    private ArrayList<Record> notifications = new ArrayList<>();


    /**
     * Keeps the mini player in step with the session player while registered. The player is looked
     * up again on every callback rather than cached.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onStateChanged(String state) {
            Player player = PlaybackSession.getPlayer();
            if (player != null) {
                // A state change redraws the whole mini player, which also hides it when there is
                // no item or the state is STOPPED.
                updatePlayer(player.getCurrentItem(), state);
            } else {
                updatePlayer(null, null);
            }

        }

        @Override
        public void onProgress(long currentTime, long duration, long bufferPercentage) {
            Player player = PlaybackSession.getPlayer();
            if (player != null) {
                // Progress ticks refresh only the programme title, so the title follows the
                // channel's current emission as it changes.
                updateEpgTitle(player.getCurrentItem());
                // The mini player is shown whenever a player exists, whatever its state; only
                // onStateChanged hides it for STOPPED.
                binding.navigation.getRoot().setVisibility(VISIBLE);

            } else {
                updateEpgTitle(null);
                binding.navigation.getRoot().setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
        }

    };

    public TvToolbar(Context context) {
        super(context);
        setId(R.id.browse_title_group);
        // Width fills the parent and height wraps the content, using RelativeLayout's params type.
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // Inflates with attachToParent set to true, so the layout's views become children of this
        // FrameLayout and binding is ready for every later call.
        binding = TitleViewBinding.inflate(LayoutInflater.from(context), this, true);

        // Sets up the mini player's icons, focus and key handling once. Its content and visibility
        // are filled in later by updatePlayer.
        setupPlayerControls(binding.navigation);
        setClipToPadding(false);
        // Clipping is off so children can draw past their bounds, such as the play frame that
        // setupPlayerControls shifts left by a negative margin.
        setClipChildren(false);



        setAnoymousIcon(context);

        // With increased visibility the left panel gets an outline box; otherwise any background
        // is cleared to transparent.
        if (WcagHelper.isIncreaseVisibility()) {
            binding.leftPanel.setBackground(ThemeDrawables.createOutlineBox("text_primary"));
        } else {
            binding.leftPanel.setBackground(null);
            binding.leftPanel.setBackgroundColor(Color.TRANSPARENT);
        }



        // The clock defaults to hours and minutes only; setClockVisible can switch it to seconds.
        showSeconds = false;

        // The notification buttons are added last, after iconImage and searchOrb exist, because
        // their focus links use those views' ids.
        createButtons();
    }

    public CharSequence getTitle() {
        // The title lives in hintText; titleText holds the clock (see setClock).
        return binding.hintText.getText();
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden icon gives up its space. updateBadgeVisibility
     * also overrides this setting.
     */
    public void setAnonymousIconVisiblity(boolean visible) {
        if (visible) {
            binding.iconImage.setVisibility(VISIBLE);
        } else {
            binding.iconImage.setVisibility(GONE);
        }
    }

    /**
     * Picks the user icon from the customer's anonymous flag and sets the click behaviour:
     * anonymous customers get a login prompt, others a logout confirmation. The icon is chosen
     * only when this method runs. The click does nothing unless the context is a BaseActivity, and
     * the logout dialog also casts the context to ThemedActivity.
     */
    public void setAnoymousIcon(Context context) {

        if (Customer.getInstance().getAnonymous()) {
            binding.iconImage.setImageDrawable(ThemeDrawables.getImage("icon_user_anonymous"));
        } else {
            binding.iconImage.setImageDrawable(ThemeDrawables.getImage("icon_user"));
        }

        if (WcagHelper.isIncreaseVisibility()) {
            binding.iconImage.setBackground(ThemeDrawables.createOutlineBox("text_primary"));
        } else {
            binding.iconImage.setBackground(null);
        }

        // Focus scales the icon and tints it highlight_primary; losing focus returns the tint to
        // text_primary.
        binding.iconImage.setOnFocusChangeListener(new FocusScaleListener(1.25f, new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    binding.iconImage.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), PorterDuff.Mode.SRC_ATOP);
                } else {
                    binding.iconImage.setColorFilter(ThemeDrawables.getColor2("text_primary"), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }));

        binding.iconImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks from any other kind of context are ignored.
                if (context instanceof BaseActivity) {

                    if (Customer.getInstance().getAnonymous()) {
                        ((BaseActivity) context).showLoginDialog(TranslationRegistry.translate("anonymous.login.content.message"));
                    } else {

                        final ThemedAlertBuilder builder = new ThemedAlertBuilder((ThemedActivity) context);
                        builder.setSolidBackground();
                        builder.setTitle(TranslationRegistry.translate("settings.logout"));
                        builder.setMessage(TranslationRegistry.translate("settings.logout.message"));

                        builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                ((BaseActivity) context).getApi().logout(AppConfig.getSessionToken(), AppConfig.getDeviceType()).execute();

                                // The server logout request above is issued before the local
                                // logout. TV and Fire TV device types return to TvLoginActivity;
                                // any other type first clears the TV GUI flag and then goes to
                                // LoginActivity.
                                if (AppConfig.getDeviceType().equals(AppConfig.tvType) || AppConfig.getDeviceType().equals(AppConfig.fireTvType)) {
                                    LoginHelper.logoutAndOpen((BaseActivity) context, TvLoginActivity.class);
                                } else {
                                    DeviceUtils.setTvGuiSelected(getContext(), false);
                                    LoginHelper.logoutAndOpen((BaseActivity) context, LoginActivity.class);
                                }
                            }
                        });

                        builder.setNegativeButton(TranslationRegistry.translate("common.button.cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();

                    }

                }
            }
        });
    }

    /**
     * Setting or clearing the logo recomputes badge visibility, which also decides whether the
     * clock and the user icon show.
     */
    public void setBadgeDrawable(Drawable drawable) {
        binding.logoImage.setImageDrawable(drawable);
        updateBadgeVisibility();
    }

    /**
     * Writes into titleText, which the badge logic shows only while a logo drawable is set.
     */
    public void setClock(CharSequence value) {
        binding.titleText.setText(value);
    }

    /**
     * Shows or hides the clock in hours-and-minutes format, passing false for seconds.
     */
    public void setClockVisibility(boolean visible) {
        setClockVisible(visible, false);
    }

    public void setOnSearchClickedListener(View.OnClickListener listener) {
        // Passing null clears the flag, which makes the orb INVISIBLE, keeping its space, on the
        // next update.
        hasSearchListener = listener != null;
        binding.searchOrb.setOnOrbClickedListener(listener);
        updateSearchOrbVisibility();
    }

    public void setSearchAffordanceColors(SearchOrbView.Colors colors) {
        binding.searchOrb.setOrbColors(colors);
    }

    /**
     * Only sets the subtitle text; it takes no part in any visibility update.
     */
    public void setSubtitle(CharSequence value) {
        binding.subtitleText.setText(value);
    }

    public void setTitle(CharSequence value) {
        // Updating the title also reruns updateBadgeVisibility, so it can change the clock and
        // user icon visibility as well.
        binding.hintText.setText(value);
        updateBadgeVisibility();
    }

    /**
     * Sets visibility directly, outside searchFlags. A later updateSearchOrbVisibility or
     * setSearchEnabled call overrides it.
     */
    public void hideSearchOrb() {

        binding.searchOrb.setVisibility(GONE);
    }

    /**
     * Forces the orb visible even without a listener, until the next flag-based update replaces
     * this.
     */
    public void showSearchOrb() {
        binding.searchOrb.setVisibility(VISIBLE);
    }

    /**
     * Removes playerListener from the session's current player; with no player there is nothing to
     * remove.
     */
    public void unregisterListeners() {
        Player player = PlaybackSession.getPlayer();
        if (player != null) {
            player.removeListener(playerListener);
        }
    }

    /**
     * Draws the mini player from the current player at once, so it does not wait for the first
     * callback. It also installs a push listener through a static setter on the messaging service.
     */
    public void registerListeners() {
        onNotificationsChanged();

        AviionFirebaseMessagingService.setListener(new PushListener() {
            @Override
            public void onPushReceived() {
                onNotificationsChanged();
            }
        });

        Player player = PlaybackSession.getPlayer();
        if (player != null) {
            player.addListener(playerListener);
            updatePlayer(player.getCurrentItem(),player.getState());
        } else {
            updatePlayer(null,null);
        }
    }

    private void onNotificationsChanged() {
    }

    /**
     * Restarts the ticker. Any earlier tick is removed first so two chains never post at once, the
     * text is set immediately, and the first tick runs right away and then every 1000 ms. A
     * Handler built with no Looper binds to the calling thread's looper, so this must run on a
     * looper thread such as the UI thread.
     */
    private void startClock() {
        stopClock();
        setClock(DateHelper.getCurrentTime());
        clockExecutor = Executors.newScheduledThreadPool(1);
        final Handler handler = new Handler();
        clockHandler = handler;
        clockRunnable = new Runnable() {
            @Override
            public void run() {
                if (showSeconds) {
                    setClock(DateHelper.getTimeWithSeconds());
                } else {
                    setClock(DateHelper.getCurrentTime());
                }
                // Reposts itself through the captured handler; the chain ends only when its
                // callbacks are removed.
                handler.postDelayed(this, 1000);
            }
        };
        handler.postDelayed(clockRunnable, 0);
    }

    public void stopClock() {
        // Removes pending ticks, then nulls clockRunnable so that a later attach does not restart
        // the clock.
        if (clockHandler != null && clockRunnable != null) {
            clockHandler.removeCallbacks(clockRunnable);
        }
        clockRunnable = null;
        // Shut down the executor
        if (clockExecutor != null && !clockExecutor.isShutdown()) {
            clockExecutor.shutdown();
            clockExecutor = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching resumes a clock that was paused on detach. Removing first avoids two chains
        // if a tick was still queued.
        if (clockHandler != null && clockRunnable != null) {
            clockHandler.removeCallbacks(clockRunnable);
            clockHandler.post(clockRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching pauses the ticks but keeps clockRunnable, so onAttachedToWindow can resume
        // them.
        if (clockHandler != null && clockRunnable != null) {
            clockHandler.removeCallbacks(clockRunnable);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Moves focus to the orb; whether it can take focus depends on its current visibility.
     */
    public void requestSearchFocus() {
        binding.searchOrb.requestFocus();
    }

    /**
     * The seconds choice is stored first so the first tick already uses it. Hiding only sets the
     * view to GONE; the ticks keep running until stopClock.
     */
    public void setClockVisible(boolean visible, boolean seconds) {
        showSeconds = seconds;

        if (visible) {
            binding.titleText.setVisibility(VISIBLE);
            startClock();
        } else {
            binding.titleText.setVisibility(GONE);
        }
    }

    /**
     * Logo and hint text exclude each other, and the clock (titleText) and user icon follow the
     * logo. For example, a null logo hides the clock even after setClockVisible(true), so the
     * order of calls matters.
     */
    private void updateBadgeVisibility() {
        // When a logo image is set, it replaces the title text.
        if (binding.logoImage.getDrawable() != null) {
            binding.logoImage.setVisibility(VISIBLE);
            binding.hintText.setVisibility(GONE);
            binding.titleText.setVisibility(VISIBLE);
            binding.iconImage.setVisibility(VISIBLE);
        } else {
            binding.logoImage.setVisibility(GONE);
            binding.hintText.setVisibility(VISIBLE);
            binding.titleText.setVisibility(GONE);
            binding.iconImage.setVisibility(GONE);
        }
    }

    private void updateSearchOrbVisibility() {
        // Example: with a listener set and searchFlags 6 (bit 4 set), the orb is VISIBLE. With
        // searchFlags 2 or no listener, it is INVISIBLE, which keeps the orb's space in the
        // layout.
        int searchAffordanceVisibility = hasSearchListener
                && (searchFlags & 4) == 4
                ? VISIBLE : INVISIBLE;
        binding.searchOrb.setVisibility(searchAffordanceVisibility);
    }

    /**
     * Turns the search orb on or off (the 4 bit of searchFlags); an enabled orb shows once a click
     * listener is set too.
     */
    public void setSearchEnabled(boolean enabled) {
        // Example: from 6, enabling keeps 6 and disabling gives 6 & ~4 = 2; other bits stay as
        // they are.
        searchFlags = enabled ? searchFlags | 4 : searchFlags & ~4;
        updateSearchOrbVisibility();
    }

    /**
     * Brings the badge, search orb and right panel in line with what was set on the toolbar.
     */
    public void updateViews() {
        updateBadgeVisibility();
        updateSearchOrbVisibility();
        updateRightPanelVisibility();
    }

    /**
     * Builds an action button. The resource icon is wrapped in a CheckMarkDrawable overlay tinted
     * text_primary with highlight_tertiary as its primary color, over a highlight_primary solid
     * box.
     */
    public View addActionButton(int iconResId, View.OnClickListener onClick) {
        ActionButtonBinding2 itemBinding = ActionButtonBinding2.inflate(LayoutInflater.from(getContext()));
        itemBinding.getRoot().setOnClickListener(onClick);
        itemBinding.getRoot().setOnFocusChangeListener(new FocusScaleListener());

        if (WcagHelper.isIncreaseVisibility()) {
            itemBinding.getRoot().setBackground(ThemeDrawables.createOutlineBox("text_primary"));
        } else {
            itemBinding.getRoot().setBackground(null);
        }

        CheckMarkDrawable checkMarkDrawable = new CheckMarkDrawable(
                ResourcesCompat.getDrawable(getResources(), iconResId, getContext().getTheme()),
                ThemeDrawables.getColor2("text_primary"));
        checkMarkDrawable.setPrimaryColor(ThemeDrawables.getColor2("highlight_tertiary"));

        Drawable overlayDrawable = checkMarkDrawable.build();
        itemBinding.overlayImage.setImageDrawable(overlayDrawable);
        itemBinding.iconImage.setImageDrawable(ThemeDrawables.createSolidBox("", "highlight_primary"));

        // Index 0 puts each new button before the earlier ones in the panel's child order.
        binding.rightPanel.addView(itemBinding.getRoot(), 0);

        updateRightPanelVisibility();

        // Returns the button root so the caller can change or remove it later.
        return itemBinding.getRoot();
    }

    private void updateRightPanelVisibility() {
        LinearLayout panel = binding.rightPanel;
        // The panel is shown only with two or more children, so a single child keeps it GONE. For
        // example, a panel holding one child shows once addActionButton raises the count to 2.
        panel.setVisibility(panel.getChildCount() > 1 ? VISIBLE : GONE);
    }

    /**
     * The color animation runs only if focus is requested and the orb really has focus, so
     * setSearchFocused(true) on an unfocused orb turns it off.
     */
    public void setSearchFocused(boolean focused) {
        SearchOrbView searchOrb = binding.searchOrb;
        searchOrb.enableOrbColorAnimation(focused && searchOrb.hasFocus());
    }

    private void setupPlayerControls(BaseImageGridBinding binding) {
        // The orb size is reused below to shift the play frame and info block.
        int searchOffset = getResources().getDimensionPixelOffset(R.dimen.tv_search_orb_size);
        binding.getRoot().setBackground(ThemeDrawables.createSecondaryFrame());
        binding.imageItemImage.setFocusable(true);
        binding.imageItemLogo.setFocusable(true);
        binding.imageItemImageFrame.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutlineBox("text_primary") : null);
        binding.imageItemLogoFrame.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutlineBox("text_primary") : null);

        // A focused control gets an oval highlight_primary background behind its icon; an
        // unfocused one has none.
        binding.imageItemImage.setOnFocusChangeListener(new FocusScaleListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    binding.imageItemImage.setBackground(createColorDrawable(ThemeDrawables.getColor2("highlight_primary")));
                } else {
                    binding.imageItemImage.setBackground(null);
                }
            }
        }));

        binding.imageItemLogo.setOnFocusChangeListener(new FocusScaleListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    binding.imageItemLogo.setBackground(createColorDrawable(ThemeDrawables.getColor2("highlight_primary")));
                } else {
                    binding.imageItemLogo.setBackground(null);
                }
            }
        }));

        // Media keys act on key up only, so each press triggers once. ACTION_DOWN and other keys
        // return false and pass on. Nothing is handled while the session has no player.
        binding.getRoot().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Player player = PlaybackSession.getPlayer();
                if ( player != null) {

                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                        PlaybackSession.stop();
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                        player.pause();
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        player.play();
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {

                        // Toggle: PLAYING pauses and PAUSED plays. Any other state does nothing,
                        // but the key is still consumed.
                        if(PlaybackSession.getPlayer() != null){
                            if (player.getState().equals("PLAYING")) {
                                player.pause();
                            } else if (PlaybackSession.getPlayer().getState().equals("PAUSED")) {
                                player.play();
                            }
                        }
                        return true;
                    }
                }
                return false;
            }
        });


        //logoImage - STOP
        binding.imageItemLogo.setImageDrawable(
                new TintSelector(getResources(),
                        ThemeDrawables.tintedImage("icon_stop", "text_primary"),
                        ThemeDrawables.getColor2("highlight_primary"), false));

        // Stop goes through PlaybackSession rather than the player object.
        binding.imageItemLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackSession.stop();
            }
        });


        //posterImage - PAUSE/PLAY
        binding.imageItemImage.setImageDrawable(
                new TintSelector(getResources(),
                        ThemeDrawables.tintedImage("icon_pause", "text_primary"),
                        ThemeDrawables.getColor2("highlight_primary"), false));

        binding.imageItemImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlaybackSession.getPlayer() != null) {

                    // The icon shows the action the next click will take. Resuming from PAUSED
                    // shows pause, and any other state pauses and shows play. The session's active
                    // flag is cleared on resume and set on pause.
                    if("PAUSED".equals(PlaybackSession.getPlayer().getState())){
                        TvToolbar.this.binding.navigation.imageItemImage.setImageDrawable(new TintSelector(getResources(), ThemeDrawables.tintedImage("icon_pause", "text_primary"), ThemeDrawables.getColor2("highlight_primary"), false));
                        PlaybackSession.getPlayer().play();
                        PlaybackSession.setActive(false);
                    } else {
                        TvToolbar.this.binding.navigation.imageItemImage.setImageDrawable(new TintSelector(getResources(), ThemeDrawables.tintedImage("icon_play", "text_primary"), ThemeDrawables.getColor2("highlight_primary"), false));
                        PlaybackSession.getPlayer().pause();
                        PlaybackSession.setActive(true);
                    }
                }
            }
        });

        //playIcon - background
        binding.imageItemPlayIcon.setBackground(ThemeDrawables.createPillFill(ThemeDrawables.getColor2("background_secondary")));

        // Shift the play frame and info wrapper by half the search orb size
        ((LinearLayout.LayoutParams) binding.playFrame.getLayoutParams()).leftMargin = (int) (-0.5 * searchOffset);
        ((LinearLayout.LayoutParams) binding.imageItemInfo.getLayoutParams()).rightMargin = (int) (0.5 * searchOffset);

    }

    /**
     * Hides the mini player for a null item or a STOPPED state. Otherwise it loads the image given
     * by the item's label at orb-size width into the play icon, puts the item's thumbnail URL
     * value into metaText, refreshes the programme title and play icon, and then shows the player.
     */
    private void updatePlayer(MediaItem mediaItem, String state) {
        if (mediaItem == null || "STOPPED".equals(state)) {
            binding.navigation.getRoot().setVisibility(GONE);
        } else {
            int width = getResources().getDimensionPixelOffset(R.dimen.tv_search_orb_size);

            ImageLoader imageLoader = new ImageLoader(getContext());
            imageLoader.setWidth(width);
            imageLoader.load(mediaItem.getLabel());
            imageLoader.into(binding.navigation.imageItemPlayIcon);

            binding.navigation.metaText.setText(mediaItem.getThumbnailUrl());

            updateEpgTitle(mediaItem);

            binding.navigation.getRoot().setVisibility(VISIBLE);
            updatePlayState(state);
        }
    }

    private void updatePlayState(String state) {
        // A null state or anything other than PLAYING shows the play icon; PLAYING shows pause.
        if (state != null && state.equals("PLAYING")) {
            binding.navigation.imageItemImage.setImageDrawable(new TintSelector(getResources(), ThemeDrawables.tintedImage("icon_pause", "text_primary"), ThemeDrawables.getColor2("highlight_primary"), false));
        } else {
            binding.navigation.imageItemImage.setImageDrawable(new TintSelector(getResources(), ThemeDrawables.tintedImage("icon_play", "text_primary"), ThemeDrawables.getColor2("highlight_primary"), false));
        }
    }

    private Drawable createColorDrawable(int color) {
        // A plain oval filled with one color, used as the focus highlight behind the mini player
        // icons.
        GradientDrawable gradient = new GradientDrawable();

        gradient.setShape(GradientDrawable.OVAL);
        gradient.setColor(color);

        return gradient;
    }

    private void updateEpgTitle(MediaItem mediaItem) {
        // The item's description is used as the channel id. A null item leaves the title
        // untouched; an unknown channel or no current emission hides it.
        if (mediaItem != null) {

            Channel channel = ChannelManager.getInstance().getChannelById(mediaItem.getDescription());
            if (channel != null) {
                Emission currentEmission = ChannelManager.getInstance().getCurrentEmission(channel.getEpgList());

                if (currentEmission != null) {
                    binding.navigation.titleText.setText(currentEmission.getTitle());
                    binding.navigation.titleText.setVisibility(VISIBLE);
                } else {
                    binding.navigation.titleText.setVisibility(GONE);
                }
            } else {
                binding.navigation.titleText.setVisibility(GONE);
            }
        }
    }

    /**
     * Adds play and close controls to the header and wires focus among them, the search orb and
     * the user icon. Play's left goes to the orb, both buttons go down to the user icon, and the
     * orb and user icon go up to play.
     */
    private void createButtons() {

        playButton = binding.header.actionControls.addControl(TranslationRegistry.translate("vod.buttons.play"), ThemeDrawables.getImage("icon_event_play"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on the head of the queue; with an empty queue the click does nothing.
                if (!notifications.isEmpty()) {

                    // stop player if it is running in background
                    if (PlaybackSession.getPlayer() != null) {
                        PlaybackSession.stopPlayer(true);
                    }

                    ((BaseActivity)getContext()).showProgress();

                    Record notification = notifications.get(0);

                    if (notification.link != null) {
                        // Every branch must end the progress indicator: the three fetch branches
                        // hide it in their callbacks, and the others hide it here. The record's
                        // title carries the asset or emission id, and its description carries the
                        // channel id.
                        switch (notification.link) {
                            case "actionOpenAodDetails":
                            case "actionOpenAssetDetails":
                                openAssetDetails(notification.title);
                                break;
                            case "actionPlayVod":
                            case "actionPlayAod":
                                playAsset(notification.title);
                                break;
                            case "actionOpenEPGDetails":
                                openEmissionDetails(notification.description, notification.title);
                                break;
                            case "actionPlayChannel":
                                ((BaseActivity) getContext()).hideProgress();
                                // The channel path needs no fetch, so progress is hidden first.
                                // The channel is looked up by the record's description.
                                PlaybackLauncher.setChannelReminder(ChannelManager.getInstance().getChannelById(notification.description), ((BaseActivity) getContext()));
                                break;

                            default:
                                ((BaseActivity) getContext()).hideProgress();
                                break;
                        }
                    } else {
                        ((BaseActivity) getContext()).hideProgress();
                    }

                    // The head is dismissed right after dispatch, before any asynchronous fetch
                    // returns, so it is removed even if the fetch fails.
                    dismissNotification(notifications.get(0));
                }

            }
        });
        playButton.setId(R.id.play_notification_button);
        playButton.setFocusable(true);
        playButton.setNextFocusLeftId(binding.searchOrb.getId());
        playButton.setNextFocusDownId(binding.iconImage.getId());
        playButton.setPadding(10,5,10,5);

        closeButton = binding.header.actionControls.addControl(TranslationRegistry.translate("common.close"), ThemeDrawables.getImage("icon_event_close"), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dismisses the head without acting on it.
                if (!notifications.isEmpty()) {
                    dismissNotification(notifications.get(0));
                    onNotificationsChanged();
                }
            }
        });
        closeButton.setId(R.id.close_notification_button);
        closeButton.setFocusable(true);
        closeButton.setNextFocusRightId(binding.iconImage.getId());
        closeButton.setNextFocusDownId(binding.iconImage.getId());
        closeButton.setPadding(10,5,10,5);

        binding.searchOrb.setNextFocusUpId(R.id.play_notification_button);
        binding.iconImage.setNextFocusUpId(R.id.play_notification_button);
    }

    /**
     * Marks the record expired, writes it back through the notification DAO, and then drops it
     * from the in-memory queue.
     */
    private void dismissNotification(Record notification) {
        // Set expired record to true
        notification.expired = true;
        AviionDb.getInstance(getContext()).notificationDao().update(notification);
        notifications.remove(notification);
    }

    /**
     * Fetches the asset by id and opens its details through the rating check with
     * PinAction.DETAILS. Both outcomes hide the progress shown by the play button, and an error
     * does nothing else.
     */
    private void openAssetDetails(String title_id) {
        // Get asset details by ID
        ((BaseActivity) getContext()).getApi().getAsset(title_id).enqueue(new ServiceListener<Asset>() {
            @Override
            public void onSuccess(Asset asset) {
                ((BaseActivity) getContext()).hideProgress();

                PlaybackRules.playWithRatingCheck(asset.getContentRating(), asset, PinDialogFragment.PinAction.DETAILS, ((BaseActivity) getContext()));
            }

            @Override
            public void onError(CloudServiceException e) {
                ((BaseActivity) getContext()).hideProgress();
            }
        });
    }

    /**
     * Same flow for an EPG emission, looked up by channel id and emission id and passed with
     * PinAction.DETAILS.
     */
    private void openEmissionDetails(String channelId, String title_id) {
        // Get emission details by ID
        ((BaseActivity) getContext()).getApi().getEmission(channelId, title_id).enqueue(new ServiceListener<Emission>() {
            @Override
            public void onSuccess(Emission emission) {
                ((BaseActivity) getContext()).hideProgress();

                PlaybackRules.playWithRatingCheck(emission.getContentRating(), emission, PinDialogFragment.PinAction.DETAILS, ((BaseActivity) getContext()));
            }

            @Override
            public void onError(CloudServiceException e) {
                ((BaseActivity) getContext()).hideProgress();
            }
        });
    }

    /**
     * Same fetch as openAssetDetails, but it passes PinAction.PLAY instead of DETAILS to the
     * rating check.
     */
    private void playAsset(String title_id) {
        // Get asset details by ID
        ((BaseActivity) getContext()).getApi().getAsset(title_id).enqueue(new ServiceListener<Asset>() {
            @Override
            public void onSuccess(Asset asset) {
                ((BaseActivity) getContext()).hideProgress();

                PlaybackRules.playWithRatingCheck(asset.getContentRating(), asset, PinDialogFragment.PinAction.PLAY, ((BaseActivity) getContext()));
            }

            @Override
            public void onError(CloudServiceException e) {
                ((BaseActivity) getContext()).hideProgress();
            }
        });
    }
}
