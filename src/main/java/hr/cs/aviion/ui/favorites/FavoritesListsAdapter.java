/*
 * Renders favourite channel lists as rows of a single-selection list, where each row shows the
 * list's name and channel count, marks the active list with an icon and collapses to a badge while
 * its removal is pending. Each row carries its ChannelFavouriteList as the view tag, and the
 * context menu reads it back to enable or disable the activate, edit and delete entries. Selection
 * and active state are bound apart from the text so refreshItemAt can update an on-screen row
 * cheaply. Colours and backgrounds are taken from theme colours when each view holder is created.
 */
package hr.cs.aviion.ui.favorites;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.ListItemBinding;

import hr.cs.aviion.button.selector.OutlinedSelector;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.helper.DrawableHelper;
import hr.cs.aviion.core.model.ChannelFavouriteList;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

import java.util.ArrayList;
import java.util.Locale;

public class FavoritesListsAdapter extends SelectableListAdapter<ChannelFavouriteList, ListItemBinding> implements View.OnCreateContextMenuListener {
    public FavoritesListsAdapter(ArrayList<ChannelFavouriteList> items) {
        super(items);
        setSelectionType(SelectionType.SINGLE_RADIO);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<ListItemBinding> holder, int position) {
        ChannelFavouriteList list = items.get(position);
        // onCreateContextMenu casts this tag back to a ChannelFavouriteList, so it must be set on
        // every bind, including recycled rows.
        holder.binding.getRoot().setTag(list);

        // A pending row shows only the badge, and its context menu listener is removed so a long
        // press on it opens no menu.
        if (isPendingRemoval(position)) {
            holder.binding.badge.setVisibility(View.VISIBLE);
            holder.binding.getRoot().setOnCreateContextMenuListener(null);
            holder.binding.subtitle.setVisibility(View.GONE);
            holder.binding.title.setVisibility(View.GONE);
            holder.binding.icon.setVisibility(View.GONE);
        } else {
            holder.binding.badge.setVisibility(View.GONE);
            holder.binding.getRoot().setOnCreateContextMenuListener(this);
            holder.binding.subtitle.setVisibility(View.VISIBLE);
            holder.binding.title.setVisibility(View.VISIBLE);
            holder.binding.subtitle.setText(list.getName());
            // Shows the count of channel references, e.g. a list holding 12 channel IDs shows
            // "12", formatted with the default locale.
            holder.binding.title.setText(String.format(Locale.getDefault(), "%d", list.getChannelReferenceID().size()));
        }

        // Runs on both branches so a recycled holder never keeps a stale selected, activated or
        // icon state.
        bindSelectionState(holder, position);
    }

    @Override
    public void refreshItemAt(int position) {
        // Only a row currently laid out returns a holder; off-screen rows give null and get their
        // state on their next onBindViewHolder.
        BindingViewHolder holder = (BindingViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

        if (holder != null)
            bindSelectionState(holder, position);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The tag was set in onBindViewHolder. Activate is disabled for the list that is already
        // active, and edit and delete share the customer delete flag; the item IDs are handled in
        // FavoritesListsFragment.onContextItemSelected.
        ChannelFavouriteList list = (ChannelFavouriteList) v.getTag();

        menu.add(Menu.NONE, R.id.favorites_lists_activate, 1,
                TranslationRegistry.translate("favorites.button.activate")).setEnabled(!list.getActive());
        menu.add(Menu.NONE, R.id.favorites_lists_edit, 2,
                TranslationRegistry.translate("common.button.edit")).setEnabled(list.getDeleteEnabledByCustomer());
        menu.add(Menu.NONE, R.id.favorites_lists_delete, 3,
                TranslationRegistry.translate("common.button.delete")).setEnabled(list.getDeleteEnabledByCustomer());
    }

    @Override
    public BindingViewHolder<ListItemBinding> onCreateViewHolder(ViewGroup parent, int i) {
        final ListItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.favorites_lists_item, parent, false
        );
        final BindingViewHolder holder = new BindingViewHolder<>(binding);

        binding.getRoot().setBackground(createItemBackground());
        binding.icon.setColorFilter(ThemeDrawables.getColor2("highlight_primary"));
        binding.subtitle.setTextColor(createTextColors());
        binding.badge.setBackground(ThemeDrawables.createPressedSelector());

        binding.badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than at bind time, because rows
                // shift as others are added or removed.
                cancelPendingRemoval(holder.getAdapterPosition());
            }
        });

        return holder;
    }

    /**
     * Active lists show the icon unless pending removal; INVISIBLE rather than GONE keeps the
     * icon's space in the row.
     */
    private void bindSelectionState(BindingViewHolder<ListItemBinding> holder, int position) {
        boolean selected = isSelectedAt(position);
        boolean active = items.get(position).getActive();

        holder.binding.getRoot().setSelected(selected);
        holder.binding.getRoot().setActivated(active);
        holder.binding.icon.setVisibility(active && !isPendingRemoval(position) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The stroke is the primary highlight with its alpha scaled by 0.2f, used for both stroke
     * arguments; recyclerView must already be set for getResources().
     */
    private Drawable createItemBackground() {
        int stroke = DrawableHelper.scaleAlpha(ThemeDrawables.getColor2("highlight_primary"), 0.2f);

        return new OutlinedSelector(recyclerView.getResources(),
                stroke,
                stroke,
                ThemeDrawables.getColor2("highlight_primary"),
                ThemeDrawables.getColor2("background_secondary")
        );
    }

    private ColorStateList createTextColors() {
        return DrawableHelper.createStateList(
                ThemeDrawables.getColor2("text_secondary"),
                Color.TRANSPARENT,
                ThemeDrawables.getColor2("text_primary"),
                ThemeDrawables.getColor2("text_primary"),
                ThemeDrawables.getColor2("highlight_primary")
        );
    }
}
