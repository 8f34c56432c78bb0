/*
 * Binds the cover-item layout so that seven text views take the theme's primary text colour. The
 * public constructor gathers 14 views: slots 8 to 13 by id and the rest from layout tags. The
 * private constructor passes them to CoverItemBaseBinding in that class's parameter order, clears
 * binding tags and schedules the first pass. executeBindings reads and clears dirtyFlags under the
 * lock and recolours the texts only when bit 0, set by invalidateAll, was on.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class CoverItemBinding2 extends CoverItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(hr.hajduk.tv.R.id.cover_guideline, 8);
        viewsWithIds.put(hr.hajduk.tv.R.id.cover_item_poster, 9);
        viewsWithIds.put(hr.hajduk.tv.R.id.cover_item_info, 10);
        viewsWithIds.put(hr.hajduk.tv.R.id.cover_item_channel_logo, 11);
        viewsWithIds.put(hr.hajduk.tv.R.id.cover_category_production_wrapper, 12);
        viewsWithIds.put(hr.hajduk.tv.R.id.cover_timeframe_duration_wrapper, 13);
    }
    /**
     * Slot-0 root, held so its binding tag can be cleared; executeBindings does not theme it.
     */
    private final ConstraintLayout rootLayout;

    public CoverItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 slots cover indices 0 to 13, the highest being the one given to the timeframe wrapper
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includedLayouts, viewsWithIds));
    }
    private CoverItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0, so no observable fields are tracked. Each cast must match the real
        // view type in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            );
        // Tags are cleared on the seven text views and the root, the views that come from binding
        // tags rather than ids.
        this.categoryText.setTag(null);
        this.channelText.setTag(null);
        this.durationText.setTag(null);
        this.ratingText.setTag(null);
        this.infoText.setTag(null);
        this.extraText.setTag(null);
        this.timeframeText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Queues the first pass that applies the text colours.
        invalidateAll();
    }
    /**
     * All bits set at first; the constructor's invalidateAll replaces this with 1.
     */
    private long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        // The local copy is taken under the lock so that a concurrent invalidateAll survives for
        // the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // After invalidateAll, dirtyFlags is 1 and 1 & 1 is 1, so all seven colours are reapplied.
        // A pass that sees 0 changes nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            this.categoryText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.channelText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.durationText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.ratingText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.infoText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.extraText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.timeframeText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings, which zeroes the field.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        // Schedules executeBindings through the framework instead of running it immediately.
        requestRebind();
    }
}
