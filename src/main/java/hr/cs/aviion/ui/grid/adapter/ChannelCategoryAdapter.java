/*
 * Shows each channel category as a row whose text is its translated name and whose background is
 * the category's own color. onCreateViewHolder inflates a row binding, and onBindViewHolder fills
 * it from the list given to the constructor. Categories that have no color, or neither name, are
 * left as a blank, transparent row.
 */
package hr.cs.aviion.ui.grid.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.EpgCategoryItemBinding;
import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.core.model.ChannelCategory;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter for managing and displaying channel categories.
 *
 */
public class ChannelCategoryAdapter extends RecyclerView.Adapter<ChannelCategoryAdapter.CategoryViewHolder> {

    /**
     * The constructor stores the caller's list itself, so later changes to that list show up at
     * the next bind.
     */
    private ArrayList<ChannelCategory> categories;

    /**
     * Constructor to initialize the adapter with a list of channel categories.
     *
     * @param categories List of channel categories to display.
     */
    public ChannelCategoryAdapter(ArrayList<ChannelCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Rows are recycled, so text and background are cleared first; otherwise the early returns
        // below would leave the previous category's name and color on screen.
        ChannelCategory item = categories.get(position);
        holder.binding.categoryName.setText("");
        holder.binding.root.setBackgroundColor(Color.TRANSPARENT);
        // The double negative returns when the color is null or empty. Such a category keeps the
        // blank, transparent row.
        if(!StringUtils.isNotEmpty(item.getColor())) {
            return;
        }
        // Returns only when both names are null or empty; one non-empty name is enough to go on.
        if(!StringUtils.isNotEmpty(item.getLocalizedName())
                && !StringUtils.isNotEmpty(item.getName())) {
            return;
        }
        // The localized name is preferred and the plain name is the fallback. Whichever is chosen
        // is passed through the translation registry.
        holder.binding.categoryName.setText(
                TranslationRegistry.translate(
                        StringUtils.isNotEmpty(item.getLocalizedName())
                        ? item.getLocalizedName()
                        : item.getName()));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // color must be in a form Android accepts.
        int color = Color.parseColor(item.getColor());
        holder.binding.root.setBackgroundColor(color);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EpgCategoryItemBinding binding = EpgCategoryItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new CategoryViewHolder(binding);
    }

    /**
     * View holder for a channel category.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        public EpgCategoryItemBinding binding;

        CategoryViewHolder(EpgCategoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
