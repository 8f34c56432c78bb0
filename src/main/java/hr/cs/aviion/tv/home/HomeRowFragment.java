/*
 * A side menu of home items where each entry is a FocusableTile bound to one HomeItem. The hosting
 * activity must be a TvHomeActivity, or the cast in createItemViewHolder fails. setItems only
 * swaps the list reference, and refreshTiles re-binds the tiles.
 */
package hr.cs.aviion.tv.home;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.model.HomeItem;
import hr.cs.aviion.livetv.SideMenuFragment;
import hr.cs.aviion.tv.home.tiles.FocusableTile;

import java.util.ArrayList;

import app.databinding.SingleTextBinding;

public class HomeRowFragment extends SideMenuFragment<HomeItem> {

    @Override
    protected SelectableListAdapter.BindingViewHolder<SingleTextBinding> createItemViewHolder(SingleTextBinding binding) {
        return new FocusableTile((TvHomeActivity) getActivity(), binding);
    }

    @Override
    protected void bindItem(SelectableListAdapter.BindingViewHolder<SingleTextBinding> holder,
                            HomeItem data, int position) {
        ((FocusableTile) holder).bind(data);
    }

    public void refreshTiles() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, not a copy, and does not notify the adapter. Call
     * refreshTiles afterwards to show the change.
     */
    public void setItems(ArrayList<HomeItem> items) {
        this.items = items;
    }
}
