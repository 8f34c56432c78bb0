/*
 * Binds a generic content tile: poster, title, subtitle, progress bar, watched mark and binge
 * label, with a wrapper layout and a button area. mapBindings fills a 12-slot array, which the
 * constructor hands to the superclass; the item root and wrapper stay private here. After
 * invalidateAll marks bit 0, executeBindings applies the theme. That covers text colours, the
 * poster placeholder, the progress colour, a rounded background plus icon on the watched mark, a
 * tile colour on the root and a selector drawable on the wrapper.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class GenericItemBinding extends BaseGenericItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 8 to 11 are found by view ID. Slot 0 is the root, and slots 1 to 7 are the tagged
        // views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.generic_item_type_icon, 8);
        sViewsWithIds.put(R.id.generic_item_button_wrapper, 9);
        sViewsWithIds.put(R.id.generic_item_button, 10);
        sViewsWithIds.put(R.id.generic_item_selector, 11);
    }
    // views
    private final android.widget.RelativeLayout mItemLayout;
    private final android.widget.LinearLayout mWrapperLayout;

    private long mDirtyFlags = -1L;

    public GenericItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private GenericItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the superclass parameter list, not slot order. Slot 10, typed as a
        // LinearLayout, comes first, then 7, 9, 1, 6, 11, 4, 5, 8, 2.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[9]
            , (hr.cs.aviion.core.ui.PosterView) bindings[1]
            , (hr.cs.aviion.core.ui.DurationProgressBar) bindings[6]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            );
        this.mItemLayout = (android.widget.RelativeLayout) bindings[0];
        this.mItemLayout.setTag(null);
        // Slot 3, the wrapper, is not passed to the superclass; only this class sets its
        // background.
        this.mWrapperLayout = (android.widget.LinearLayout) bindings[3];
        this.mWrapperLayout.setTag(null);
        // Clears the tags of the six views styled in executeBindings, so none keeps the marker
        // mapBindings used to find it.
        this.title.setTag(null);
        this.poster.setTag(null);
        this.progress.setTag(null);
        this.subtitle.setTag(null);
        this.bingeLabel.setTag(null);
        this.watchedMark.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed together under the lock. A given invalidation is therefore
        // applied by one pass, and a later one sets a new bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // theme colours and drawables are applied once, after an invalidation
        if ((dirtyFlags & 0x1L) != 0) {
            this.title.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_tertiary"));
            hr.cs.aviion.playback.ThemeDrawables.setPosterPlaceholder(this.poster, hr.cs.aviion.playback.ThemeDrawables.getImage("icon_no_image"));
            this.progress.setProgressColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"));
            this.subtitle.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
            this.bingeLabel.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            // The watched mark gets both a rounded background in highlight_primary and a
            // foreground icon, so the icon is drawn over the coloured shape.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.watchedMark, hr.cs.aviion.playback.ThemeDrawables.createRoundedSolid("highlight_primary"));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.watchedMark, hr.cs.aviion.playback.ThemeDrawables.getImage("icon_watched"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mItemLayout,androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("tile_background")));
            // The wrapper gets a selector drawable rather than a plain colour, so its look can
            // follow its view state.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mWrapperLayout, hr.cs.aviion.playback.ThemeDrawables.getTileContentSelector());
        }
    }
}
