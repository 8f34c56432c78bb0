/*
 * Shows one favourite list's channels and lets the user activate the list, edit its name and
 * channels, or reorder them. Edit and reorder run inside a support action mode. Its callback works
 * on editedList, a copy of list, and points the adapter at the copy's ID list, so changes go into
 * the copy only. Saving passes the original and the copy to the host, while cancelling points the
 * adapter back at the original. The mode, the copy with the typed name, and the adapter are stored
 * in instance state so that an open edit survives recreation. host is set in onAttach and cleared
 * in onDetach.
 */
package hr.cs.aviion.ui.favorites;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ActionMode;

import org.apache.commons.lang3.StringUtils;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.FavoritesChannelBaseBinding;
import app.databinding.SearchBinding2;

public class FavoritesDetailsFragment extends Fragment implements FavoritesActivity.ActiveStateListener {

    /**
     * Mode values passed through newInstance and kept in instance state. In the code below, 0
     * stands for VIEW_MODE.
     */
    static final int VIEW_MODE = 0;
    static final int EDIT_MODE = 1;
    static final int REORDER_MODE = 2;

    private static final String LIST_EXTRA = "favorites_list_extra";
    private static final String MODE_EXTRA = "mode_extra";
    private static final String LIST_NAME_EDIT_EXTRA = "list_edit_name";
    private static final String ADAPTER_EXTRA = "adapter_extra";

    /**
     * Package-private so that EditModeCallback can read it. It is non-null only while an action
     * mode holds a working copy.
     */
    ChannelFavouriteList editedList;
    private FavoritesActivity host;
    private ChannelFavouriteList list;
    private SearchBinding2 binding;
    private ChannelListAdapter adapter;
    private ActionMode actionMode;

    private int mode;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Undoes enterEditMode. The activate button comes back only when this list is not the active
     * one.
     */
    final void exitEditMode() {
        adapter.deselectAll();
        ItemClickHelper.of(binding.list).setOnItemClickListener((ItemClickHelper.OnItemClickListener) null);
        binding.label.setVisibility(View.VISIBLE);
        binding.input.setVisibility(View.GONE);
        binding.button.setVisibility(!list.getActive() ? View.VISIBLE : View.GONE);
        adapter.setCheckboxesVisible(false);
        mode = 0;
    }

    final void exitReorderMode() {
        itemTouchHelper.attachToRecyclerView(null);
        adapter.setDragEnabled(false);
        mode = 0;
    }

    final void enterReorderMode() {
        // In ItemTouchHelper, drag flags 3 mean UP | DOWN and swipe flags 0 mean no swiping, so
        // rows can only be dragged vertically.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(3, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Each drag step swaps the two rows in the adapter, which holds the copy's ID list
                // at this point.
                adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Swiping is disabled
            }
        });
        itemTouchHelper.attachToRecyclerView(binding.list);
        adapter.setDragEnabled(true);
        mode = REORDER_MODE;
    }

    private ChannelFavouriteList copyOfList() {
        ChannelFavouriteList list = new ChannelFavouriteList();

        list.setActive(this.list.getActive());
        // A new ArrayList is used so that edits to the copy's channel IDs leave the original's
        // list untouched.
        list.setChannelReferenceID(new ArrayList<>(this.list.getChannelReferenceID()));
        list.setName(this.list.getName());
        list.setDeleteEnabledByCustomer(this.list.getDeleteEnabledByCustomer());
        list.setReferenceID(this.list.getReferenceID());
        list.setVisibleOnAllDevices(this.list.getVisibleOnAllDevices());

        return list;
    }

    private void startEditMode() {
        actionMode = host.startSupportActionMode(new EditModeCallback(this));
        mode = EDIT_MODE;
    }

    private void startReorderMode() {
        // Unlike startEditMode, this does not set mode here; enterReorderMode sets it when the
        // callback creates the action mode.
        actionMode = host.startSupportActionMode(new ReorderModeCallback(this));
    }


    /**
     * While editing, the input shows the copy's name, which may differ from the original. The
     * label and subtitle always show the original's name.
     */
    private void refreshTitle() {
        String name = list.getName();

        if (editedList != null) {
            binding.input.setText(editedList.getName());
        } else {
            binding.input.setText(name);
        }

        binding.label.setText(name);
        host.setSubtitle(name);
    }

    final void enterEditMode(boolean editRestored) {
        // On a fresh edit all channels are listed, with the list's own channels selected
        if (!editRestored) {
            adapter.deselectAll();
            // Own channels are selected in the list's order, the order the save keeps.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // At this point the adapter holds the copy's IDs, so this selects each of the
                // list's own channels that still exists among all channels.
                if (ChannelManager.getInstance().getAllChannelIds().contains(adapter.getItems().get(i))) adapter.selectItem(i);
            }
            // Every channel not already present is appended at the end, into the copy's ID list
            // itself. For example, a list [a, c] with all channels [a, b, c, d] becomes [a, c, b,
            // d] with a and c selected.
            for (int i = 0; i < ChannelManager.getInstance().getAllChannelIds().size(); i++) {
                String item = ChannelManager.getInstance().getAllChannelIds().get(i);
                SelectableListAdapter<String, FavoritesChannelBaseBinding> selectable = adapter;

                if (!adapter.getItems().contains(item)) {
                    selectable.getItems().add(item);
                    selectable.notifyItemInserted(selectable.getItemCount() - 1);
                }
            }
        }

        // This runs for both fresh and restored edits, because views are rebuilt after recreation.
        adapter.setCheckboxesVisible(true);
        binding.input.setVisibility(View.VISIBLE);
        binding.label.setVisibility(View.GONE);
        binding.button.setVisibility(View.GONE);

        // A tap passes the row position to selectItem, which changes the selection that the save
        // later reads.
        ItemClickHelper.of(binding.list).setOnItemClickListener((recyclerView, position, view) -> {
            adapter.selectItem(position);
        });
    }

    @Override
    public void onDetach() {
        // host is cleared before the action mode is finished, so the callback's host check skips
        // reverting the adapter and the back navigation.
        super.onDetach();
        host = null;
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTitle();
        // Marks this list in the list pane so that both panes agree on which list is shown.
        host.selectList(list);
    }

    public static FavoritesDetailsFragment newInstance(ChannelFavouriteList list, int mode) {
        FavoritesDetailsFragment fragment = new FavoritesDetailsFragment();
        Bundle args = new Bundle();

        args.putParcelable(LIST_EXTRA, list);
        args.putInt(MODE_EXTRA, mode);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The match is exact and case-sensitive, and it skips this list itself. Renaming "Sport" to
     * "Sport" passes, but choosing "News" while another list is named "News" fails.
     */
    private boolean isNameUnique(String name) {
        for (ChannelFavouriteList list : ChannelManager.getInstance().getFavouriteLists()) {
            if (!list.equals(this.list) && list.getName().equals(name)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            list = getArguments().getParcelable(LIST_EXTRA);
        }
        if (savedInstanceState != null) {
            // In saved state, LIST_EXTRA holds the edit copy, not the original, which comes from
            // the arguments.
            editedList = savedInstanceState.getParcelable(LIST_EXTRA);
            if (editedList != null) {
                // The typed name is saved separately, because it is only written into the copy on
                // save.
                editedList.setName(savedInstanceState.getString(LIST_NAME_EDIT_EXTRA));
            }
            mode = savedInstanceState.getInt(MODE_EXTRA, 0);
            // A restored adapter is reused by onCreateView, which keeps its current items and
            // selection.
            adapter = (ChannelListAdapter) savedInstanceState.getSerializable(ADAPTER_EXTRA);
        } else {
            mode = getArguments().getInt(MODE_EXTRA, 0);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(LIST_EXTRA, editedList);

        if (editedList != null) {
            // The typed text is stored only while an edit copy exists.
            outState.putString(LIST_NAME_EDIT_EXTRA, binding.input.getText().toString());
        }
        outState.putSerializable(ADAPTER_EXTRA, adapter);
        outState.putInt(MODE_EXTRA, mode);
    }

    @Override
    public void updateActiveState(int position) {
        ChannelFavouriteList item = ChannelManager.getInstance().getFavouriteLists().get(position);

        if (list.equals(item)) {
            binding.button.setVisibility(View.GONE);
        } else {
            binding.button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.favorites_list_details_fragment, container, false);

        RecyclerView recyclerView = binding.list;
        recyclerView.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.VERTICAL, false));

        if (adapter == null) {
            // Outside an action mode, the adapter shows the original list's channel IDs.
            adapter = new ChannelListAdapter(list.getChannelReferenceID());
        }

        recyclerView.setAdapter(adapter);

        binding.button.setText(TranslationRegistry.translate("favorites.button.activate"));
        binding.button.setVisibility(list.getActive() ? View.GONE : View.VISIBLE);
        binding.button.setOnClickListener(view -> {
            // The index is looked up at click time. A list not in the manager gives -1 and nothing
            // happens.
            final int index = ChannelManager.getInstance().getFavouriteLists().indexOf(list);

            if (index >= 0) {
                host.activateList(index);
            }
        });
        binding.input.setOnEditorActionListener((view, actionId, event) -> {
            // Done closes the keyboard and consumes the action; other actions are left to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        // The action mode is restarted both for a mode passed to newInstance and for one restored
        // from saved state. EditModeCallback tells the two apart through editedList.
        if (mode == EDIT_MODE) {
            startEditMode();
        } else if (mode == REORDER_MODE) {
            startReorderMode();
        }
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_reorder) {
            startReorderMode();
        } else if (item.getItemId() == R.id.menu_edit) {
            startEditMode();
        }
        return false;
    }

    @Override
    public void onPositionRemoved(int position) {
        // If the list at that position is this one, the channels and title are reloaded from the
        // manager's instance.
        ChannelFavouriteList item = ChannelManager.getInstance().getFavouriteLists().get(position);

        if (list.equals(item)) {
            adapter.setItems(item.getChannelReferenceID());
            item.setName(item.getName());
            refreshTitle();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (FavoritesActivity) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_favorites_details, menu);
        host.tintMenuIcons(menu);

        // Edit and reorder are offered only for lists whose deletion is enabled for the customer.
        menu.findItem(R.id.menu_edit)
                .setVisible(list.getDeleteEnabledByCustomer())
                .setTitle(TranslationRegistry.translate("common.button.edit"));
        menu.findItem(R.id.menu_reorder)
                .setVisible(list.getDeleteEnabledByCustomer())
                .setTitle(TranslationRegistry.translate("favorites.button.reorder"));
    }

    @Override
    public void onPositionFocused(int position) {
    }

    @Override
    public void onIndexChanged(int position) {
        ChannelFavouriteList item = ChannelManager.getInstance().getFavouriteLists().get(position);
        host.selectList(item);

        // A fragment showing a new, unsaved list switches to the list at the given position, for
        // example the one just appended after its save.
        if (list.getReferenceID() == null) {
            list = item;
            refreshTitle();
        }
    }

    @Override
    public void onItemEvent(ChannelFavouriteList item, int position) {
        // When this list is deleted, the details switch to the first list.
        if (list.equals(item)) {
            host.showListDetails(0);
        }
    }

    // Works on a copy of the list while editing or reordering and saves it on confirmation
    abstract class ActionModeCallback implements ActionMode.Callback {

        /**
         * Menu IDs for the Save items that the subclasses add; each identifies which kind of save
         * was clicked.
         */
        static final int SAVE_ORDER_ITEM_ID = 123;
        static final int SAVE_EDIT_ITEM_ID = 321;

        /**
         * Separates a save from a cancel when the action mode ends, because both end in
         * onDestroyActionMode.
         */
        private boolean actionHandled = false;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // A copy restored from saved state is reused, so an unfinished edit is not lost.
            if (editedList == null) {
                editedList = copyOfList();
            }
            adapter.setItems(editedList.getChannelReferenceID());

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == SAVE_ORDER_ITEM_ID) {
                // A reorder saves the copy's IDs in the order that the drag swaps left them.
                host.saveList(list, editedList);
                actionHandled = true;
                actionMode.finish();
            } else if (item.getItemId() == SAVE_EDIT_ITEM_ID) {
                String name = binding.input.getText().toString();

                // If validation fails, a toast is shown and the action mode stays open so the user
                // can correct the name.
                if (StringUtils.isBlank(name)) {
                    host.showToast("favorites.error.no_title");
                } else if (!isNameUnique(name)) {
                    host.showToast("favorites.error.duplicate_title");
                } else if (editedList != null && editedList.getChannelReferenceID() != null) {
                    // The copy's IDs are replaced by the selected ones, which drops the unselected
                    // channels that enterEditMode appended.
                    editedList.getChannelReferenceID().clear();
                    editedList.getChannelReferenceID().addAll(adapter.getSelectedItems());
                    editedList.setName(name);

                    host.saveList(list, editedList);
                    actionHandled = true;
                    actionMode.finish();
                }
            }

            // The keyboard is hidden after any action item click, whether or not the save went
            // ahead.
            if (getView() != null && host != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // On cancel, the adapter goes back to the original's channels. A new list that was
            // never saved is abandoned by going back.
            if (!actionHandled && host != null) {
                adapter.setItems(list.getChannelReferenceID());
                if (list.getReferenceID() == null) {
                    host.handleBackPress();
                }
            }
            // These are reset so that the next action mode starts with a fresh copy and a fresh
            // save flag.
            actionMode = null;
            actionHandled = false;
            editedList = null;
        }
    }
}
