/*
 * Binds a section header layout of a root LinearLayout, a FrameLayout and a title TextView, and
 * themes all three on the first pass. No view ids are mapped, so mapBindings finds all three views
 * through their binding tags. Construction clears those tags, registers on the root and calls
 * invalidateAll, which schedules executeBindings. That pass sets the root and frame backgrounds
 * and the title text color. Nothing is observed, so colors reapply only after invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;

public class SectionHeaderBinding extends TextFrameBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view in this layout is located by its binding tag rather than by id.
     */
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public SectionHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: root 0, frame 1, title 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SectionHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The title comes from slot 2 and the frame from slot 1, in the base's parameter order.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (FrameLayout) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // All three views were tag-found, so all three tags are cleared.
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.frame.setTag(null);
        // Stores the binding on the root view for DataBindingUtil.getBinding(root).
        setRootTag(root);
        // Schedules the first pass that applies the header's theme colors.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the lock shared with executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables exist, so a field change is never acted on.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and clears the flags together so an invalidation during the pass is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0x1 exists, so the three calls below run together or not at all.
        if ((dirtyFlags & 0x1L) != 0) {
            // The root itself gets a background here, which is why the constructor keeps it in
            // mboundView0.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_tertiary")));
            this.titleText.setTextColor(ThemeDrawables.getColor2("highlight_tertiary"));
            // The frame background uses highlight_secondary, wrapped in a ColorDrawable by
            // Converters.convertColorToDrawable.
            ViewBindingAdapter.setBackground(this.frame, Converters.convertColorToDrawable(ThemeDrawables.getColor2("highlight_secondary")));
        }
    }

}
