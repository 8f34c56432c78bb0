/*
 * Hosts the favourite lists screen: it builds a FavoritesListsAdapter over the channel manager's
 * favourite lists, or restores a serialized one, and routes click, long-click, swipe and
 * context-menu input to the owning FavoritesActivity. The activity is stored in onAttach and
 * cleared in onDetach, so callbacks that may run after detaching check it for null. As an
 * ActiveStateListener it turns the activity's change callbacks into adapter notifications. A long
 * press stores the row in selectedPosition, which onContextItemSelected later hands to the
 * activity, so menu actions apply to the last long-pressed row.
 */
package hr.cs.aviion.ui.favorites;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.FloatingButtonBaseBinding;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.helper.ItemClickHelper;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class FavoritesListsFragment extends Fragment implements FavoritesActivity.ActiveStateListener {
    private FavoritesActivity activity;
    private FavoritesListsAdapter adapter;

    /**
     * Set only by the long-click listener; it stays 0 until the first long press.
     */
    private int selectedPosition;

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the activity subtitle each time this screen returns to the front.
        activity.setSubtitle("");
    }

    @Override
    public void updateActiveState(int position) {
        // Rebinds every row so any row whose active flag changed redraws its icon and activated
        // state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPositionRemoved(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Stored under the "adapter" key that onCreateView checks when recreating the view.
        bundle.putSerializable("adapter", adapter);
    }

    @Override
    public void onPositionFocused(int position) {
        // A negative position clears the selection instead of selecting a row.
        if (position >= 0)
            adapter.selectItem(position);
        else
            adapter.deselectAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FloatingButtonBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.favorites_lists_fragment, container, false);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false
        ));

        // With a saved adapter the deserialized instance is used; otherwise a new one wraps
        // ChannelManager's favourite lists.
        if (savedInstanceState != null && savedInstanceState.containsKey("adapter"))
            adapter = (FavoritesListsAdapter) savedInstanceState.getSerializable("adapter");
        else
            adapter = new FavoritesListsAdapter(ChannelManager.getInstance().getFavouriteLists());

        // Receives the removed list from the adapter; activity can already be null if the fragment
        // detached in the meantime.
        adapter.setRemovalListener(new SelectableListAdapter.RemovalListener<ChannelFavouriteList>() {
            @Override
            public void onRemoved(ChannelFavouriteList item) {
                if (activity != null)
                    activity.deleteList(item);
            }
        });

        binding.recyclerView.setAdapter(adapter);
        final ItemClickHelper itemClickHelper = ItemClickHelper.of(binding.recyclerView);
        itemClickHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View view) {
                // Details open only for rows that are neither selected nor pending removal.
                if (!adapter.isSelectedAt(position) && !adapter.isPendingRemoval(position))
                    activity.showListDetails(position);
            }
        });
        itemClickHelper.setOnItemLongClickListener(new ItemClickHelper.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, int position, View v) {
                // Returns false so the long press is not reported as consumed; the position is
                // read back in onContextItemSelected.
                selectedPosition = position;
                return false;
            }
        });
        // No drag directions and only left swipes.
        ItemTouchHelper.SimpleCallback touchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // A swipe starts a delayed removal; the row then shows the adapter's badge, whose
                // click cancels it.
                adapter.removeDelayed(viewHolder.getAdapterPosition());
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                // The row at position 0 and rows already pending removal return no flags, so they
                // cannot be swiped; the first list always stays.
                if (position != 0 && !adapter.isPendingRemoval(position))
                    return super.getMovementFlags(recyclerView, viewHolder);
                else
                    return 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // With no drag flags set this is not asked to reorder rows.
                return false;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);

        binding.addButton.setColorNormal(ThemeDrawables.getColor2("highlight_primary"));
        binding.addButton.setColorPressed(ThemeDrawables.getColor2("highlight_secondary"));
        binding.addButton.setPlusColor(ThemeDrawables.getColor2("text_primary"));
        binding.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button sends the user to the home screen through the activity.
                activity.openHome();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the fragment is hosted by any activity other
        // than FavoritesActivity.
        this.activity = (FavoritesActivity) activity;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.favorites_lists_activate:
                activity.activateList(selectedPosition);
                break;
            case R.id.favorites_lists_edit:
                activity.editListAt(selectedPosition);
                break;
            case R.id.favorites_lists_delete:
                activity.confirmDeleteList(selectedPosition);
                break;
        }

        // Returns false even after handling an item, so the event is not marked consumed.
        return false;
    }

    @Override
    public void onIndexChanged(int selectedPosition) {
        // Announces only the last position, so the new list must already be appended at the end of
        // the adapter's items.
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
    }

    @Override
    public void onItemEvent(ChannelFavouriteList list, int position) {
        // Clears the selection first when the removed list was the selected one, then reports the
        // removal at its old position.
        if (adapter.isSelected(list))
            adapter.deselectAll();

        adapter.notifyItemRemoved(position);
    }
}
