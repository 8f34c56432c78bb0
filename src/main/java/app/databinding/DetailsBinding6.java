/*
 * Binds a details screen that embeds another binding: tv_details_layout is included inside the
 * content layout and exposed as infoLayout. This binding holds no expressions of its own.
 * Invalidation and pending checks therefore also consult the included binding. executeBindings
 * just clears its own flags and then runs the child's pending bindings.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class DetailsBinding6 extends ContentInfoBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots in total. The include is registered on slot 1, the content layout. Its child
        // binding is placed in slot 2 and inflated from tv_details_layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1
            , new String[] {"tv_details_layout"}
            , new int[] {2}
            , new int[] { R.layout.tv_details_layout});
        // Slots 3 to 6 are found by view ID, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.details_poster, 3);
        sViewsWithIds.put(R.id.details_epg_time_container, 4);
        sViewsWithIds.put(R.id.epg_details_blur_image, 5);
        sViewsWithIds.put(R.id.progress_overlay_epg, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mRootLayout;

    private long mDirtyFlags = -1L;

    public DetailsBinding6(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DetailsBinding6(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared here, where the sibling bindings in this package pass 0.
        super(bindingComponent, root, 1
            , (hr.cs.aviion.common.layout.DetailsInfoLabelsLayout) bindings[4]
            , (DetailsInfoBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            );
        this.contentLayout.setTag(null);

        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1; any nonzero value makes hasPendingBindings report true.
                mDirtyFlags = 0x2L;
        }
        // the included details layout is invalidated along with this one
        infoLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, even when this binding's
        // own flags are clear.
        if (infoLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending updates within this pass, so the child is brought up
        // to date whenever this root rebinds.
        executeBindingsOn(infoLayout);
    }
}
