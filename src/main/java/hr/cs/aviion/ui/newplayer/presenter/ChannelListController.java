/*
 * Builds and drives the channel picker under the radio player: a horizontal, centred row (topList)
 * on TV devices and a vertical grid (menuRecyclerView) elsewhere. onGridListReady, an override of
 * the presenter's hook, chooses the branch with DeviceUtils.isTvDevice, wires the click and key
 * listeners, and then sets which panels are visible. Choosing a channel goes through
 * selectTvChannel or selectMobileChannel into playChannel, which starts playback in the player
 * fragment and moves the selection mark by reference ID. Before that, the row of the channel that
 * was playing is redrawn in both lists so its highlight can change. Pressing D-pad down on a TV
 * row stores that channel and its current emission in the two fields, which other code reads
 * through the getters.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.e.stb.DeviceUtils;
import hr.cs.aviion.core.common.AppConfig;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.helper.WcagHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Customer;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.channelaction.PlayerItemFactory;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.session.playback.PlaybackSession;
import hr.cs.aviion.ui.newplayer.PlayerBaseFragment;
import hr.cs.aviion.ui.newplayer.RadioFragment;
import hr.cs.aviion.ui.newplayer.adapters.ChannelListAdapter;
import hr.cs.aviion.ui.newplayer.adapters.LiveTvChannelGridAdapter;
import hr.cs.aviion.decoration.GridSpacingDecoration;
import hr.cs.aviion.decoration.ItemSpacingDecoration;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.NavigationGridBinding;

/**
 * Works on state and helpers it inherits from ChannelListPresenter: gridListBinding, activity,
 * playerFragment, gridFragment, findChannel, indexOfChannel and selectChannelById.
 */
public class ChannelListController extends ChannelListPresenter
{

    /**
     * The channel last stored by D-pad down on the TV row; it changes only through setChannel.
     */
    private Channel channel;
    /**
     * The emission ChannelManager reported as current for the stored channel when setChannel ran;
     * it changes only through setChannel or setEmission, not as time passes.
     */
    private Emission emission;

    public ChannelListController(RadioFragment radioFragment, NavigationGridBinding gridListBinding) {
        super(radioFragment,gridListBinding);
    }

    /**
     * Sets up the TV row: adapter, centring, and click and key listeners. If the player already
     * has an item, it also scrolls to that item's channel and gives the row focus.
     */
    private void setupTvChannelList(final ArrayList<Channel> channels)
    {
        gridListBinding.topList.addItemDecoration(new ItemSpacingDecoration(0,20));
        gridListBinding.topList.setAdapter(new ChannelListAdapter(gridFragment, channels));
        gridListBinding.topList.setGravity(Gravity.CENTER);
        ItemClickHelper clickHelper = ItemClickHelper.of(gridListBinding.topList);
        clickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                // Any real row resets the player's last seek time to 0 before the rest of the
                // handler runs; a position of -1 is treated as no row and ends the handler on the
                // next check.
                if (position != -1 ) {
                    if (playerFragment != null) {
                        playerFragment.setLastSeekTime(0);
                    }
                }
                if (position == -1)
                    return;
                // The channel switches only when the clicked channel's reference ID differs from
                // the key of the item now playing, or when nothing is playing, so clicking the
                // channel that is already playing does not restart it.
                if (activity != null && activity.getPlaybackController() != null && activity.getPlaybackController().getCurrentItem() != null && !channels.get(position).getReferenceID().equals(activity.getPlaybackController().getCurrentItem().getKey())) {
                    selectTvChannel(channels,position);
                }else if(activity != null && activity.getPlaybackController() != null && activity.getPlaybackController().getCurrentItem() == null){
                    selectTvChannel(channels,position);
                }

                // For anonymous customers the clicked channel is also opened as a player item,
                // whether or not the switch above happened.
                if(playerFragment != null && Customer.getInstance().getAnonymous())
                {
                    playerFragment.openItem(PlayerItemFactory.createChannelItem(channels.get(position)));
                }

            }
        });


        clickHelper.setOnItemKeyListener(new ItemClickHelper.OnItemKeyListener() {
            @Override
            public void onItemKey(RecyclerView parent, int position, View v, KeyEvent event) {



                if(position != -1 ) {

                    // Up, left and right move focus out of the row, so the focused row's activated
                    // highlight is cleared; down keeps it activated and stores the channel for the
                    // controls below.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == event.KEYCODE_DPAD_UP || event.getKeyCode() == event.KEYCODE_DPAD_LEFT || event.getKeyCode() == event.KEYCODE_DPAD_RIGHT)) {
                        parent.getFocusedChild().setActivated(false);
                    }


                    if(event.getAction()== KeyEvent.ACTION_DOWN && event.getKeyCode() == event.KEYCODE_DPAD_DOWN) {
                        parent.getFocusedChild().setActivated(true);
                        setChannel(channels.get(position));
                    }

                    // Point focus-down at the first focusable control below the list
                    if(gridListBinding.getRoot().findViewById(R.id.play_epg_button).isFocusable())
                        parent.getFocusedChild().setNextFocusDownId(R.id.play_epg_button);
                    else if(gridListBinding.getRoot().findViewById(R.id.rate_button).isFocusable())
                        parent.getFocusedChild().setNextFocusDownId(R.id.rate_button);
                    else if(gridListBinding.getRoot().findViewById(R.id.remind_button).isFocusable())
                        parent.getFocusedChild().setNextFocusDownId(R.id.remind_button);
                    else if(gridListBinding.getRoot().findViewById(R.id.record_button).isFocusable())
                        parent.getFocusedChild().setNextFocusDownId(R.id.record_button);
                    else if(gridListBinding.getRoot().findViewById(R.id.share_button).isFocusable())
                        parent.getFocusedChild().setNextFocusDownId(R.id.share_button);
                    else if(gridListBinding.getRoot().findViewById(R.id.radio_live_channel_description).isFocusable())
                        parent.getFocusedChild().setNextFocusDownId(R.id.radio_live_channel_description);
                    else
                        parent.getFocusedChild().setNextFocusDownId(R.id.radio_live_channel_emissions_list);

                }
            }
        });

        // Positions the row initially: the channel of the item already in the player is looked up
        // by key and scrolled to.
        PlayerBaseFragment playerController = this.playerFragment;


        if(playerController != null && playerController.getPlayerItem() != null) {

            Channel currentChannel = findChannel(playerController.getPlayerItem().getKey());



            gridListBinding.topList.scrollToPosition(indexOfChannel(currentChannel));

            // Focus is requested through a zero-delay post on this thread's Handler, so it runs
            // after the current message has finished and the scroll request has been queued.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    gridListBinding.topList.requestFocus();

                }
            }, 0);


        }

    }

    /**
     * Pads both sides by half the screen width minus half of the tv_details_bottom_list_height
     * dimension, so the first and last items can scroll to the centre. Example: a 1920 px screen
     * and a 300 px dimension give 960 − 150 = 810 px on each side; the cast to int drops any
     * fraction.
     */
    private void applyListPadding() {
        int imageWidth = activity.getResources().getDimensionPixelSize(R.dimen.tv_details_bottom_list_height);
        double leftWidth = AppConfig.getScreenWidth() * 0.5 - imageWidth * 0.5;
        double rightWidth = AppConfig.getScreenWidth() * 0.5 - imageWidth * 0.5;
        gridListBinding.topList.setPadding((int) leftWidth, 0, (int) rightWidth, 0);
    }

    /**
     * TV devices show both side panels and topList and hide the grid; every other device shows
     * only the grid among these four views.
     */
    private void updateViewVisibility() {
        gridListBinding.leftPanel.setVisibility(DeviceUtils.isTvDevice(activity) ? View.VISIBLE : View.GONE);
        gridListBinding.rightPanel.setVisibility(DeviceUtils.isTvDevice(activity) ? View.VISIBLE : View.GONE);
        gridListBinding.topList.setVisibility(DeviceUtils.isTvDevice(activity) ? View.VISIBLE : View.GONE);

        gridListBinding.menuRecyclerView.setVisibility(DeviceUtils.isTvDevice(activity) ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing until menuRecyclerView has a layout manager, which setupGridLayout or
     * setupMobileChannelList provides. It swaps in a new grid adapter over the activity's channel
     * list and selects the playing channel again if it is in the list. After 300 ms it
     * smooth-scrolls to that channel.
     */
    public void refreshChannelList() {
        if (activity != null && gridListBinding.menuRecyclerView.getLayoutManager() != null) {

            gridListBinding.menuRecyclerView.setAdapter(createChannelAdapter(activity.getChannelList()));

            if (activity.getPlaybackController().getCurrentItem() != null) {
                Channel currentChannel = findChannel(activity.getPlaybackController().getCurrentItem().getKey());
                if (currentChannel != null)
                    selectChannelById(activity.getPlaybackController().getCurrentItem().getKey());
            }

            // The delayed task checks the activity and the playing item again, because in those
            // 300 ms the activity may start finishing or playback may stop. An index of -1 means
            // the channel is not in the list, so no scroll happens.
            gridListBinding.menuRecyclerView.postDelayed(new Runnable() {
                public void run() {

                    if (activity == null || activity.isFinishing() || activity.getPlaybackController() == null || activity.getPlaybackController().getCurrentItem() == null)
                        return;

                    int idx = indexOfChannel(findChannel(activity.getPlaybackController().getCurrentItem().getKey()));
                    if (idx == -1){
                        return;
                    }else {
                        gridListBinding.menuRecyclerView.smoothScrollToPosition(idx);
                    }

                }
            }, 300);

        }
    }

    /**
     * The span count comes from HomeLayoutUtils.calculateSpanCount for the current resources; the
     * grid runs vertically and is not reversed.
     */
    public void setupGridLayout(){
        if(activity != null){
            GridLayoutManager layoutManager = new GridLayoutManager(activity, HomeLayoutUtils.calculateSpanCount(activity.getResources()), LinearLayoutManager.VERTICAL, false);
            gridListBinding.menuRecyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Builds the grid used on non-TV devices. The two navigation hints, gridImageNavigation and
     * gridTextNavigation, are shown only while WCAG navigation instructions are enabled.
     */
    private void setupMobileChannelList(final ArrayList<Channel> channels) {
        gridListBinding.menuRecyclerView.setVisibility(View.VISIBLE);
        gridListBinding.gridImageNavigation.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
        gridListBinding.gridTextNavigation.setVisibility(WcagHelper.isNavigationInstructionsEnabled() ? View.VISIBLE : View.GONE);
        GridLayoutManager layoutManager = new GridLayoutManager(activity,  HomeLayoutUtils.calculateSpanCount(activity.getResources()), LinearLayoutManager.VERTICAL, false);
        gridListBinding.menuRecyclerView.setLayoutManager(layoutManager);
        gridListBinding.menuRecyclerView.addItemDecoration(new GridSpacingDecoration(5));
        // With no item animator, the notifyItemChanged calls used on selection redraw rows without
        // a change animation.
        gridListBinding.menuRecyclerView.setItemAnimator(null);
        LiveTvChannelGridAdapter adapter = new LiveTvChannelGridAdapter(gridFragment, channels, gridListBinding.menuRecyclerView);
        gridListBinding.menuRecyclerView.setAdapter(adapter);
        ItemClickHelper clickHelper = ItemClickHelper.of(gridListBinding.menuRecyclerView);
        clickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                if(parent != null )
                {

                    // A channel is selected only when the tapped row's view holder is on screen
                    // and its item view is not already marked selected, so tapping the playing
                    // channel does not start it again.
                    if (parent.findViewHolderForAdapterPosition(position) != null && !parent.findViewHolderForAdapterPosition(position).itemView.isSelected()) {
                        selectMobileChannel(channels,position);
                    }

                }


                if(playerFragment != null && Customer.getInstance().getAnonymous())
                {
                    playerFragment.openItem(PlayerItemFactory.createChannelItem(channels.get(position)));
                }

            }
        });
        clickHelper.setOnItemKeyListener(new ItemClickHelper.OnItemKeyListener() {
            @Override
            public void onItemKey(RecyclerView parent, int position, View v, KeyEvent event) {

                // In the grid, D-pad down only activates the focused child; it does not store a
                // channel as the TV row does.
                if(event.getAction()== KeyEvent.ACTION_DOWN && event.getKeyCode() == event.KEYCODE_DPAD_DOWN)
                {
                    parent.getFocusedChild().setActivated(true);
                }

            }
        });

        gridListBinding.menuRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                GridLayoutManager layoutManager = (GridLayoutManager) gridListBinding.menuRecyclerView.getLayoutManager();

                // The hints follow the scroll position: with the first item fully visible only the
                // text hint shows, with the last item fully visible only the image hint shows, and
                // in between both show.
                if (WcagHelper.isNavigationInstructionsEnabled()) {
                    // Scrolling down (dy > 0) tests the top first and scrolling up tests the
                    // bottom first. When the whole list fits on screen both tests match, so this
                    // order decides which hint stays.
                    if (dy > 0) {

                        if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            gridListBinding.gridImageNavigation.setVisibility(View.GONE);
                            gridListBinding.gridTextNavigation.setVisibility(View.VISIBLE);
                        } else if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            gridListBinding.gridImageNavigation.setVisibility(View.VISIBLE);
                            gridListBinding.gridTextNavigation.setVisibility(View.GONE);
                        } else {
                            gridListBinding.gridImageNavigation.setVisibility(View.VISIBLE);
                            gridListBinding.gridTextNavigation.setVisibility(View.VISIBLE);
                        }

                    } else {

                        if (layoutManager != null && recyclerView.getAdapter() != null && layoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                            gridListBinding.gridImageNavigation.setVisibility(View.VISIBLE);
                            gridListBinding.gridTextNavigation.setVisibility(View.GONE);
                        } else if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            gridListBinding.gridImageNavigation.setVisibility(View.GONE);
                            gridListBinding.gridTextNavigation.setVisibility(View.VISIBLE);
                        } else {
                            gridListBinding.gridImageNavigation.setVisibility(View.VISIBLE);
                            gridListBinding.gridTextNavigation.setVisibility(View.VISIBLE);
                        }

                    }
                }

            }

        });
        // If the player already has an item, the grid smooth-scrolls to that item's channel.
        PlayerBaseFragment playerController = this.playerFragment;

        if(playerController != null && playerController.getPlayerItem() != null) {

            Channel currentChannel = findChannel(playerController.getPlayerItem().getKey());
            gridListBinding.menuRecyclerView.smoothScrollToPosition(indexOfChannel(currentChannel));

        }
    }

    /**
     * The superclass handling runs first. Padding for TV is applied after the row is built, and
     * visibility is set last on both device types.
     */
    @Override
    protected void onGridListReady(ArrayList<Channel> channels, NavigationGridBinding binding) {
        super.onGridListReady(channels,binding);
        if (DeviceUtils.isTvDevice(activity))
        {
            setupTvChannelList(channels);
            applyListPadding();
        }
        else
            setupMobileChannelList(channels);

        updateViewVisibility();
    }

    /**
     * Redraws the row of the channel that was playing, starts the chosen channel, and then, on the
     * grid's next message, scrolls to the tapped position.
     */
    private void selectMobileChannel(final ArrayList<Channel> channels, final int position) {
        PlayerBaseFragment playerController = this.playerFragment;
        if (playerController != null && playerController.getPlayerItem() != null) {

            Channel currentChannel = findChannel(playerController.getPlayerItem().getKey());

            // The old channel's index is looked up in the list passed in, and the same index is
            // sent to both lists.
            notifyItemChanged(channels.indexOf(currentChannel));
        }
        playChannel(channels.get(position));
        gridListBinding.menuRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                gridListBinding.menuRecyclerView.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Playback starts in the player fragment first; only then does the selection mark move to the
     * channel's reference ID.
     */
    private void playChannel(Channel channel) {
        playerFragment.playChannel(channel);
        selectChannelById(channel.getReferenceID());
    }

    /**
     * Builds the same adapter type that setupMobileChannelList installs, bound to
     * menuRecyclerView.
     */
    private LiveTvChannelGridAdapter createChannelAdapter(ArrayList<Channel> channels) {
        return new LiveTvChannelGridAdapter(gridFragment, channels, gridListBinding.menuRecyclerView);
    }


    public Emission getEmission()
    {
        return emission;
    }

    public void setEmission(Emission emission)
    {
      this.emission = emission;
    }


    /**
     * Unlike the grid path, this stops the current PlaybackSession before the new channel plays.
     * After posting, it scrolls topList and redraws the new row so its selected state shows.
     */
    private void selectTvChannel(final ArrayList<Channel> channels, final int position)
    {
        PlayerBaseFragment playerController = this.playerFragment;
        if (playerController != null && playerController.getPlayerItem() != null) {

            Channel currentChannel = findChannel(playerController.getPlayerItem().getKey());
            notifyItemChanged(channels.indexOf(currentChannel));
        }
        PlaybackSession.stop();
        playChannel(channels.get(position));
        gridListBinding.topList.post(new Runnable() {
            @Override
            public void run() {
                gridListBinding.topList.smoothScrollToPosition(position);
                if (gridListBinding.topList.getAdapter() != null) {
                    gridListBinding.topList.getAdapter().notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Redraws the given index in whichever of the two lists has an adapter; one index is used for
     * both lists.
     */
    private void notifyItemChanged(int position) {
        if (gridListBinding.menuRecyclerView.getAdapter() != null) {
            gridListBinding.menuRecyclerView.getAdapter().notifyItemChanged(position);
        }
        if (gridListBinding.topList.getAdapter() != null) {
            gridListBinding.topList.getAdapter().notifyItemChanged(position);
        }
    }

    public Channel getChannel()
    {
        return channel;
    }

    /**
     * Also recomputes emission from the channel's EPG list through ChannelManager; channel must
     * not be null.
     */
    public void setChannel(Channel channel)
    {
        this.channel = channel;
        setEmission(ChannelManager.getInstance().getCurrentEmission(channel.getEpgList()));
    }


}
