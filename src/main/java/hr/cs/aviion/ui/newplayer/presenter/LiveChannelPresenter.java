/*
 * Drives the player's live channel list, building one of two layouts once the base presenter hands
 * over the channels in onTvListReady. On TV devices it builds a centred gridList with
 * ChannelAdapter and search, EPG-grid, category and favourite buttons in liveControls. On other
 * devices it builds a vertical channelList with LiveTvChannelAdapter, a now button, up/down scroll
 * icons and padding derived from the screen geometry. Item clicks and play keys go through
 * selectChannel, which asks the player fragment to play the channel and then marks it selected in
 * the base class. currentChannel is shared state: D-pad right sets it, a user drag clears it, and
 * the delayed rescroll after a configuration change reads it.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.ChannelCategory;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.decoration.ItemSpacingDecoration;
import hr.cs.aviion.channelaction.PlayerItemFactory;
import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.playback.BingeManager;
import hr.cs.aviion.playback.PictureInPictureHelper;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.tv.grid.TvEpgGridActivity;
import hr.cs.aviion.tv.search.TvSearchActivity;
import hr.cs.aviion.ui.newplayer.PlayerLiveFragment;
import hr.cs.aviion.ui.newplayer.adapters.ChannelAdapter;
import hr.cs.aviion.ui.newplayer.adapters.LiveTvChannelAdapter;
import hr.cs.aviion.ui.newplayer.controls.PlayerControlsListener;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.LiveTvBinding;

/**
 * Presenter for Live TV channels list and controls.
 * Manages channel selection, scrolling, and TV-specific actions (search, favorites, category).
 */
public class LiveChannelPresenter extends ChannelListPresenter implements PlayerControlsListener {

    private Channel currentChannel;

    // Created on first use, since the super constructor sets up the list before this class's
    // field initialisers run. The one instance is removed before each add, so it is never doubled.
    private RecyclerView.OnScrollListener scrollListener;


    /**
     * TV devices only get centring padding on the grid; other devices get the now button and
     * orientation-based layout. Nothing runs when the base class left activity null.
     */
    public LiveChannelPresenter(PlayerLiveFragment channelFragment, LiveTvBinding tvListBinding) {
        super(channelFragment, tvListBinding);

        if (activity != null) {
            if (!DeviceUtils.isTvDevice(activity)) {
                setupNowButton();
                applyLayoutForConfiguration(activity.getResources().getConfiguration());
            } else {
                adjustListPadding();
            }
        }
    }

    // -------------------------------------------------------------------------
    // Setup methods
    // -------------------------------------------------------------------------

    private void setupTabletChannelList(ArrayList<Channel> channels) {
        tvListBinding.gridList.addItemDecoration(
                new ItemSpacingDecoration(1, 10)
        );
        tvListBinding.gridList.setAdapter(new ChannelAdapter(channelFragment, channels));
        tvListBinding.gridList.setGravity(Gravity.START);

        ItemClickHelper clickHelper = ItemClickHelper.of(tvListBinding.gridList);

        clickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull RecyclerView recyclerView, int position, @NonNull View v) {
                // The click switches channel only when something is already playing, the grid is
                // visible and the tapped channel's reference ID differs from the playing item's
                // key. With nothing playing, only the anonymous branch below can set an item.
                if (position != RecyclerView.NO_POSITION) {
                    if (playerFragment != null
                            && playerFragment.getPlayerItem() != null
                            && tvListBinding.gridList.getVisibility() == View.VISIBLE
                            && !channels.get(position).getReferenceID().equals(
                            playerFragment.getPlayerItem().getKey())) {
                        selectChannel(channels.get(position));
                    }
                    // Anonymous customers also get the player item set straight from the tapped
                    // channel, whether or not selectChannel ran above.
                    if (playerFragment != null && Customer.getInstance().getAnonymous()) {
                        playerFragment.setPlayerItem(
                                PlayerItemFactory.createChannelItem(channels.get(position))
                        );
                    }
                }
            }
        });

        clickHelper.setOnItemKeyListener(new ItemClickHelper.OnItemKeyListener() {
            @Override
            public void onItemKey(@NonNull RecyclerView recyclerView, int position,
                                  @NonNull View v, KeyEvent keyEvent) {
                // Only ACTION_DOWN is handled, so a press acts once and its release is ignored.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && position != RecyclerView.NO_POSITION) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                            || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        // Play keys call selectChannel with no check against the playing channel,
                        // unlike a click.
                        selectChannel(channels.get(position));
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                            && channels.get(position).getEpgList() != null
                            && !channels.get(position).getEpgList().isEmpty()) {
                        // D-pad right on a channel whose EPG list is non-empty records it as
                        // currentChannel, hands that EPG list to BingeManager and tells the
                        // fragment an item was selected. Channels with a null or empty EPG list
                        // ignore the key.
                        setCurrentChannel(channels.get(position));
                        BingeManager.getInstance().setEmissions(channels.get(position).getEpgList());

                        if (playerFragment != null) {
                            playerFragment.onItemSelected(tvListBinding);
                        }
                    }
                }
            }
        });

        // On first setup the grid jumps to the channel matching the playing item's key, so it is
        // in view when the list appears.
        if (playerFragment != null && playerFragment.getPlayerItem() != null) {
            Channel channel = findChannel(playerFragment.getPlayerItem().getKey());
            int index = indexOfChannel(channel);
            tvListBinding.gridList.scrollToPosition(index);
        }
    }

    /**
     * The scroll runs 300 ms later, from the list's message queue, after onConfigurationChanged
     * has replaced the adapter and padding.
     */
    private void scheduleScrollToSelected() {
        tvListBinding.channelList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted task can run after the activity starts finishing, loses its playback
                // controller or enters picture-in-picture, so each case is checked when it runs.
                if (activity == null || activity.isFinishing() || activity.getPlaybackController() == null
                        || PictureInPictureHelper.isInPipMode()) return;

                // currentChannel wins and is looked up in the activity's channel list. When it is
                // null (for example after a drag cleared it), the playback controller's current
                // item is found by key instead.
                if (currentChannel != null) {
                    tvListBinding.channelList.scrollToPosition(activity.getChannelList().indexOf(currentChannel));
                    tvListBinding.channelList.removeOnScrollListener(getScrollListener());
                    tvListBinding.channelList.addOnScrollListener(getScrollListener());
                } else if (activity.getPlaybackController().getCurrentItem() != null) {
                    Channel channel = findChannel(activity.getPlaybackController().getCurrentItem().getKey());
                    int index = indexOfChannel(channel);
                    tvListBinding.channelList.scrollToPosition(index);
                    tvListBinding.channelList.removeOnScrollListener(getScrollListener());
                    tvListBinding.channelList.addOnScrollListener(getScrollListener());
                }
            }
        }, 300);
    }

    /**
     * Pads the grid top and bottom by half the screen height minus half an item height, so the
     * first and last items can scroll to the vertical centre. Example: a 1080 screen height and
     * 120-pixel items give 540 − 60 = 480 pixels on each side.
     */
    private void adjustListPadding() {
        int childHeight = activity.getResources().getDimensionPixelSize(R.dimen.tv_live_channel_item_height);

        double topPadding = (AppConfig.getScreenHeight() * 0.5) - ((double) childHeight * 0.5);
        double bottomPadding = (AppConfig.getScreenHeight() * 0.5) - ((double) childHeight * 0.5);

        tvListBinding.gridList.setPadding(0, (int) topPadding, 0, (int) bottomPadding);
    }


    /**
     * The theme's actionBarSize in pixels, or 0 when it cannot be resolved (see resolveDimenAttr).
     */
    private int getActionBarSize() {
        return resolveDimenAttr(android.R.attr.actionBarSize);
    }

    private void setupScrollButtons() {
        // The guide group, which holds the two scroll icons, shows only when WcagHelper reports
        // navigation instructions enabled; the scroll listener toggles the icons under the same
        // rule.
        tvListBinding.guideGroup.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);

        // favoriteIcon steps the list up by one row. Example: first visible row 5 gives
        // scrollToPosition(4). The fragment's item display is reset with -1 first, but only while
        // a channel is current.
        tvListBinding.favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerFragment != null && currentChannel != null) {
                    playerFragment.showItem(tvListBinding, -1);
                    playerFragment.updateItemProgress(tvListBinding, -1);
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) tvListBinding.channelList.getLayoutManager();
                if (layoutManager != null) {
                    tvListBinding.channelList.scrollToPosition(layoutManager.findFirstVisibleItemPosition() - 1);
                }
            }
        });

        // playIcon steps the list down by one row. Example: last visible row 12 gives
        // scrollToPosition(13), with the same -1 reset first when a channel is current.
        tvListBinding.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerFragment != null && currentChannel != null) {
                    playerFragment.showItem(tvListBinding, -1);
                    playerFragment.updateItemProgress(tvListBinding, -1);
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) tvListBinding.channelList.getLayoutManager();
                if (layoutManager != null) {
                    tvListBinding.channelList.scrollToPosition(layoutManager.findLastVisibleItemPosition()+1);
                }
            }
        });
    }

    private void setupTabletActions() {
        // Every button needs the activity's resources and theme for its drawable, so nothing is
        // added without an activity.
        if (activity == null) return;

        // Each state button gets a FocusScaleListener only when increased visibility is off; in
        // that mode null is passed instead.
        tvListBinding.liveControls.addStateIconButton(
                ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_action_search, activity.getTheme()),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            activity.startActivity(new Intent(activity, TvSearchActivity.class));
                        }
                    }
                },
                WcagHelper.isIncreaseVisibility() ? null : new FocusScaleListener()
        );

        tvListBinding.liveControls.addStateIconButton(
                ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_action_epg_grid, activity.getTheme()),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            activity.startActivity(new Intent(activity, TvEpgGridActivity.class));
                        }
                    }
                },
                WcagHelper.isIncreaseVisibility() ? null : new FocusScaleListener()
        );

        ArrayList<ChannelCategory> categories = ChannelManager.getInstance().getCategoriesWithChannels();
        // The category button is added only when ChannelManager returns a non-empty list of
        // categories with channels.
        if (categories != null && !categories.isEmpty()) {
            tvListBinding.liveControls.addStateIconButton(
                    ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_action_category, activity.getTheme()),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    },
                    WcagHelper.isIncreaseVisibility() ? null : new FocusScaleListener()
            );
        }

        final ArrayList<ChannelFavouriteList> favouriteLists = ChannelManager.getInstance().getFavouriteLists();
        // The favourite button needs more than one favourite list; with zero or one list it is
        // never added.
        if (favouriteLists != null && favouriteLists.size() > 1) {
            tvListBinding.liveControls.addIconButton(
                    ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_action_favorite, activity.getTheme()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }
            );
        }
    }


    private void setupNowButton() {
        // An outline background from the "text_primary" theme colour appears only in
        // increased-visibility mode; otherwise the background is cleared.
        tvListBinding.bottomPanel.setBackground(WcagHelper.isIncreaseVisibility() ? ThemeDrawables.createOutline("text_primary") : null);
        tvListBinding.addButton.setIcon(R.drawable.ic_icon_now);
        tvListBinding.addButton.setColorNormal(activity.getResources().getColor(R.color.current_fab_background_color));
        tvListBinding.addButton.setColorPressed(ThemeDrawables.getColor2("highlight_primary"));

        tvListBinding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smooth-scrolls to the playing channel in the activity's channel list. When the
                // key matches no channel, indexOf gives -1 and neither the scroll nor the -1
                // display reset happens.
                if (activity != null && playerFragment != null && playerFragment.getPlayerItem() != null) {
                    ArrayList<Channel> channelList = activity.getChannelList();

                    int index = channelList.indexOf(findChannel(playerFragment.getPlayerItem().getKey()));
                    if (index >= 0) {
                        tvListBinding.channelList.smoothScrollToPosition(index);
                        playerFragment.showItem(tvListBinding, -1);
                        playerFragment.updateItemProgress(tvListBinding, -1);
                    }
                }
            }
        });
    }

    // -------------------------------------------------------------------------
    // Scroll listener and visibility management
    // -------------------------------------------------------------------------

    private RecyclerView.OnScrollListener getScrollListener() {
        // Lazy creation keeps one listener instance, so every remove-then-add pair acts on the
        // same object.
        if (scrollListener == null) {
            scrollListener = createScrollListener();
        }
        return scrollListener;
    }

    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a user drag enters SCROLL_STATE_DRAGGING; scrollToPosition and
                // smoothScrollToPosition do not. So only manual scrolling resets the item display
                // and clears currentChannel.
                if (playerFragment != null && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    playerFragment.showItem(tvListBinding, -1);
                    playerFragment.updateItemProgress(tvListBinding, -1);
                    setCurrentChannel(null);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // With navigation instructions enabled, the up icon (favoriteIcon) hides at the
                // top and the down icon (playIcon) hides at the bottom; between the ends both
                // show. Scrolling down checks the top first. A dy of 0 or less checks the last
                // completely visible row first, which includes the (0, 0) call RecyclerView makes
                // after a layout.
                if (WcagHelper.isNavigationInstructionsEnabled()) {
                    if (dy > 0) {
                        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
                            tvListBinding.favoriteIcon.setVisibility(View.GONE);
                            tvListBinding.playIcon.setVisibility(View.VISIBLE);
                        } else if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            tvListBinding.favoriteIcon.setVisibility(View.VISIBLE);
                            tvListBinding.playIcon.setVisibility(View.GONE);
                        } else {
                            tvListBinding.favoriteIcon.setVisibility(View.VISIBLE);
                            tvListBinding.playIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            tvListBinding.favoriteIcon.setVisibility(View.VISIBLE);
                            tvListBinding.playIcon.setVisibility(View.GONE);
                        } else if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
                            tvListBinding.favoriteIcon.setVisibility(View.GONE);
                            tvListBinding.playIcon.setVisibility(View.VISIBLE);
                        } else {
                            tvListBinding.favoriteIcon.setVisibility(View.VISIBLE);
                            tvListBinding.playIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Only lists of more than 10 channels drive the item controls here: they are
                // hidden while the base class reports a selected channel and shown otherwise.
                if (tvListBinding != null && tvListBinding.channelList.getAdapter() != null
                        && tvListBinding.channelList.getAdapter().getItemCount() > 10) {
                    if (hasSelectedChannel()) {
                        onVisibilityChanged(false);
                    } else {
                        onVisibilityChanged(true);
                    }
                }
            }
        };
    }

    private void updateButtonVisibility() {
        // TV shows gridList and liveControls and hides channelList and epgList; other devices get
        // the reverse, so exactly one of the two layouts is visible.
        tvListBinding.gridList.setVisibility(DeviceUtils.isTvDevice(activity) ? View.VISIBLE : View.GONE);
        tvListBinding.liveControls.setVisibility(DeviceUtils.isTvDevice(activity) ? View.VISIBLE : View.GONE);

        tvListBinding.channelList.setVisibility(DeviceUtils.isTvDevice(activity) ? View.GONE : View.VISIBLE);
        tvListBinding.epgList.setVisibility(DeviceUtils.isTvDevice(activity) ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks each row of each list to refresh its EPG or current emission, one position at a time.
     * The casts match the adapters this class installs: LiveTvChannelAdapter on channelList and
     * ChannelAdapter on gridList.
     */
    public void refreshAdapters() {
        if (tvListBinding != null) {
            if (tvListBinding.channelList.getAdapter() != null) {
                for (int i = 0; i < tvListBinding.channelList.getAdapter().getItemCount(); i++) {
                    ((LiveTvChannelAdapter) tvListBinding.channelList.getAdapter()).refreshEpg(i);
                }
            }

            if (tvListBinding.gridList.getAdapter() != null) {
                for (int i = 0; i < tvListBinding.gridList.getAdapter().getItemCount(); i++) {
                    ((ChannelAdapter) tvListBinding.gridList.getAdapter()).updateCurrentEmission(i);
                }
            }
        }
    }

    private void setupPhoneChannelList(ArrayList<Channel> channels) {
        // A vertical, non-reversed layout, so position 0 is the top row that the scroll-icon logic
        // tests against.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        tvListBinding.channelList.setLayoutManager(layoutManager);

        tvListBinding.channelList.setAdapter(createChannelAdapter(channels));
        // With no item animator, the full notifyDataSetChanged in highlightPosition rebinds rows
        // without change animations.
        tvListBinding.channelList.setItemAnimator(null);
        tvListBinding.channelList.removeOnScrollListener(getScrollListener());
        tvListBinding.channelList.addOnScrollListener(getScrollListener());

        ItemClickHelper clickHelper = ItemClickHelper.of(tvListBinding.channelList);

        clickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull RecyclerView recyclerView, int position, @NonNull View v) {
                if (position != RecyclerView.NO_POSITION) {
                    // Because && binds tighter than ||, the click selects either when nothing is
                    // playing, or when the list is visible and the tapped channel differs from the
                    // playing one.
                    if (playerFragment != null
                            && (playerFragment.getPlayerItem() == null || playerFragment.getPlayerItem() != null
                            && tvListBinding.channelList.getVisibility() == View.VISIBLE
                            && !channels.get(position).getReferenceID().equals(
                            playerFragment.getPlayerItem().getKey()))) {
                        selectChannel(channels.get(position));
                        // The smooth scroll is posted, so it runs on a later message-loop turn,
                        // after the updates made by selectChannel.
                        tvListBinding.channelList.post(new Runnable() {
                            @Override
                            public void run() {
                                tvListBinding.channelList.smoothScrollToPosition(position);
                            }
                        });
                    }
                    // Anonymous customers also get the player item set directly, as in the grid
                    // handler.
                    if (playerFragment != null && Customer.getInstance().getAnonymous()) {
                        playerFragment.setPlayerItem(
                                PlayerItemFactory.createChannelItem(channels.get(position))
                        );
                    }
                }
            }
        });

        clickHelper.setOnItemFocusListener(new ItemClickHelper.OnItemFocusListener() {
            @Override
            public void onItemFocusChange(@NonNull RecyclerView recyclerView, int position, @NonNull View view, boolean hasFocus) {
                // Any row gaining focus resets the fragment's item display with -1, the same reset
                // used on drag and by the scroll icons.
                if (playerFragment != null && hasFocus) {
                    playerFragment.updateItemProgress(tvListBinding, -1);
                    playerFragment.showItem(tvListBinding, -1);
                }
            }
        });

        clickHelper.setOnItemKeyListener(new ItemClickHelper.OnItemKeyListener() {
            @Override
            public void onItemKey(@NonNull RecyclerView recyclerView, int position, @NonNull View v, KeyEvent keyEvent) {
                // Any key event on a row, down or up, sets the player item for anonymous
                // customers; other customers' keys are not handled here.
                if (playerFragment != null && Customer.getInstance().getAnonymous()) {
                    if (position != RecyclerView.NO_POSITION) {
                        playerFragment.setPlayerItem(
                                PlayerItemFactory.createChannelItem(channels.get(position))
                        );
                    }
                }
            }
        });

        // The initial jump to the playing channel, as in the grid setup.
        if (playerFragment != null && playerFragment.getPlayerItem() != null) {
            Channel channel = findChannel(playerFragment.getPlayerItem().getKey());
            int index = indexOfChannel(channel);
            tvListBinding.channelList.scrollToPosition(index);
        }
    }

    @Override
    protected void onTvListReady(ArrayList<Channel> channels, LiveTvBinding binding) {
        // The base setup runs first; the device-specific list, actions and visibility are then
        // built on top of it.
        super.onTvListReady(channels, binding);
        
        // Setup device-specific UI
        if (DeviceUtils.isTvDevice(activity)) {
            setupTabletActions();
            setupTabletChannelList(channels);
        } else {
            setupPhoneChannelList(channels);
            setupScrollButtons();
        }
        
        // Runs after either setup path so the matching list is shown and the other hidden.
        updateButtonVisibility();
    }

    private void selectChannel(Channel channel) {
        // Without a fragment nothing happens. Playback starts first, then the base class marks the
        // channel selected by reference ID.
        if (playerFragment != null) {
            playerFragment.playChannel(channel);
            selectChannelById(channel.getReferenceID());
        }
    }

    private LiveTvChannelAdapter createChannelAdapter(ArrayList<Channel> channels) {
        // The adapter is given this presenter through setSelectionType.
        LiveTvChannelAdapter adapter = new LiveTvChannelAdapter(channelFragment, channels);
        adapter.setSelectionType(this);
        return adapter;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The work is skipped until channelList has a layout manager, which setupPhoneChannelList
        // installs. Without this check the new adapter and padding would be applied to a list that
        // was never set up.
        if (activity != null && !activity.isFinishing() && tvListBinding.channelList.getLayoutManager() != null) {
            tvListBinding.channelList.getLayoutParams().width = activity.getResources().getDimensionPixelSize(R.dimen.live_channel_item_width);
            // A fresh adapter from the activity's channel list makes every row bind again under
            // the new configuration. That loses the scroll position, which
            // scheduleScrollToSelected restores.
            tvListBinding.channelList.setAdapter(createChannelAdapter(activity.getChannelList()));
            tvListBinding.channelList.invalidateItemDecorations();
            applyLayoutForConfiguration(newConfig);
            scheduleScrollToSelected();
        }
    }

    public void resolveHost() {
        // Rebinds every row of the phone list when it holds a LiveTvChannelAdapter; with any other
        // adapter or none, nothing happens.
        if (tvListBinding != null && tvListBinding.channelList.getAdapter() instanceof LiveTvChannelAdapter) {
            ((LiveTvChannelAdapter) tvListBinding.channelList.getAdapter()).notifyDataSetChanged();
        }
    }

    private int resolveDimenAttr(int resId) {
        TypedValue typedValue = new TypedValue();
        // Passing true follows attribute references to the final value, which
        // complexToDimensionPixelSize converts to pixels. It returns 0 when there is no activity
        // or the theme lacks the attribute.
        if (activity != null && activity.getTheme().resolveAttribute(resId, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data,
                    activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    private void applyLayoutForConfiguration(Configuration configuration) {
        if (activity != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics gives the full display height, system bars included, which is why the
            // navigation bar height is subtracted below.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int height = metrics.heightPixels;

            View toolbar = activity.findViewById(R.id.toolbar);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, getActionBarSize());
            toolbar.setLayoutParams(params);

            // The bottom padding is the EPG item height minus the channel item height. Example:
            // 200 and 120 give 80 pixels.
            int listPadding = activity.getResources().getDimensionPixelSize(R.dimen.live_epg_item_height)
                    -
                    activity.getResources().getDimensionPixelSize(R.dimen.live_channel_item_height);

            int orientation = configuration.orientation;

            int listHeightItem = activity.getResources().getDimensionPixelSize(R.dimen.live_epg_item_height);
            int offsetEpg = activity.getResources().getDimensionPixelSize(R.dimen.player_button_size);
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.padding_normal);
            int actionBarSize = getActionBarSize();
            // The top padding pushes the first rows down toward the bottom of the screen. Example,
            // landscape: 1080 height, 48 navigation bar, 56 action bar, 200 EPG item, 48 button,
            // 16 padding gives 1080 − 48 − 56 − 200 − 48 − 16 = 712.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int padding_list = height - activity.getNavigationBarHeight()
                        - actionBarSize - listHeightItem - offsetEpg - padding;
                tvListBinding.channelList.setPadding(0, padding_list, 0, listPadding);

            } else {
                // Portrait subtracts the button size twice. Example: a 1920 height with the same
                // other values gives 1920 − 48 − 56 − 200 − 96 − 16 = 1504.
                int padding_list = height - activity.getNavigationBarHeight()
                        - actionBarSize  - listHeightItem - offsetEpg * 2 - padding;
                tvListBinding.channelList.setPadding(
                        0, padding_list, 0, listPadding);
            }

            ConstraintLayout.LayoutParams controlsBarParams = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Below 720 dp of width the controls bar is drawn above its siblings; at 720 dp and
            // wider the channel list and bottom panel are raised instead. The padding is the same
            // in both branches: login_logo_height on top and the navigation bar width on the
            // right.
            if (configuration.screenWidthDp < 720) {
                tvListBinding.controlsBar.bringToFront();
                tvListBinding.controlsBar.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.login_logo_height)
                        , activity.getNavigationBarWidth(), 0);
            } else {
                tvListBinding.channelList.bringToFront();
                tvListBinding.bottomPanel.bringToFront();
                tvListBinding.controlsBar.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.login_logo_height)
                        , activity.getNavigationBarWidth(), 0);
            }
            // The controls bar is given full-size ConstraintLayout params after its padding and
            // z-order are set.
            tvListBinding.controlsBar.setLayoutParams(controlsBarParams);
        }
    }

    @Override
    protected void highlightPosition(int position) {
        // After the base highlight, the phone list resets the item display and rebinds every row.
        // Item controls are hidden in every case, LiveTvChannelAdapter or not.
        super.highlightPosition(position);
        if (playerFragment != null && tvListBinding.channelList.getAdapter() instanceof LiveTvChannelAdapter){
            playerFragment.updateItemProgress(tvListBinding, -1);
            playerFragment.showItem(tvListBinding, -1);
            tvListBinding.channelList.getAdapter().notifyDataSetChanged();
        }
        onVisibilityChanged(false);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Forwards visibility to the fragment along with the binding; without a fragment nothing
        // happens.
        if (playerFragment != null) {
            playerFragment.setItemControlsVisible(tvListBinding, visible);
        }
    }

    public Channel getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Passing null clears the selection, so the next scheduleScrollToSelected scrolls to the
     * playback controller's item instead.
     */
    public void setCurrentChannel(Channel currentChannel) {
        this.currentChannel = currentChannel;
    }

    /** Stops a running scroll of the channel list when the player pauses. */
    public void release() {
        tvListBinding.channelList.stopScroll();
    }
}
