/*
 * Concrete binding on EmptyMessageBinding that, once bound, colors two TextViews and gives their
 * LinearLayout container a solid background from ThemeDrawables. All 3 slots come from view tags:
 * the container at 0 and the texts at 1 and 2. The private constructor clears those tags and then
 * calls invalidateAll, which sets dirty bit 1 and requests a rebind. executeBindings reads and
 * zeroes the flags under the lock and applies the theme only when bit 1 was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;

public class TextPairBinding extends EmptyMessageBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public TextPairBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TextPairBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent receives slot 2 first and slot 1 second, followed by the root container, so
        // slot order and parameter order differ.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[0]
            );
        this.messageView.setTag(null);
        this.titleView.setTag(null);
        this.emptyContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Dirty bits, where bit 1 requests both text colors and the container background.
     * invalidateAll in the constructor replaces the -1 start value with 1.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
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
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags together under the lock keeps a concurrent
        // invalidateAll's bit 1 for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1L) != 0)
        {
            messageView.setTextColor(ThemeDrawables.getColor2("text_primary"));
            titleView.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
            // Converters.convertColorToDrawable turns the background_secondary color into a
            // ColorDrawable before ViewBindingAdapter sets it as the container's background.
            ViewBindingAdapter.setBackground(emptyContainer, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_secondary")));
        }
    }
}
