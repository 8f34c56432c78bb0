/*
 * Backs a favourite-channel list with three display modes. LIST shows only names, EDIT adds
 * checkboxes for multiple selection, and REORDER shows a drag icon with single selection. setMode
 * keeps the base class's selection type in step with the mode and rebinds every row. In REORDER,
 * each selectItem flips hasMoved, which marks a row as picked up. FavoriteListFragment's key
 * listener checks that flag before calling moveItem, which reorders the backing list in place.
 * deselectAll clears the flag.
 */
package hr.cs.aviion.tv.favorites;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.model.Channel;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import app.databinding.FavoritesChannelBaseBinding;

public class FavoriteChannelAdapter extends SelectableListAdapter<Channel, FavoritesChannelBaseBinding>
{
    enum Mode
    {
        LIST, EDIT, REORDER
    }

    private Mode mode = Mode.LIST;
    /**
     * True while a row is picked up in REORDER mode. Because every selectItem in that mode flips
     * it, the first click picks a row up and the next click puts it down.
     */
    private boolean hasMoved = false;

    /**
     * The id is the position, so an item's id changes when it is moved.
     */
    @Override public long getItemId(final int i)
    {
        return i;
    }

    private void toggleMoved()
    {
        hasMoved = !hasMoved;
    }

    @Override public void onBindViewHolder(final BindingViewHolder<FavoritesChannelBaseBinding> holder, final int index)
    {
        final Channel channel = items.get(index);
        holder.binding.titleText.setSelected(isSelectedAt(index));
        holder.binding.titleText.setText(channel != null ? channel.getName() : "");
        // Row numbers are 1-based and zero-padded to three digits. For example, index 4 shows
        // "005".
        holder.binding.subtitleText.setText(String.format(Locale.getDefault(), "%03d", index + 1));
        if (mode == Mode.REORDER)
        {
            holder.binding.iconImage.setVisibility(View.VISIBLE);
            // Only the picked row gets the menu-reorder icon; every other row shows the plain
            // reorder icon.
            if (index == getSingleSelectedPosition())
            {
                holder.binding.iconImage.setImageResource(R.drawable.ic_action_menu_reorder);
            }
            else
            {
                holder.binding.iconImage.setImageResource(R.drawable.ic_action_reorder);
            }
        }
        else
        {
            holder.binding.iconImage.setVisibility(View.GONE);
        }
        holder.binding.checkBox.setVisibility(mode == Mode.EDIT ? View.VISIBLE : View.GONE);
        holder.binding.checkBox.setChecked(isSelectedAt(index));
        // A fresh listener that scales the row to 1.08 on focus is attached on every bind.
        holder.binding.getRoot().setOnFocusChangeListener(new FocusScaleListener(1.08f));
    }

    /**
     * Uses adjacent swaps so every item in between shifts by one. Example: moving 1 to 4 on
     * [A,B,C,D,E] gives [A,C,D,E,B]. Callers must keep both positions in range. The moved and
     * shifted rows are rebound, so their numbers follow the new order.
     */
    void moveItem(final int fromPosition, final int toPosition)
    {
        if (fromPosition < toPosition)
        {
            for (int i = fromPosition; i < toPosition; i++)
            {
                Collections.swap(items, i, i + 1);
            }
        }
        else
        {
            for (int i = fromPosition; i > toPosition; i--)
            {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        // Both end positions are included in the rebind. Moving 1 to 4 rebinds from 1 with a count
        // of 4, and moving 3 to 2 rebinds from 2 with a count of 2.
        notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(toPosition - fromPosition) + 1);
    }

    FavoriteChannelAdapter(final ArrayList<Channel> items)
    {
        super(items);
    }

    @Override public BindingViewHolder<FavoritesChannelBaseBinding> onCreateViewHolder(final ViewGroup parent,
                                                                                       final int viewType)
    {
        final FavoritesChannelBaseBinding binding =
                FavoritesChannelBaseBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        BindingViewHolder<FavoritesChannelBaseBinding> holder = new BindingViewHolder<>(binding);
        // The tint is applied once, when the holder is created, and not again on each bind.
        binding.iconImage.setColorFilter(ThemeDrawables.getThemeColor("text_tertiary"));
        return holder;
    }

    /**
     * This updates only a row whose holder is currently attached. Rows off screen pick up their
     * checkbox and title state the next time they are bound.
     */
    @Override public void refreshItemAt(int position)
    {
        BindingViewHolder<FavoritesChannelBaseBinding> holder =
                (BindingViewHolder<FavoritesChannelBaseBinding>) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null)
        {
            holder.binding.checkBox.setChecked(isSelectedAt(position));
            holder.binding.titleText.setSelected(isSelectedAt(position));
        }
    }

    /**
     * Clearing the selection also drops hasMoved, and every row is rebound so no checkbox or
     * picked icon is left showing.
     */
    @Override public void deselectAll()
    {
        super.deselectAll();
        hasMoved = false;
        notifyDataSetChanged();
    }

    /**
     * The given list object itself becomes the backing list, so later moveItem swaps reorder that
     * same object.
     */
    @Override public void setItems(ArrayList<Channel> i)
    {
        items = i;
        notifyDataSetChanged();
    }

    @Override public void selectItem(int position)
    {
        super.selectItem(position);
        if (mode == Mode.REORDER)
            toggleMoved();
        // Only this row is rebound, so its icon and checkbox follow the new selection state.
        notifyItemChanged(position);
    }

    /**
     * The selection type must change together with the mode. For example, REORDER allows only one
     * selected row, and a picked row depends on that.
     */
    public void setMode(Mode md)
    {
        switch (md)
        {
            case REORDER:
                setSelectionType(SelectionType.SINGLE_CHECKBOX);
                break;
            case EDIT:
                setSelectionType(SelectionType.MULTIPLE);
                break;
            case LIST:
                setSelectionType(SelectionType.NONE);
                break;
        }
        mode = md;
        // Every row is rebound because icon and checkbox visibility depend on the mode.
        notifyDataSetChanged();
    }


    public Mode getMode()
    {
        return mode;
    }

    public boolean hasMovedItems()
    {
        return hasMoved;
    }
}
