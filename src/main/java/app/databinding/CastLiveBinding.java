/*
 * Concrete PosterCardBinding subclass that applies ThemeDrawables colours and drawables to its
 * views and has no data variables. The constructor maps the layout's views into an array, hands
 * most of them to the superclass, keeps two as private fields and then marks the binding dirty.
 * invalidateAll and executeBindings share mDirtyFlags under the instance lock. Invalidation sets
 * bit 0x1 and requests a rebind; the later pass takes and clears the flags and restyles the views
 * when that bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class CastLiveBinding extends PosterCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The two untagged view ids take array slots 6 and 7, after the tagged views in slots 0 to 5,
     * which is why mapBindings is asked for 8 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.cast_live_wrapper, 6);
        sViewsWithIds.put(R.id.progress_overlay, 7);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;
    // starts fully dirty so the first pass applies every binding
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CastLiveBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CastLiveBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
        );
        // Clears the binding tags the layout left on the bound views, so each View tag is free for
        // other use.
        this.icon.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.caption.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Replaces the initial flag value with 0x1 and schedules the first styling pass.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // ThemeDrawables is read again on every pass that finds bit 0x1 set, so a theme change
            // reaches these views only after another invalidateAll.
            ViewBindingAdapter.setBackground(this.icon, ThemeDrawables.getImage("background_cast"));
            this.title.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
            this.subtitle.setTextColor(ThemeDrawables.getThemeColor("text_primary"));
            this.caption.setTextColor(ThemeDrawables.getThemeColor("text_primary"));
            ImageViewBindingAdapter.setImageDrawable(this.mboundView2, ThemeDrawables.tintedImage("icon_cast_to_device", "text_secondary"));
        }
    }
}
