/*
 * Binds a small layout of an icon and a label: the public constructor maps three views into slots,
 * hands the icon (slot 2) and the label (slot 1) to ImageTextBinding, and schedules a first
 * rebind. executeBindings() then colors the label from the theme whenever invalidateAll() has set
 * bit 0 of mDirtyFlags, and it binds nothing else.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class DetailInfoIconBindingImpl extends ImageTextBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The icon has no binding tag, so mapBindings finds it by id and puts it in slot 2. Slot 0
        // holds the root and slot 1 the tagged label.
        sViewsWithIds.put(R.id.detail_info_layout_icon, 2);
    }
    private final LinearLayout rootLayout;

    public DetailInfoIconBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DetailInfoIconBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.labelText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Starts all-ones, then the constructor's invalidateAll() narrows it to 1L, and
     * executeBindings() resets it to 0 (0xFFFF… → 1 → 0). Bit 0 is the only bit executeBindings()
     * tests.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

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
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so a concurrent invalidateAll() is kept.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            this.labelText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
        }
    }
}
