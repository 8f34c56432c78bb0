/*
 * The video store version of the shared side menu shows each tab's title in a row and marks the
 * row selected when the adapter reports that position as selected. A static reference lets callers
 * replace the rows of the most recently created menu.
 */
package hr.cs.aviion.tv.videostore;

import android.os.Bundle;

import app.databinding.SingleTextBinding;

import hr.cs.aviion.core.common.SelectableListAdapter;

import hr.cs.aviion.ui.common.VideoStoreTab;

import java.util.ArrayList;

/**
 * newInstance makes a new fragment for each store screen; the static field keeps the latest, which
 * updateItems refreshes.
 */
public class SideMenuFragment extends hr.cs.aviion.livetv.SideMenuFragment<VideoStoreTab> {

    /**
     * Shared by all callers and reassigned by every newInstance call, so it refers only to the
     * newest fragment.
     */
    private static SideMenuFragment instance;

    public static SideMenuFragment newInstance(ArrayList<VideoStoreTab> items) {
        instance = new SideMenuFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("side_menu_items", items);

        instance.setArguments(args);
        return instance;
    }

    /**
     * The list is changed in place: it is cleared before the new items are added, then every row
     * is redrawn and the menu scrolls back to the first row.
     */
    public static void updateItems(ArrayList<VideoStoreTab> menuItems) {
        if (instance == null) {
            instance = newInstance(menuItems);
        }

        instance.adapter.getItems().clear();
        instance.adapter.getItems().addAll(menuItems);
        instance.adapter.notifyDataSetChanged();
        instance.adapter.scrollToTop();
    }

    @Override
    protected SelectableListAdapter.BindingViewHolder<SingleTextBinding> createItemViewHolder(SingleTextBinding binding) {
        return new SelectableListAdapter.BindingViewHolder<>(binding);
    }

    @Override
    protected void bindItem(SelectableListAdapter.BindingViewHolder<SingleTextBinding> holder, VideoStoreTab item, int position) {
        holder.binding.text.setText(item.getTitle());
        // Selection is read again on each bind, so notifyDataSetChanged also refreshes which row
        // looks selected.
        holder.binding.text.setSelected(adapter.isSelectedAt(position));
    }

}
