/*
 * Concrete binding on PlayerBaseBinding whose layout includes asset_details_layout as a nested
 * binding, reached through contentBinding. The public constructor maps 4 slots: the root at 0, the
 * include at 1, and two id-mapped views at 2 and 3. invalidateAll and hasPendingBindings also
 * forward to the nested binding. executeBindings only clears this binding's own flags before
 * running the nested one, because this layout applies no values of its own.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class VideoStoreDetailsBinding2 extends PlayerBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include table's size of 4 matches the bindings array. setIncludes records that the
        // view at index 0 holds one include, asset_details_layout, whose binding goes into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0
            , new String[] {"asset_details_layout"}
            , new int[] {1}
            , new int[] {R.layout.asset_details_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.videostore_details_info_blur, 2);
        sViewsWithIds.put(R.id.videostore_series_progress_overlay, 3);
    }
    // views
    private final RelativeLayout mRootLayout;

    public VideoStoreDetailsBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VideoStoreDetailsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // ViewDataBinding reserves one local field slot from this count, and onFieldChange below
        // still returns false for any change reported on it.
        super(bindingComponent, root, 1
            , (ImageView) bindings[2]
            , (ActionDetailsBinding) bindings[1]
            , (FrameLayout) bindings[3]
            );
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 is used here, but executeBindings never tests it, so the value only
                // affects what hasPendingBindings reports.
                mDirtyFlags = 2L;
        }
        // The included binding is invalidated as well, so that a full rebind also refreshes the
        // nested details layout.
        contentBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here too. For example, with this
        // binding's flags at 0 and contentBinding dirty, the method still returns true.
        if (contentBinding.hasPendingBindings()) {
            return true;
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // the included details layout binds itself
        ViewDataBinding.executeBindingsOn(contentBinding);
    }
}
