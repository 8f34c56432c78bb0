/*
 * Shows one favourite list from ChannelManager by index, or a new unsaved list when the index is
 * -1. The user can activate, edit (membership and name), reorder or delete it. Edit and reorder
 * reuse the same RecyclerView and adapter: each switches the adapter's mode and installs its own
 * ItemClickHelper listeners, and exitEditMode removes them again. Save writes the adapter state
 * into list and sends it with saveFavouriteList. The three callback classes apply server replies
 * to ChannelManager and to the owning TvFavoritesActivity. list and adapter are built in onCreate,
 * so onCreate must run before onCreateView.
 */
package hr.cs.aviion.tv.favorites;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.async.listener.CloudServiceException;
import hr.cs.aviion.core.async.listener.ServiceListener;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.theme.dialog.ThemedAlertBuilder;

import java.util.ArrayList;
import java.util.Iterator;

import app.databinding.FavoritesMainFragmentBinding;

public class FavoriteListFragment extends Fragment
{
    private TvFavoritesActivity activity;
    private ChannelFavouriteList list;
    /**
     * -1 stands for a new list that has not been saved yet. Values of 0 or more index
     * ChannelManager's favourite lists.
     */
    private int listIndex = -1;
    private FavoriteChannelAdapter adapter;
    private FavoritesMainFragmentBinding binding;

    /**
     * Asks the server to make this list the active one. Progress stays visible until
     * SaveListCallback hides it.
     */
    private void uploadList()
    {
        activity.showProgress();
        activity.getApi().activateFavouriteList(list.getReferenceID()).enqueue(new SaveListCallback(list));
    }

    /**
     * For an existing list, the adapter is reloaded from list's own ids. Unsaved selections are
     * dropped on cancel, while changes already written into list by onConfirmClicked show up. A
     * new list has no view to return to, so the activity picks another list instead.
     */
    private void exitEditMode()
    {
        if (listIndex != -1)
        {
            activity.resetSubtitle();
            showViewModeButtons();
            adapter.deselectAll();
            adapter.setMode(FavoriteChannelAdapter.Mode.LIST);
            adapter.setItems(getListChannels());
            binding.searchField.setFocusable(false);
            binding.channelList.setBlockedDirection(1);
            ItemClickHelper clickHelper = ItemClickHelper.of(binding.channelList);
            // The casts choose the listener overload, and passing null removes the edit and
            // reorder handlers.
            clickHelper.setOnItemFocusListener((ItemClickHelper.OnItemFocusListener)null);
            clickHelper.setOnItemClickListener((ItemClickHelper.OnItemClickListener)null);
            clickHelper.setOnItemKeyListener((ItemClickHelper.OnItemKeyListener)null);
        }
        else activity.selectFallbackList();
    }

    /**
     * Handles the server's reply to a delete. A false result is treated like an error.
     */
    private class DeleteListCallback implements ServiceListener<Boolean>
    {
        private final ChannelFavouriteList list;

        DeleteListCallback(final ChannelFavouriteList list)
        {
            this.list = list;
        }

        @Override public void onError(final CloudServiceException e)
        {
            activity.hideProgress();
            activity.showErrorToast();
        }

        @Override public void onSuccess(final Boolean aBoolean)
        {
            if (aBoolean)
            {
                // The side menu is refreshed while the list still stands at the current index, then
                // the list is removed from ChannelManager and the first list is selected.
                activity.refreshCurrentItem();
                ChannelManager.getInstance().removeFavouriteList(list);
                activity.hideProgress();
                activity.selectFirstList();
            }
            else
            {
                // The error path runs with a null exception. The side menu's selection is then put
                // back on the current index.
                onError(null);
                activity.updateCurrentItem();
            }
        }
    }

    /**
     * The name is quoted and padded before it replaces {0}. For example, a list named Sports
     * becomes ` "Sports" `. The delete request is sent only from the Yes button.
     */
    private void confirmDeleteList()
    {
        final ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
        builder.setTitle(TranslationRegistry.translate("common.warning"));
        builder.setMessage(TranslationRegistry.translate("favorites.delete_warning").replace("{0}", " \""
                + list.getName() + "\" "));
        builder.setNegativeButton(TranslationRegistry.translate("common.button.no"), null);
        builder.setPositiveButton(TranslationRegistry.translate("common.button.yes"), (di,i) -> {
           activity.showProgress();
           activity.getApi().deleteFavouriteList(list.getReferenceID()).enqueue(new DeleteListCallback(list));
        });
        builder.show();
    }

    /**
     * Lists every channel known to ChannelManager and pre-selects the ones already in list, so the
     * checkboxes show current membership. The name field becomes editable.
     */
    private void enterEditMode()
    {
        activity.setSubtitle(TranslationRegistry.translate("favorites.edit_list"));
        binding.searchField.setEnabled(true);
        binding.searchField.setFocusable(true);
        showEditModeButtons();
        final ArrayList<Channel> dataStoreChannels = ChannelManager.getInstance().getChannels();
        ChannelManager.getInstance().getAllChannelIds();
        // The mode is set first, so deselectAll and the pre-selection below run under the MULTIPLE
        // selection type.
        adapter.setMode(FavoriteChannelAdapter.Mode.EDIT);
        adapter.deselectAll();
        adapter.setItems(dataStoreChannels);
        ItemClickHelper.of(binding.channelList).setOnItemClickListener((parent, position, view) -> {
            final FavoriteChannelAdapter adapter = (FavoriteChannelAdapter)parent.getAdapter();
            if (adapter != null) adapter.selectItem(position);
        });
        for (int i = 0; i < dataStoreChannels.size(); i++)
        {
            String id = dataStoreChannels.get(i).getReferenceID();
            // This is a linear search of list's ids for each channel.
            if (list.getChannelReferenceID().contains(id))
            {
                adapter.selectItem(i);
            }
        }
        binding.searchField.requestFocus();
        binding.channelList.setBlockedDirection(3);
    }

    /**
     * Ids are resolved in list order. Ids that ChannelManager does not know are skipped, so fewer
     * rows can appear than the count shown in the side menu.
     */
    private ArrayList<Channel> getListChannels()
    {
        final ArrayList<Channel> listChannels = new ArrayList<>();
        for (String id : list.getChannelReferenceID())
        {
            final Channel dataChannel = ChannelManager.getInstance().getChannelById(id);
            if (dataChannel != null) listChannels.add(dataChannel);
        }
        return listChannels;
    }

    /**
     * Handles the reply to an activation. Only a true result records list as the active list in
     * ChannelManager.
     */
    private class SaveListCallback implements ServiceListener<Boolean>
    {
        private final ChannelFavouriteList list;

        SaveListCallback(final ChannelFavouriteList list)
        {
            this.list = list;
        }

        @Override public void onError(final CloudServiceException e)
        {
            activity.hideProgress();
            activity.showErrorToast();
        }

        @Override public void onSuccess(final Boolean aBoolean)
        {
            if (aBoolean)
            {
                ChannelManager.getInstance().setActiveFavouriteList(list);
                showViewModeButtons();
                activity.hideProgress();
            }
            else onError(null);
        }
    }

    /**
     * Index -1 makes onCreate build a fresh, unsaved list.
     */
    public static FavoriteListFragment createNewListFragment()
    {
        return newInstance(-1);
    }

    private void bindClickListeners()
    {
        binding.activateButton.setOnClickListener(v -> uploadList());
        binding.editButton.setOnClickListener(v -> enterEditMode());
        binding.reorderButton.setOnClickListener(v -> enterReorderMode());
        binding.deleteButton.setOnClickListener(v -> confirmDeleteList());
        binding.saveButton.setOnClickListener(v -> onConfirmClicked());
        binding.cancelButton.setOnClickListener(v -> exitEditMode());
    }

    /**
     * A list gets its reference ID only after a successful save, so a new list cannot be edited,
     * reordered or deleted before then.
     */
    private boolean hasReferenceId()
    {
        return org.apache.commons.lang3.StringUtils.isNotBlank(list.getReferenceID());
    }

    /**
     * REORDER starts with no row picked. A click picks a row up, D-pad or channel keys move it,
     * and another click puts it down.
     */
    private void enterReorderMode()
    {
        activity.setSubtitle(TranslationRegistry.translate("favorites.reorder_list"));
        showEditModeButtons();
        adapter.setMode(FavoriteChannelAdapter.Mode.REORDER);
        adapter.deselectAll();

        ItemClickHelper itemClickHelper = ItemClickHelper.of(binding.channelList);
        itemClickHelper.setOnItemClickListener((parent, position, view) -> {
            FavoriteChannelAdapter adapter = (FavoriteChannelAdapter)parent.getAdapter();
            if (adapter == null) return;
            adapter.selectItem(position);
            // The list's blocked direction is set to one value while a row is selected and to
            // another when none is.
            if (adapter.getSelectedCount() != 0) binding.channelList.setBlockedDirection(15);
            else binding.channelList.setBlockedDirection(5);
        });
        // Moves the picked channel one place up or down while reordering
        itemClickHelper.setOnItemKeyListener((parent, position, view, event) -> {
            FavoriteChannelAdapter adapter = (FavoriteChannelAdapter)parent.getAdapter();
            // Keys are ignored unless a row is picked up. Only ACTION_DOWN is handled, so one key
            // press moves the row one step.
            if (adapter == null || !adapter.hasMovedItems()) return;
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;
            int newPosition = position;
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    newPosition = position - 1;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    newPosition = position + 1;
                    break;
            }
            // Keys other than up and down leave newPosition unchanged. Moves past either end are
            // dropped: UP at position 0 gives -1, and nothing moves.
            if (newPosition != position)
            {
                if (newPosition >= 0 && newPosition < adapter.getItemCount())
                    adapter.moveItem(position, newPosition);
            }
        });
        itemClickHelper.setOnItemFocusListener((parent, position, view, hasFocus) -> {
            FavoriteChannelAdapter adapter = (FavoriteChannelAdapter)parent.getAdapter();
            // When the picked row loses focus, focus is pulled back onto it, so it stays on the
            // row being moved.
            if (adapter == null || hasFocus || position != adapter.getSingleSelectedPosition()) return;
            RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(position);
            if (holder != null)
                holder.itemView.requestFocus();
        });
    }

    /**
     * EDIT can fail validation, REORDER always succeeds, and LIST saves nothing. After a success,
     * exitEditMode runs straight away without waiting for the reply, so a new list (listIndex -1)
     * hands over to the activity's fallback selection.
     */
    private void onConfirmClicked()
    {
        boolean editSuccess = false;
        switch (adapter.getMode())
        {
            case EDIT:
                editSuccess = applyEditChanges();
                break;
            case REORDER:
                applyReorderChanges();
                editSuccess = true;
                break;
        }
        if (editSuccess)
        {
            activity.showProgress();
            // listIndex is passed along so that an update reply can be written to the right entry
            // in ChannelManager.
            activity.getApi().saveFavouriteList(list).enqueue(new SaveNewListCallback(listIndex, list));
            binding.channelList.scrollToPosition(0);
            binding.channelList.smoothScrollToPosition(0);
            exitEditMode();
        }
    }

    /**
     * Membership is written into list before the name is checked, so list keeps the new ids even
     * when false is returned. Ids that are kept stay in their order, and newly selected ids go to
     * the end. For example, [a,b,c] with c and d selected becomes [c,d].
     */
    private boolean applyEditChanges()
    {
        final ArrayList<String> selectedChannels = extractReferenceIds(adapter.getSelectedItems());
        for (final Iterator<String> iter = list.getChannelReferenceID().listIterator(); iter.hasNext();)
        {
            final String id = iter.next();
            if (!selectedChannels.contains(id)) iter.remove();
        }
        for (final String id : selectedChannels)
        {
            if (!list.getChannelReferenceID().contains(id)) list.getChannelReferenceID().add(id);
        }
        final String newName = binding.searchField.getText().toString();
        // For an unchanged name the adapter is reset here. A changed name must be unique, and a
        // blank name is refused.
        if (newName.equals(list.getName()))
        {
            adapter.setItems(getListChannels());
            adapter.deselectAll();
            adapter.setMode(FavoriteChannelAdapter.Mode.LIST);
            return true;
        }
        else if (!newName.trim().isEmpty())
        {
            // The name must differ from every other list's name. List's own reference ID is
            // passed, presumably so it does not count against itself.
            if (ChannelManager.getInstance().isFavouriteNameUnique(newName, list.getReferenceID()))
            {
                list.setName(newName);
                return true;
            }
            final ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
            builder.setMessage(TranslationRegistry.translate("favorites.error.list_exists"));
            builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), (di,i) -> di.dismiss());
            builder.show();
            return false;
        }
        final ThemedAlertBuilder builder = new ThemedAlertBuilder(activity);
        builder.setMessage(TranslationRegistry.translate("favorites.error.no_title"));
        builder.setPositiveButton(TranslationRegistry.translate("common.button.ok"), (di, i) -> di.dismiss());
        builder.setCancelable(false);
        builder.show();
        return false;
    }

    /**
     * Handles the reply to a save. The reply is the list's reference ID, and an empty one counts
     * as an error.
     */
    private class SaveNewListCallback implements ServiceListener<String>
    {
        int listIndex;
        private final ChannelFavouriteList list;

        SaveNewListCallback(int listIndex, final ChannelFavouriteList list)
        {
            this.listIndex = listIndex;
            this.list = list;
        }

        @Override public void onError(final CloudServiceException e)
        {
            activity.showErrorToast();
            activity.hideProgress();
        }

        @Override public void onSuccess(final String  s)
        {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(s))
            {
                // A null reference ID marks a list that was never saved. It gets the returned ID,
                // is appended to ChannelManager's lists, and the side menu inserts it as the last
                // row. Otherwise, the name and ids are copied into the entry at listIndex.
                if (list.getReferenceID() == null)
                {
                    list.setReferenceID(s);
                    ChannelManager.getInstance().getFavouriteLists().add(list);
                    activity.showAddedList();
                }
                else
                {
                    ChannelManager.getInstance().getFavouriteLists().get(listIndex).setName(list.getName());
                    ChannelManager.getInstance().getFavouriteLists().get(listIndex).setChannelReferenceID(list.getChannelReferenceID());
                    activity.updateCurrentItem();
                }
                activity.hideProgress();
            }
            else onError(null);
        }
    }

    /**
     * A null list gives an empty id list rather than null.
     */
    private ArrayList<String> extractReferenceIds(final ArrayList<Channel> channels)
    {
        final ArrayList<String> channelIds = new ArrayList<>();
        if (channels != null)
        {
            for (final Channel channel : channels)
            {
                channelIds.add(channel.getReferenceID());
            }
        }
        return channelIds;
    }

    /**
     * The adapter's current order, after any moves, becomes the list's channel order.
     */
    private void applyReorderChanges()
    {
        list.setChannelReferenceID(extractReferenceIds(adapter.getItems()));
    }

    private void showViewModeButtons()
    {
        binding.searchField.setEnabled(false);
        binding.saveButton.setVisibility(View.GONE);
        binding.cancelButton.setVisibility(View.GONE);
        binding.activateButton.setVisibility(View.VISIBLE);
        binding.editButton.setVisibility(View.VISIBLE);
        binding.reorderButton.setVisibility(View.VISIBLE);
        binding.deleteButton.setVisibility(View.VISIBLE);
        // Activate is enabled only for a list that is not already active. Edit, reorder and delete
        // need a saved list.
        setButtonEnabled(binding.activateButton, !list.getActive());
        setButtonEnabled(binding.editButton, hasReferenceId());
        setButtonEnabled(binding.reorderButton, hasReferenceId());
        setButtonEnabled(binding.deleteButton, hasReferenceId());
    }

    /**
     * A disabled button also loses focus and click, so D-pad navigation skips it.
     */
    private void setButtonEnabled(final Button button, final boolean enabled)
    {
        button.setEnabled(enabled);
        button.setFocusableInTouchMode(enabled);
        button.setFocusable(enabled);
        button.setClickable(enabled);
    }

    private void showEditModeButtons()
    {
        binding.activateButton.setVisibility(View.GONE);
        binding.editButton.setVisibility(View.GONE);
        binding.reorderButton.setVisibility(View.GONE);
        binding.deleteButton.setVisibility(View.GONE);
        binding.saveButton.setVisibility(View.VISIBLE);
        binding.cancelButton.setVisibility(View.VISIBLE);
        binding.channelList.requestFocus();
    }

    /**
     * In EDIT or REORDER, back only leaves that mode, and false tells the activity to stay on this
     * screen.
     */
    public boolean canNavigateBack()
    {
        switch (adapter.getMode())
        {
            case EDIT:
            case REORDER:
                exitEditMode();
                return false;
            default:
            case LIST:
                return true;
        }
    }

    public static FavoriteListFragment newInstance(final int index)
    {
        final FavoriteListFragment fragment = new FavoriteListFragment();
        final Bundle args = new Bundle();
        args.putInt("listIndex", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Focuses the first laid-out row, which need not be position 0 after scrolling. An empty list
     * focuses the activate button instead.
     */
    public void focusFirstChannel()
    {
        View childAt = binding.channelList.getChildAt(0);
        if (childAt != null)
            childAt.requestFocus();
        else
            binding.activateButton.requestFocus();
    }

    @Override public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = (TvFavoritesActivity)getActivity();
        if (activity != null) activity.resetSubtitle();
        if (getArguments() != null)
        {
            listIndex = getArguments().getInt("listIndex");
        }
        // An index of 0 or more must be in range of ChannelManager's favourite lists.
        if (listIndex >= 0) list = ChannelManager.getInstance().getFavouriteLists().get(listIndex);
        else
        {
            // No reference ID is set here, and SaveNewListCallback treats a null one as a new
            // list.
            list = new ChannelFavouriteList();
            list.setName(ChannelManager.getInstance().generateNewListName());
            list.setDeleteEnabledByCustomer(true);
            list.setVisibleOnAllDevices(true);
        }
        adapter = new FavoriteChannelAdapter(getListChannels());
    }

    /**
     * The search field serves as the list name field and stays read-only outside edit mode.
     */
    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                       final Bundle savedInstanceState)
    {
        binding = FavoritesMainFragmentBinding.inflate(inflater, container, false);
        binding.searchField.setText(list.getName());
        binding.searchField.setEnabled(false);
        binding.searchField.setFocusable(false);
        binding.channelList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        binding.channelList.setAdapter(adapter);
        bindClickListeners();
        if (listIndex >= 0) showViewModeButtons();
        else
        {
            // A new list opens straight into edit mode, so the user picks channels and a name
            // before anything is saved.
            showEditModeButtons();
            enterEditMode();
        }
        return binding.getRoot();
    }
}
