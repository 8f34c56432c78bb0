/*
 * Connects an EPG grid details layout to the fields of EpgGuideBinding and colors channelTitle
 * with the primary text color. Construction fills a 7-slot array with mapBindings and keeps the
 * root RelativeLayout as mboundView0. It then clears the tags on that root and on channelTitle and
 * calls invalidateAll. The next rebind runs executeBindings, which applies the color when bit 0x1
 * is set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class EpgDetailsBinding2 extends EpgGuideBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.background, 2);
        sViewsWithIds.put(R.id.epg_grid_details_wrapper, 3);
        sViewsWithIds.put(R.id.epg_grid_details_container, 4);
        sViewsWithIds.put(R.id.epg_guide, 5);
        sViewsWithIds.put(R.id.progress_overlay, 6);
    }
    /**
     * The root from slot 0 is held only so its tag can be cleared; no binding reads it.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public EpgDetailsBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private EpgDetailsBinding2(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // The TextView in slot 1 is not in the id map, so mapBindings fills it from its binding
        // tag.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.FrameLayout) bindings[4]
                , (android.widget.LinearLayout) bindings[3]
                , (hr.cs.aviion.core.tv.grid.TvEpgGuideView) bindings[5]
                , (android.widget.TextView) bindings[1]
                , (android.widget.FrameLayout) bindings[6]
        );
        this.channelTitle.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed in one locked step, so a concurrent invalidateAll is not
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            this.channelTitle.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True between invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
