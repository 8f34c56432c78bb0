/*
 * Binds the programme-guide layout, which includes a separate details layout whose own binding
 * becomes radioDetails. includedLayouts tells mapBindings that the view in slot 0 contains that
 * include, which goes to slot 1. viewsWithIds places four more views by id. This binding themes
 * nothing itself: executeBindings clears its flag and runs the child's pass. hasPendingBindings
 * and invalidateAll also reach the child.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class EpgBinding extends EpgBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    static {
        // Six slots, matching the array size that the public constructor gives mapBindings.
        includedLayouts = new ViewDataBinding.IncludedLayouts(6);
        // Inside slot 0's view, the include tagged epg_radio_details is bound from that layout
        // resource and placed in slot 1.
        includedLayouts.setIncludes(
            0
            , new String[] {"epg_radio_details"}
            , new int[] {1}
            , new int[] {hr.hajduk.tv.R.layout.epg_radio_details}
        );
    }
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(hr.hajduk.tv.R.id.epg_details_blur_image, 2);
        viewsWithIds.put(hr.hajduk.tv.R.id.progress_overlay_epg, 3);
        viewsWithIds.put(hr.hajduk.tv.R.id.navigation_arrow_top, 4);
        viewsWithIds.put(hr.hajduk.tv.R.id.navigation_arrow_bottom, 5);
    }

    public EpgBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds));
    }
    private EpgBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1 here, where the other bindings in these files pass 0.
        super(bindingComponent, root, 1
            , (EmissionDetailsBinding) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
        // The flag value is never tested; every pass simply forwards to the child binding.
        executeBindingsOn(radioDetails);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work in the child even when this binding's own flag is 0.
        if (radioDetails.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any non-zero value marks a pass as pending; this class reads the field only as zero
            // or non-zero.
            dirtyFlags = 2;
        }
        // The child is invalidated before this binding's rebind is requested, so the scheduled
        // pass finds the child dirty.
        radioDetails.invalidateAll();
        requestRebind();
    }
}
