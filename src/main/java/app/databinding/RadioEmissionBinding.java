/*
 * Binds a player-controls layout for a radio emission item and themes its progress views. The
 * public constructor maps the root into six slots. The private constructor casts them for the
 * superclass, clears the tags of the duration bar, seek bar and controls layout, and calls
 * invalidateAll. executeBindings then colours the duration bar and builds the seek bar's progress
 * drawable, but only when bit 0 of mDirtyFlags is set. That flag is copied and cleared under the
 * instance lock.
 */
package app.databinding;

import android.view.View;

public class RadioEmissionBinding extends PlayerControlsBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3–5 are located by view id; slots 0–2 are the tagged views cleared in the
        // constructor.
        sViewsWithIds.put(hr.hajduk.tv.R.id.radio_emission_start_time, 3);
        sViewsWithIds.put(hr.hajduk.tv.R.id.radio_emission_item_record, 4);
        sViewsWithIds.put(hr.hajduk.tv.R.id.radio_emission_title, 5);
    }
    // bit 0 set: all bindings have to be applied again
    private long mDirtyFlags = -1L;

    public RadioEmissionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: indices 0 through 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RadioEmissionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (hr.cs.aviion.core.ui.DurationProgressBar) bindings[1]
            , (android.widget.SeekBar) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Only the views in slots 0–2 have their tags cleared here.
        this.durationBar.setTag(null);
        this.seekBar.setTag(null);
        this.controlsLayout.setTag(null);
        setRootTag(root);
        // Schedules the first themed pass after all references are set.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy-and-clear under the lock keeps an invalidation that races with binding from being
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: the constructor leaves the flags at 1L, so 1L & 0x1L = 1 and both progress
        // views are themed once.
        if ((dirtyFlags & 0x1L) != 0) {
            this.durationBar.setProgressColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"));
            // The second and third layer colours both use the event_progress_bar key, and the
            // first argument is passed as 0 rather than a theme colour.
            this.seekBar.setProgressDrawable(hr.cs.aviion.playback.ThemeDrawables.createLayerDrawable(0, hr.cs.aviion.playback.ThemeDrawables.getColor("event_progress_bar"), hr.cs.aviion.playback.ThemeDrawables.getColor("event_progress_bar"), false));
        }
    }
}
