/*
 * Base for the poster grids and rows. It inflates each cell from tv_generic_item, sizes the poster
 * from the RecyclerView's current dimensions, and keeps a selection mode that shows a checkbox per
 * cell and a blurred greyscale preview of selected items. Subclasses call onBindViewHolder here
 * before binding their own fields, and provide getImageUrl for the preview. Selection changes go
 * straight to attached holders in refreshItemAt and setSelectionEnabled, with notifyItemChanged
 * for the rest; posterWidth and posterHeight, set when holders are created, are shared with
 * subclasses.
 */
package hr.cs.aviion.download.adapter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.databinding.TvGenericItemBinding;
import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.core.common.SelectableListAdapter;
import hr.cs.aviion.core.image.ImageLoader;
import hr.cs.aviion.core.model.VideoStoreItem;
import hr.cs.aviion.core.model.generic.GenericItem;
import hr.cs.aviion.playback.HomeLayoutUtils;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.cs.aviion.theme.drawable.checkmark.CheckMarkDrawable;
import hr.hajduk.tv.R;

import java.util.ArrayList;

public abstract class PosterAdapter<T> extends SelectableListAdapter<T, TvGenericItemBinding> {
    /**
     * Package-visible so subclasses size their poster loads; recomputed on every
     * onCreateViewHolder from the RecyclerView's size at that moment.
     */
    int posterWidth;
    int posterHeight;
    /**
     * Changed only through setSelectionEnabled, together with the selection type, so the two stay
     * consistent.
     */
    private boolean selectionEnabled;

    public PosterAdapter(ArrayList<T> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<TvGenericItemBinding> holder, int position) {
        // The checkbox shows only in selection mode. A selected cell in that mode gets its preview
        // loaded without animation, and every other cell has the preview made transparent rather
        // than cleared.
        holder.binding.playImage.setVisibility(selectionEnabled ? View.VISIBLE : View.GONE);
        holder.binding.getRoot().setActivated(selectionEnabled && isSelectedAt(position));
        if (selectionEnabled && isSelectedAt(position)) {
            loadPoster(position, holder, false);
        } else {
            holder.binding.badgeImage.setAlpha(0);
        }
    }

    /**
     * The item at the position was already taken out of the shared list; the grid drops its cell.
     */
    public void removeItemAt(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public void refreshItemAt(int position) {
        // Positions without an attached holder are passed to notifyItemChanged instead of having their views
        // updated.
        BindingViewHolder holder = (BindingViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            boolean selected = isSelectedAt(position);
            // In selection mode the root's activated state and the preview fade follow the
            // selection; outside it only the divider shows it.
            if (selectionEnabled) {
                ((TvGenericItemBinding) holder.binding).getRoot().setActivated(selected);
                if (selected) {
                    loadPoster(position, holder, true);
                } else {
                    com.daimajia.androidanimations.library.YoYo.AnimationComposer fade = com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.FadeOut);
                    fade.duration(200L);
                    // Deselection fades the preview out over 200 ms instead of removing its
                    // bitmap.
                    fade.playOn(((TvGenericItemBinding) holder.binding).badgeImage);
                }
            } else {
                ((TvGenericItemBinding) holder.binding).divider.setSelected(selected);
            }
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Updates only an attached cell's watched mark for the two item types handled; detached
     * positions are not notified and pick up the state when next bound.
     */
    public void bindWatchedMark(int position) {
        BindingViewHolder holder = (BindingViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && items != null) {
            final T item = items.get(position);
            if (item instanceof GenericItem) {
                ((TvGenericItemBinding) holder.binding).statusImage.setVisibility(((GenericItem) item).isWatched() ? View.VISIBLE : View.GONE);
            } else if (item instanceof VideoStoreItem) {
                ((TvGenericItemBinding) holder.binding).statusImage.setVisibility(((VideoStoreItem) item).getWatched() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's weight from HomeLayoutUtils; onCreateViewHolder multiplies
        // the row cell width by it, and loadPoster the preview width.
        return HomeLayoutUtils.itemWeight(items.get(position));
    }

    @Override
    public BindingViewHolder<TvGenericItemBinding> onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        TvGenericItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.tv_generic_item, viewGroup, false);
        binding.getRoot().setOnFocusChangeListener(new FocusScaleListener());
        recyclerView.getResources().getDimensionPixelOffset(R.dimen.item_footer_height);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grid: each column gets the inner width divided by spanCount, less 10 px per column,
            // and the height is two thirds of that; 1200 px and 4 columns give 300 - 40 = 260 wide
            // and 173 high.
            int totalPosterSpace = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
            posterWidth = totalPosterSpace / spanCount - (spanCount * 10);
            posterHeight = (int)(posterWidth * 2f / 3f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    posterHeight
            );
            binding.overlayContainer.setLayoutParams(params);
        } else {
            // horizontal list: item width scales with the item type
            posterHeight = recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
            // A 200 px tall list gives 300 px per unit of width, so a cell of type 2 is 600 px
            // wide.
            posterWidth = (int)(posterHeight * 3f / 2f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                posterWidth * itemType,
                LinearLayout.LayoutParams.MATCH_PARENT
            );
            binding.getRoot().setLayoutParams(params);
        }
        Drawable selectedDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(
            recyclerView.getResources(), R.drawable.tv_icon_selected, recyclerView.getContext().getTheme()
        );
        Drawable unselectedDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(
            recyclerView.getResources(), R.drawable.tv_icon_uneselected, recyclerView.getContext().getTheme()
        );
        // The checkbox drawable is built only when both icons resolve; otherwise playImage is left
        // without one here.
        if (selectedDrawable != null && unselectedDrawable != null) {            
            // Focused and activated cells, which are the selected ones in selection mode, show the
            // selected icon in the highlight colour; by default the unselected icon uses the
            // secondary text colour.
            CheckMarkDrawable checked = new CheckMarkDrawable(unselectedDrawable, ThemeDrawables.getColor2("text_secondary"));
            checked.addStateDrawable(new int[] { android.R.attr.state_focused, android.R.attr.state_activated}, selectedDrawable, ThemeDrawables.getColor2("highlight_primary"));
            checked.setUncheckedDrawable(unselectedDrawable, ThemeDrawables.getColor2("highlight_primary"));
            checked.setCheckedDrawable(selectedDrawable, ThemeDrawables.getColor2("highlight_primary"));
            Drawable checkedDrawable = checked.build();
            binding.playImage.setImageDrawable(checkedDrawable);
        }
        // the selection preview is shown in greyscale
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        binding.badgeImage.setColorFilter(new ColorMatrixColorFilter(matrix));
        return new BindingViewHolder<TvGenericItemBinding>(binding);
    }

    /**
     * Makes room for the subtitle by cutting the title to one line; subclasses use it for time
     * ranges.
     */
    protected void showLabel(TvGenericItemBinding binding, String text) {
        binding.subtitleText.setVisibility(View.VISIBLE);
        binding.subtitleText.setText(text);
        binding.timeText.setMaxLines(1);
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * Returns false when no child view with a binding exists at this adapter position.
     */
    private boolean updateChildCheckbox(boolean selectionEnabled, int index) {
        androidx.recyclerview.widget.RecyclerView.ViewHolder found = recyclerView.findViewHolderForAdapterPosition(index);
        View childView = found != null ? found.itemView : null;
        if (childView != null) {
            BindingViewHolder child = (BindingViewHolder)recyclerView.getChildViewHolder(childView);
            if (child != null) {
                if (child.binding != null) {
                    ((TvGenericItemBinding) child.binding).playImage.setVisibility(selectionEnabled ? View.VISIBLE : View.GONE);
                    return true;
                }
            }
        }
        return false;
    }

    protected abstract String getImageUrl(int position);

    /**
     * Loads the item's image into the badge view, blurred and, through the filter set in
     * onCreateViewHolder, in greyscale, sized to the cell width for the item's weight; animate
     * chooses a 200 ms fade-in over an immediate alpha of 1.
     */
    private void loadPoster(int position, BindingViewHolder<TvGenericItemBinding> holder, final boolean animate) {
        final ImageView badge = holder.binding.badgeImage;
        ImageLoader loader = new ImageLoader(badge.getContext());
        loader.load(getImageUrl(position));
        loader.setSize(posterWidth * getItemViewType(position), posterHeight);
        loader.setBlurAll(true);
        loader.setListener(new ImageLoader.LoadListener() {
            @Override
            public boolean onBitmap(Bitmap bitmap) {
                badge.setImageBitmap(bitmap);
                if (animate) {
                    com.daimajia.androidanimations.library.YoYo.AnimationComposer fade = com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.FadeIn);
                    fade.duration(200L);
                    fade.playOn(badge);
                } else {
                    badge.setAlpha(1.0f);
                }
                return true;
            }

            @Override
            public boolean onError() {
                return true;
            }
        });
        loader.into(badge);
    }

    /**
     * Selection is cleared first, so nothing stays selected across a mode change. The mode becomes
     * MULTIPLE when enabled and NONE otherwise. Attached rows have their checkbox toggled
     * directly, and every other index goes through notifyItemChanged.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        deselectAll();
        setSelectionType(selectionEnabled ? SelectableListAdapter.SelectionType.MULTIPLE : SelectableListAdapter.SelectionType.NONE);
        this.selectionEnabled = selectionEnabled;
        for (int i = 0; i < items.size(); i++) {
            if (!updateChildCheckbox(selectionEnabled, i)) {
                notifyItemChanged(i);
            }
        }
    }
}
