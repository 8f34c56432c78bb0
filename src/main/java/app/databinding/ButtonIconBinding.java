/*
 * Binds the button-with-icon layout, passing the views found by mapBindings to the superclass as
 * typed fields. Its only runtime work is tinting the subtitle with the theme's text_primary
 * colour. The constructor ends in invalidateAll, which marks bit 0 dirty and requests a rebind.
 * executeBindings later takes that bit under the instance lock and applies the colour.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class ButtonIconBinding extends ImageTextBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 4 are found by view ID. Slot 0 is the root and slot 1 the tagged subtitle
        // view, so mapBindings needs an array of 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.button, 2);
        sViewsWithIds.put(R.id.icon, 3);
        sViewsWithIds.put(R.id.indicator_label, 4);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mRootLayout;

    private long mDirtyFlags = -1L;

    public ButtonIconBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ButtonIconBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tag mapBindings used to find this view, so the view no longer carries a
        // binding marker.
        this.subtitleText.setTag(null);

        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value of -1, leaving only the bit that
                // executeBindings checks.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared inside the lock. An invalidation that arrives during
            // binding therefore sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            this.subtitleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
        }
    }
}
