/*
 * Keeps channel rows in the player's channel lists in step with what is playing, and looks up
 * channels by reference ID in the host activity's channel list. Each instance is built either for
 * a PlayerLiveFragment with a LiveTvBinding or for a RadioFragment with a NavigationGridBinding.
 * The constructor gets the host activity and the parent player fragment, then passes the
 * activity's channel list to a subclass hook. The bulk methods walk the rows currently attached to
 * each RecyclerView and set their selected state through that list's adapter. The update*Item
 * methods work out the same state for a single row from the player fragment's current item key.
 * The class stores no selection of its own; it reads and writes selection only through adapters
 * and row views.
 */
package hr.cs.aviion.ui.newplayer.presenter;

import android.view.View;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.Emission;
import hr.cs.aviion.ui.newplayer.PlayerActivity;
import hr.cs.aviion.ui.newplayer.PlayerBaseFragment;
import hr.cs.aviion.ui.newplayer.PlayerLiveFragment;
import hr.cs.aviion.ui.newplayer.RadioFragment;
import hr.cs.aviion.ui.newplayer.adapters.ChannelAdapter;
import hr.cs.aviion.ui.newplayer.adapters.ChannelListAdapter;
import hr.cs.aviion.ui.newplayer.adapters.LiveTvChannelAdapter;
import hr.cs.aviion.ui.newplayer.adapters.LiveTvChannelGridAdapter;

import java.util.ArrayList;

import app.databinding.LiveChannelBaseBinding;
import app.databinding.LiveChannelItemBaseBinding;
import app.databinding.LiveTvBinding;
import app.databinding.NavigationGridBinding;
import app.databinding.ProgressItemBinding;
import app.databinding.TwoPanelBinding;

public class ChannelListPresenter {

    /**
     * Set by resolveHost from the list fragment. It is null when the fragment has no activity, in
     * which case lookups return null or -1 and selecting or refreshing by ID does nothing.
     */
    protected PlayerActivity activity;
    protected PlayerLiveFragment channelFragment;
    protected RadioFragment gridFragment;
    /**
     * Parent of the list fragment. The update*Item methods treat its player item's key as the
     * reference ID of the playing channel.
     */
    protected PlayerBaseFragment playerFragment;
    /**
     * Each constructor sets only one of these two bindings and the other stays null. Each bulk
     * loop therefore runs only for that constructor's lists: channelList and gridList for the TV
     * binding, menuRecyclerView and topList for the grid binding.
     */
    protected LiveTvBinding tvListBinding;
    protected NavigationGridBinding gridListBinding;

    /**
     * onTvListReady runs inside this constructor, so a subclass override runs before the
     * subclass's own field initializers. Nothing is called if the fragment has no activity yet.
     */
    public ChannelListPresenter(PlayerLiveFragment channelFragment, LiveTvBinding binding) {
        this.channelFragment = channelFragment;
        this.tvListBinding = binding;
        // gridFragment is still null here, so resolveHost takes both values from channelFragment.
        resolveHost();

        if (activity != null) {
            onTvListReady(activity.getChannelList(), binding);
        }

    }


    /**
     * Clears the selected look on every row currently attached to each of the four lists; rows not
     * attached to their RecyclerView are not touched. A list is skipped unless its adapter is the
     * expected type, so a list showing another adapter is left alone.
     */
    private void refreshAdapters() {
        if (tvListBinding != null) {
            for (int i = 0; i < tvListBinding.channelList.getChildCount(); i++) {
                View child = tvListBinding.channelList.getChildAt(i);
                if (child != null) {
                    // The cast assumes each of these lists produces
                    // SelectableListAdapter.BindingViewHolder. The binding is cast to a row layout
                    // only after the adapter type check below.
                    SelectableListAdapter.BindingViewHolder vh = (SelectableListAdapter.BindingViewHolder) tvListBinding.channelList.getChildViewHolder(child);
                    if (vh != null) {
                        if (tvListBinding.channelList.getAdapter() instanceof LiveTvChannelAdapter) {
                            ((LiveTvChannelAdapter) tvListBinding.channelList.getAdapter()).setItemSelected((LiveChannelBaseBinding) vh.binding, false);
                        }

                    }
                }

            }


        }

        if (gridListBinding != null) {
            for (int i = 0; i < gridListBinding.menuRecyclerView.getChildCount(); i++) {
                View child = gridListBinding.menuRecyclerView.getChildAt(i);
                if (child != null) {
                    SelectableListAdapter.BindingViewHolder vh = (SelectableListAdapter.BindingViewHolder) gridListBinding.menuRecyclerView.getChildViewHolder(child);
                    if (vh != null) {
                        if (gridListBinding.menuRecyclerView.getAdapter() instanceof LiveTvChannelGridAdapter) {
                            ((LiveTvChannelGridAdapter) gridListBinding.menuRecyclerView.getAdapter()).setItemSelected((LiveChannelItemBaseBinding) vh.binding, false);
                        }

                    }
                }

            }

        }
        if (tvListBinding != null) {
            for (int i = 0; i < tvListBinding.gridList.getChildCount(); i++) {
                View child = tvListBinding.gridList.getChildAt(i);
                if (child != null) {
                    SelectableListAdapter.BindingViewHolder vh = (SelectableListAdapter.BindingViewHolder) tvListBinding.gridList.getChildViewHolder(child);
                    if (vh != null) {
                        if (tvListBinding.gridList.getAdapter() instanceof ChannelAdapter) {
                            ((ChannelAdapter) tvListBinding.gridList.getAdapter()).setSelectedState((ProgressItemBinding) vh.binding, false);
                        }
                    }
                }

            }
        }

        if (gridListBinding != null) {
            for (int i = 0; i < gridListBinding.topList.getChildCount(); i++) {
                View child = gridListBinding.topList.getChildAt(i);
                if (child != null) {
                    SelectableListAdapter.BindingViewHolder vh = (SelectableListAdapter.BindingViewHolder) gridListBinding.topList.getChildViewHolder(child);
                    if (vh != null) {
                        if (gridListBinding.topList.getAdapter() instanceof ChannelListAdapter) {
                            ((ChannelListAdapter) gridListBinding.topList.getAdapter()).setItemSelected((TwoPanelBinding) vh.binding, false);
                            // Unlike the other three lists, topList also asks its adapter to
                            // rebind each cleared row by adapter position.
                            int position = gridListBinding.topList.getChildAdapterPosition(child);
                            ((ChannelListAdapter) (gridListBinding.topList.getAdapter())).notifyItemChanged(position);
                        }
                    }
                }

            }
        }

    }

    /**
     * Copies the host activity and parent player fragment from whichever list fragment was given.
     * A null from either getter stays null through the cast.
     */
    private void resolveHost() {
        if (channelFragment != null) {
            activity = (PlayerActivity) channelFragment.getActivity();
            playerFragment = (PlayerBaseFragment) channelFragment.getParentFragment();

        }
        if (gridFragment != null) {
            activity = (PlayerActivity) gridFragment.getActivity();
            playerFragment = (PlayerBaseFragment) gridFragment.getParentFragment();
        }
    }


    /**
     * Grid counterpart of the first constructor. channelFragment stays null, so resolveHost reads
     * from gridFragment, and onGridListReady receives the activity's channel list.
     */
    public ChannelListPresenter(RadioFragment gridFragment, NavigationGridBinding binding) {
        this.gridFragment = gridFragment;
        this.gridListBinding = binding;
        resolveHost();
        if (activity != null) {
            onGridListReady(activity.getChannelList(), binding);
        }
    }

    /**
     * In all four lists, marks as selected the attached row whose adapter position equals pos and
     * clears every other attached row. Example: with pos 2 and rows 0 to 5 attached, only the row
     * at position 2 ends up selected in each list. A row without an adapter position reports -1,
     * so it is cleared for any pos of 0 or more.
     */
    protected void highlightPosition(int pos) {

        if (tvListBinding != null) {
            for (int i = 0; i < tvListBinding.channelList.getChildCount(); i++) {
                View child = tvListBinding.channelList.getChildAt(i);
                if (child != null) {
                    int position = tvListBinding.channelList.getChildAdapterPosition(child);
                    SelectableListAdapter.BindingViewHolder vh = (SelectableListAdapter.BindingViewHolder) tvListBinding.channelList.getChildViewHolder(child);
                    if (vh != null) {
                        if (tvListBinding.channelList.getAdapter() instanceof LiveTvChannelAdapter) {
                            ((LiveTvChannelAdapter) tvListBinding.channelList.getAdapter()).setItemSelected((LiveChannelBaseBinding) vh.binding, position == pos);
                        }

                    }
                }

            }


        }

        if (gridListBinding != null) {
            for (int i = 0; i < gridListBinding.menuRecyclerView.getChildCount(); i++) {
                View child = gridListBinding.menuRecyclerView.getChildAt(i);
                if (child != null) {
                    int position = gridListBinding.menuRecyclerView.getChildAdapterPosition(child);
                    SelectableListAdapter.BindingViewHolder vh = (SelectableListAdapter.BindingViewHolder) gridListBinding.menuRecyclerView.getChildViewHolder(child);
                    if (vh != null) {
                        if (gridListBinding.menuRecyclerView.getAdapter() instanceof LiveTvChannelGridAdapter) {
                            ((LiveTvChannelGridAdapter) gridListBinding.menuRecyclerView.getAdapter()).setItemSelected((LiveChannelItemBaseBinding) vh.binding, position == pos);
                        }
                    }
                }

            }

        }
        if (tvListBinding != null) {
            for (int i = 0; i < tvListBinding.gridList.getChildCount(); i++) {
                View child = tvListBinding.gridList.getChildAt(i);
                if (child != null) {
                    int position = tvListBinding.gridList.getChildAdapterPosition(child);
                    SelectableListAdapter.BindingViewHolder vh = (SelectableListAdapter.BindingViewHolder) tvListBinding.gridList.getChildViewHolder(child);
                    if (vh != null) {
                        if (tvListBinding.gridList.getAdapter() instanceof ChannelAdapter) {
                            ((ChannelAdapter) tvListBinding.gridList.getAdapter()).setSelectedState((ProgressItemBinding) vh.binding, position == pos);
                        }
                    }
                }

            }
        }

        if (gridListBinding != null) {
            for (int i = 0; i < gridListBinding.topList.getChildCount(); i++) {
                View child = gridListBinding.topList.getChildAt(i);
                if (child != null) {
                    int position = gridListBinding.topList.getChildAdapterPosition(child);
                    SelectableListAdapter.BindingViewHolder vh = (SelectableListAdapter.BindingViewHolder) gridListBinding.topList.getChildViewHolder(child);
                    if (vh != null) {
                        if (gridListBinding.topList.getAdapter() instanceof ChannelListAdapter) {
                            ((ChannelListAdapter) gridListBinding.topList.getAdapter()).setItemSelected((TwoPanelBinding) vh.binding, position == pos);
                        }
                    }
                }

            }
        }
    }

    /**
     * Reports whether any attached channelList row has its itemLayout selected. The other three
     * lists are not checked, so an instance built with the grid binding returns false.
     */
    protected boolean hasSelectedChannel() {
        if (tvListBinding != null) {
            for (int i = 0; i < tvListBinding.channelList.getChildCount(); i++) {
                View child = tvListBinding.channelList.getChildAt(i);
                if (child != null) {
                    SelectableListAdapter.BindingViewHolder vh = (SelectableListAdapter.BindingViewHolder) tvListBinding.channelList.getChildViewHolder(child);
                    if (vh != null) {
                        if (tvListBinding.channelList.getAdapter() instanceof LiveTvChannelAdapter) {
                            if (((LiveChannelBaseBinding) vh.binding).itemLayout.isSelected())
                                return true;
                        }

                    }
                }
            }
        }
        return false;
    }

    /**
     * If refId names a channel in the activity's list, clears the selection in all lists without
     * highlighting anything. An unknown refId or a missing activity leaves the lists unchanged.
     */
    public void refreshSelection(String refId) {

        if (activity != null) {

            // The loop only tests whether refId is present; the matching index is not used.
            for (int i = 0; i < activity.getChannelList().size(); i++) {
                Channel c = activity.getChannelList().get(i);
                if (c.getReferenceID().equals(refId)) {
                    refreshAdapters();
                    return;
                }
            }
        }
    }

    /**
     * Highlights the first channel whose reference ID equals refId, using its index in the
     * activity's list as the adapter position. Example: for the list A, B, C and B's ID,
     * highlightPosition(1) runs. This lines up only if each adapter orders its items the same way
     * as the activity's list.
     */
    public void selectChannelById(String refId) {

        if (activity != null) {

            for (int i = 0; i < activity.getChannelList().size(); i++) {
                Channel c = activity.getChannelList().get(i);
                if (c.getReferenceID().equals(refId)) {
                    highlightPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Linear search that returns the first channel with an equal reference ID. It returns null
     * when the activity is missing or finishing, when the list is null or empty, or when nothing
     * matches.
     */
    public Channel findChannel(String refId) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (activity.getChannelList() != null && !activity.getChannelList().isEmpty()) {
                    for (Channel c : activity.getChannelList()) {
                        if (c.getReferenceID().equals(refId)) {
                            return c;
                        }
                    }

                }
            }

        }
        return null;
    }

    /**
     * Resolves the channel first, then asks ChannelManager for the current emission from that
     * channel's EPG list. It returns null when no channel has this ID.
     */
    public Emission findEmission(String refId) {

        Channel c = findChannel(refId);
        if (c != null) {
            return ChannelManager.getInstance().getCurrentEmission(c.getEpgList());
        }
        return null;
    }


    /**
     * Selects a channelList row exactly when its channel equals the channel found by the player
     * item's key. With no player fragment or no player item the row is cleared. A key matching no
     * channel makes findChannel return null, and by the equals contract the row is then cleared
     * too.
     */
    public void updateTvChannelItem(LiveChannelBaseBinding holder, Channel channel) {
        if (tvListBinding != null) {
            if (tvListBinding.channelList.getAdapter() instanceof LiveTvChannelAdapter) {
                if (playerFragment != null && playerFragment.getPlayerItem() != null) {
                    ((LiveTvChannelAdapter) tvListBinding.channelList.getAdapter()).setItemSelected(holder,
                            channel.equals(findChannel(playerFragment.getPlayerItem().getKey())));
                } else {
                    ((LiveTvChannelAdapter) tvListBinding.channelList.getAdapter()).setItemSelected(holder,
                            false);
                }
            }
        }
    }

    /**
     * Applies the same rule as updateTvChannelItem to a gridList row, through
     * ChannelAdapter.setSelectedState.
     */
    public void updateRadioChannelItem(ProgressItemBinding holder, Channel channel) {
        if (tvListBinding != null) {
            if (tvListBinding.gridList.getAdapter() instanceof ChannelAdapter) {
                if (playerFragment != null && playerFragment.getPlayerItem() != null) {
                    ((ChannelAdapter) tvListBinding.gridList.getAdapter()).setSelectedState(holder, channel.equals(findChannel(playerFragment.getPlayerItem().getKey())));
                } else {
                    ((ChannelAdapter) tvListBinding.gridList.getAdapter()).setSelectedState(holder, false);
                }
            }
        }
    }

    /**
     * Like updateTvChannelItem for a menuRecyclerView row, but first requires the playback
     * controller to have a current item; with no activity or no current item the row is cleared.
     * When a current item exists but the player fragment has no player item, the row keeps
     * whatever state it had.
     */
    public void updateVideoChannelItem(LiveChannelItemBaseBinding holder, Channel channel) {
        if (gridListBinding != null) {
            if (gridListBinding.menuRecyclerView.getAdapter() instanceof LiveTvChannelGridAdapter) {
                if (activity != null && activity.getPlaybackController().getCurrentItem() != null) {
                    if (playerFragment != null && playerFragment.getPlayerItem() != null) {
                        ((LiveTvChannelGridAdapter) gridListBinding.menuRecyclerView.getAdapter()).setItemSelected(holder, channel.equals(findChannel(playerFragment.getPlayerItem().getKey())));
                    }

                } else {
                    ((LiveTvChannelGridAdapter) gridListBinding.menuRecyclerView.getAdapter()).setItemSelected(holder, false);
                }

            }
        }
    }

    /**
     * Applies the same rule as updateVideoChannelItem to a topList row, through
     * ChannelListAdapter.
     */
    public void updateSettingsItem(TwoPanelBinding holder, Channel channel) {
        if (gridListBinding != null) {
            if (gridListBinding.topList.getAdapter() instanceof ChannelListAdapter) {
                if (activity != null && activity.getPlaybackController().getCurrentItem() != null) {

                    if (playerFragment != null && playerFragment.getPlayerItem() != null) {
                        ((ChannelListAdapter) gridListBinding.topList.getAdapter()).setItemSelected(holder, channel.equals(findChannel(playerFragment.getPlayerItem().getKey())));
                    }

                } else {
                    ((ChannelListAdapter) gridListBinding.topList.getAdapter()).setItemSelected(holder, false);
                }

            }
        }
    }

    /**
     * Returns the position of channel in the activity's list using equals. It returns -1 when the
     * channel is absent, when the activity is missing or finishing, or when the list is null or
     * empty.
     */
    public int indexOfChannel(Channel channel) {
        if (activity != null) {
            if (!activity.isFinishing()) {
                if (activity.getChannelList() != null && !activity.getChannelList().isEmpty()) {
                    return activity.getChannelList().indexOf(channel);
                }

            }

        }
        return -1;
    }


    // Hook for subclasses, called once the host activity's channel list is available.
    protected void onTvListReady(ArrayList<Channel> allChannels, LiveTvBinding binding) {

    }

    /**
     * Grid counterpart of onTvListReady. It is called from the RadioFragment constructor only when
     * an activity was resolved, and by default it does nothing.
     */
    protected void onGridListReady(ArrayList<Channel> allChannels, NavigationGridBinding binding) {
    }

}
