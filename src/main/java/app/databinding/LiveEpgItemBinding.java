/*
 * Binds the live EPG item layout. It passes the progress bars, text views, poster and record
 * images and selector view to the ItemBinding base, and keeps the root and two inner LinearLayouts
 * privately. Construction maps eleven slots, clears binding tags, registers on the root and calls
 * invalidateAll to schedule the first executeBindings. That pass themes the progress bars and text
 * colors and sets backgrounds on the two private layouts. No variables or observables exist, so
 * later passes happen only after invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.core.ui.DurationProgressBar;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LiveEpgItemBinding extends ItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids fill slots 8, 9 and 10. Slots 0 to 7 come from binding tags, which is why only those
     * views get setTag(null) in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout mboundView0;

    private long mDirtyFlags = -1L;
    /**
     * Slots 1 and 2 are kept here rather than in the base so that executeBindings can set their
     * backgrounds.
     */
    private final LinearLayout recordLayout;
    private final LinearLayout selectorLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.live_epg_item_poster, 8);
        sViewsWithIds.put(R.id.live_epg_item_record, 9);
        sViewsWithIds.put(R.id.live_epg_item_selector, 10);
    }

    public LiveEpgItemBinding(DataBindingComponent bindingComponent, View root) {
        // The eleven-slot size covers indices 0 to 10, the highest being the selector id in
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private LiveEpgItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base order is active progress 4, inactive seek bar 5, category 7, poster 8, record image
        // 9, selector view 10, title 6 and time 3. Each cast must match the view type at that
        // slot.
        super(bindingComponent, root, 0
                , (DurationProgressBar) bindings[4]
                , (SeekBar) bindings[5]
                , (TextView) bindings[7]
                , (ImageView) bindings[8]
                , (ImageView) bindings[9]
                , (View) bindings[10]
                , (TextView) bindings[6]
                , (TextView) bindings[3]
        );
        // Clears the binding tags on the tag-found views. The id-found slots 8 to 10 carry no
        // binding tag to clear.
        this.activeProgress.setTag(null);
        this.inactiveProgress.setTag(null);
        this.category.setTag(null);
        this.title.setTag(null);
        this.time.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recordLayout = (LinearLayout) bindings[1];
        this.recordLayout.setTag(null);
        this.selectorLayout = (LinearLayout) bindings[2];
        this.selectorLayout.setTag(null);
        // Registers the binding on the root so DataBindingUtil.getBinding(root) returns it.
        setRootTag(root);
        // Sets the dirty bit and requests a rebind, so theme colors are applied on the next frame
        // or on executePendingBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock that executeBindings uses to clear the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound here, so no field change causes a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable id because the layout declares none.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot and clears the flags under the lock, so an invalidation arriving
            // during the pass schedules another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x1 exists, so this block runs in full or not at all.
        if ((dirtyFlags & 0x1L) != 0) {
            this.activeProgress.setProgressColor(ThemeDrawables.getColor2("highlight_primary"));
            // The same event_progress_bar key is passed for both color arguments.
            ThemeDrawables.applyProgressStyle(this.inactiveProgress, 0, ThemeDrawables.getColor2("event_progress_bar"), ThemeDrawables.getColor2("event_progress_bar"), false);
            this.category.setTextColor(ThemeDrawables.getColor2("text_tertiary"));
            // setTextColor here receives the value built from two theme keys, rather than a single
            // color int.
            this.title.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_primary"));
            this.time.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
            // getColorWithAlpha gets 0.8f as its alpha argument, and
            // Converters.convertColorToDrawable wraps the resulting int color in a ColorDrawable
            // for setBackground.
            ViewBindingAdapter.setBackground(this.recordLayout, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("channel_background", 0.8f)));
            // The selector layout gets a drawable from ThemeDrawables directly, with no color
            // conversion.
            ViewBindingAdapter.setBackground(this.selectorLayout, ThemeDrawables.getTileContentSelector());
        }
    }

}
