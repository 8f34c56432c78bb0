/*
 * Concrete tile binding on IconTextBinding2 that, once bound, sets an icon image, three text
 * colors and a shaded divider background from ThemeDrawables. The layout has no id-mapped views,
 * so all 6 slots come from tags: the root RelativeLayout at 0, the ImageView at 1, three TextViews
 * at 2 to 4 and a View at 5. The constructor's invalidateAll call sets dirty bit 1 and requests a
 * rebind, and executeBindings applies the theme values only when that bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;

public class MessageTileBinding extends IconTextBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * A null id map means mapBindings fills every slot from the views' tags. That is why all five
     * child views and the root get their tags cleared below.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final RelativeLayout mRootLayout;

    public MessageTileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MessageTileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The TextViews are passed in the parent's parameter order as slots 3, 4 and 2, not in
        // slot order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (View) bindings[5]
            );
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.valueView.setTag(null);
        this.dividerView.setTag(null);
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Dirty bits, where bit 1 requests the icon, colors and divider shade. The constructor's
     * invalidateAll call replaces the initial -1 with 1.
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
        // Clearing the flags inside the lock ensures that a concurrent invalidateAll sets bit 1
        // again afterwards rather than having it overwritten.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1L) != 0)
        {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(iconView, ThemeDrawables.getImage("icon_tile_messages"));
            titleView.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            subtitleView.setTextColor(ThemeDrawables.getColor2("text_tertiary"));
            valueView.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            ViewBindingAdapter.setBackground(dividerView, ThemeDrawables.createTileShade(true));
        }
    }
}
