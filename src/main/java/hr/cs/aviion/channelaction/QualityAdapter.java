/*
 * Lists video streams as rows labelled with the quality class that QualityFilter assigns to each
 * stream, and marks one row as selected. onBindViewHolder colors the selected row's title and
 * shows its icon, while the other rows keep the normal text color and a hidden icon. selectQuality
 * selects the first stream whose quality class matches the given stream's class, and setItems2
 * replaces the whole list.
 */
package hr.cs.aviion.channelaction;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.playback.QualityFilter;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.player.Stream;
import hr.hajduk.tv.R;

import java.util.ArrayList;

import app.databinding.ItemBaseBinding;

/**
 * Adapter with custom ViewHolder implementation for video qualities.
 */
public class QualityAdapter extends SelectableListAdapter<Stream, ItemBaseBinding> {

    /**
     * Constructor.
     *
     * @param items video quality items
     */
    public QualityAdapter(ArrayList<Stream> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<ItemBaseBinding> holder, int position) {
        final Stream quality = items.get(position);
        // The highlight follows the selected position, so rebinding after a selection change moves
        // it to the new row.
        if (getSingleSelectedPosition() == position) {
            holder.binding.title.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
        } else {
            holder.binding.title.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
        holder.binding.icon.setColorFilter(ThemeDrawables.getColor2("highlight_primary"), PorterDuff.Mode.SRC_ATOP);
        // INVISIBLE rather than GONE keeps the icon's space, so the titles of selected and
        // unselected rows stay aligned.
        holder.binding.icon.setVisibility(getSingleSelectedPosition() == position ? View.VISIBLE : View.INVISIBLE);

        String label;
        // Each class maps to its own translated label; any class not listed here falls back to the
        // "auto" label.
        switch (QualityFilter.classify(quality)) {
            case AUTO:
                label = TranslationRegistry.translate("player.quality.auto");
                break;
            case LOW:
                label = TranslationRegistry.translate("player.quality.low");
                break;
            case MEDIUM:
                label = TranslationRegistry.translate("player.quality.medium");
                break;
            case HIGH:
                label = TranslationRegistry.translate("player.quality.high");
                break;
            default:
                label = TranslationRegistry.translate("player.quality.auto");
                break;
        }

        holder.binding.title.setText(label.toUpperCase());
    }

    @Override
    public BindingViewHolder<ItemBaseBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindingViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                , R.layout.player_quality_list_item
                , parent
                , false));
    }

    /**
     * Setter for list items.
     *
     * @param items video quality list
     */
    public void setItems2(ArrayList<Stream> items) {
        this.items = items;
        // Every row is redrawn because the new list can differ in length and order.
        notifyDataSetChanged();
    }

    /**
     * Setter for selected item.
     *
     * @param quality video quality
     */
    public void selectQuality(Stream quality) {
        final QualityFilter.Quality classifiedQuality = QualityFilter.classify(quality);

        // Only the first stream of a matching class is selected; for example, with two HIGH
        // streams at positions 2 and 3, a HIGH stream selects position 2. When no class matches,
        // the selection is left unchanged.
        for (int selectedQualityIndex = 0; selectedQualityIndex < items.size(); selectedQualityIndex++) {
            if (QualityFilter.classify(items.get(selectedQualityIndex)).equals(classifiedQuality)) {
                if (getSingleSelectedPosition() != selectedQualityIndex) {
                    selectItem(selectedQualityIndex);
                }
                break;
            }
        }
    }
}
