/*
 * Binds a layout whose root is a single CheckedTextView and styles it from the theme once per
 * invalidation. The public constructor maps the root into a one-slot array and hands it to the
 * private one. The private constructor stores the view and calls invalidateAll, which sets the
 * dirty flag and schedules a rebind. executeBindings then copies and clears the flag under the
 * instance lock, and applies the background and the four-key text colours only if bit 0 was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;

public class CheckedItemBinding extends BaseCheckedTextBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    /**
     * Starts at -1, with all bits set, so the binding already counts as pending before the
     * constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1;

    public CheckedItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1,
                INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        // The flag is copied and cleared under the same lock invalidateAll uses. An invalidation
        // that races with this pass is therefore either applied now or leaves the flag set for
        // another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            ViewBindingAdapter.setBackground(this.checkedText, ThemeDrawables.createHighlightFill());
            this.checkedText.setTextColor(ThemeDrawables.createFourStateColors("text_secondary", "highlight_tertiary", "highlight_tertiary", "highlight_tertiary"));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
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

    private CheckedItemBinding(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // The array has one slot, and slot 0 is the root itself, cast to CheckedTextView. Its tag
        // is cleared so no mapping tag stays on the view.
        super(bindingComponent, root, 0, (CheckedTextView) bindings[0]);
        this.checkedText.setTag(null);

        setRootTag(root);
        invalidateAll();

    }


}
