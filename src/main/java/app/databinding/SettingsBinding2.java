/*
 * Binds the settings layout, whose four inner views are all found by id. No theme values are
 * applied, so executeBindings only clears the dirty flags. invalidateAll still sets bit 0x1 and
 * requests a rebind, and hasPendingBindings reports true until that rebind has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class SettingsBinding2 extends SettingsBaseBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 are id-mapped, and slot 0 is the tagged root, the only tag this class
        // clears.
        sViewsWithIds.put(R.id.background, 1);
        sViewsWithIds.put(R.id.settings_main_container, 2);
        sViewsWithIds.put(R.id.settings_side_container, 3);
        sViewsWithIds.put(R.id.progress_overlay, 4);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1L;

    public SettingsBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four views found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SettingsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passed in the base class's parameter order: background 1, progress overlay 4, main
        // container 2 and side container 3.
        super(bindingComponent, root, 0, (ImageView) bindings[1]
            , (FrameLayout) bindings[4]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[3]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing depends on the flags here, so only the reset is needed to make
        // hasPendingBindings return false.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Even with nothing to apply, the rebind is requested, which keeps the pending-binding
            // state consistent for callers that wait on it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
