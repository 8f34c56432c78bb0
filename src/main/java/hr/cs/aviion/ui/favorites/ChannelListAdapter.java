/*
 * Shows a list of channel IDs as rows with the channel name from ChannelManager, a zero-padded
 * 1-based number, an optional drag handle and an optional checkbox. Selection state is kept by
 * SelectableListAdapter in multiple-selection mode, and both the checkbox and the selected title
 * follow it. The details fragment turns the drag and checkbox flags on and off, and each change
 * rebinds every row. setItems keeps the caller's list reference, so moveItem swaps and the
 * appended channels change that same list.
 */
package hr.cs.aviion.ui.favorites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.helper.ChannelManager;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.databinding.FavoritesChannelBaseBinding;

public class ChannelListAdapter extends SelectableListAdapter<String, FavoritesChannelBaseBinding> {

    /**
     * Set by the fragment while reordering; the handle is still hidden outside touch mode.
     */
    private boolean dragEnabled;
    /**
     * Set by the fragment while editing so that membership can be ticked.
     */
    private boolean checkboxesVisible;

    public ChannelListAdapter(ArrayList<String> items) {
        super(items);
        setSelectionType(SelectionType.MULTIPLE);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<FavoritesChannelBaseBinding> holder, int position) {
        // An ID with no matching channel gets a null result, and the title is then left empty
        // instead of failing.
        Channel channel = ChannelManager.getInstance().getChannelById(items.get(position));

        holder.binding.titleText.setSelected(isSelectedAt(position));
        holder.binding.titleText.setText(channel != null ? channel.getName() : "");
        // The number shows the row's current position, not a stored one: position 0 gives "001"
        // and position 41 gives "042".
        holder.binding.subtitleText.setText(String.format(Locale.getDefault(), "%03d", position + 1));

        // The drag handle is only shown while reordering in touch mode
        if (dragEnabled && holder.binding.iconImage.isInTouchMode()) {
            holder.binding.iconImage.setVisibility(View.VISIBLE);
        } else {
            holder.binding.iconImage.setVisibility(View.GONE);
        }
        holder.binding.checkBox.setVisibility(checkboxesVisible ? View.VISIBLE : View.GONE);
        holder.binding.checkBox.setChecked(isSelectedAt(position));
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        notifyDataSetChanged();
    }

    /**
     * The two entries are swapped in the backing list. The two extra notifyItemChanged calls
     * rebind both rows so that their numbers match the new positions: after swapping 2 and 3, the
     * rows would otherwise still read "003" and "004" in the old places.
     */
    public void moveItem(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);

        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);

    }

    @Override
    public void refreshItemAt(int position) {
        // Only a row on screen is updated in place. Off-screen rows pick up the selection the next
        // time they are bound.
        BindingViewHolder<FavoritesChannelBaseBinding> holder = (BindingViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.binding.checkBox.setChecked(isSelectedAt(position));
            holder.binding.titleText.setSelected(isSelectedAt(position));
        }
    }

    @Override
    public BindingViewHolder<FavoritesChannelBaseBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
        FavoritesChannelBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.favorites_channel_item, parent, false);
        BindingViewHolder<FavoritesChannelBaseBinding> holder = new BindingViewHolder<>(binding);
        // The pressed-state background and the handle tint are set once per holder, not on every
        // bind.
        binding.getRoot().setBackground(ThemeDrawables.createPressedSelector());
        binding.iconImage.setColorFilter(ThemeDrawables.getColor2("text_tertiary"));
        return holder;
    }

    public void setCheckboxesVisible(boolean visible) {
        checkboxesVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public void setItems(ArrayList<String> items) {
        // The list is used as given, not copied. Later changes the caller makes to it, such as the
        // edit copy's channel IDs, go straight into what is shown.
        this.items = items;
        notifyDataSetChanged();
    }
}
