/*
 * Concrete channel-item binding that, when bound, sets a selected-state border on the divider and
 * a solid box background on the root. The public constructor maps 9 slots: slots 2 to 8 by id and
 * slots 0 and 1 by tag. The private constructor passes the slots to the base in its parameter
 * order, clears the two tags, and calls invalidateAll to set dirty bit 1 and request a rebind.
 * executeBindings clears the flags under the lock and applies both backgrounds only when that bit
 * was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LiveChannelItemBinding3 extends LiveChannelItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.live_channel_item_logo, 2);
        sViewsWithIds.put(R.id.live_channel_item_name, 3);
        sViewsWithIds.put(R.id.vertical_start, 4);
        sViewsWithIds.put(R.id.vertical_end, 5);
        sViewsWithIds.put(R.id.horizontal_bottom, 6);
        sViewsWithIds.put(R.id.horizontal_divide, 7);
        sViewsWithIds.put(R.id.horizontal_top, 8);
    }

    public LiveChannelItemBinding3(DataBindingComponent bindingComponent, View root) {
        // 9 is the slot count: the root at 0, the divider at 1, and the seven id-mapped views at 2
        // through 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LiveChannelItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base's parameter order, not slot order. The horizontal guidelines
        // come first from slots 6, 7 and 8 (bottom, divide, top), and the list ends with
        // verticalEnd from slot 5 and verticalStart from slot 4.
        super(bindingComponent, root, 0
            , (Guideline) bindings[6]
            , (Guideline) bindings[7]
            , (Guideline) bindings[8]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (View) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (Guideline) bindings[5]
            , (Guideline) bindings[4]
            );
        // Only the divider and root were found by tag, so only their tags need clearing. The
        // guideline, logo and name views came from sViewsWithIds.
        this.divider.setTag(null);
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Dirty bits, where bit 1 means both backgrounds must be set again. invalidateAll in the
     * constructor replaces the -1 start value with 1.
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
        // Reading and clearing the flags in one locked step keeps a concurrent invalidateAll from
        // being wiped out after it has set bit 1.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1L) != 0)
        {
            ViewBindingAdapter.setBackground(divider, ThemeDrawables.createSelectedStateBorder());
            ViewBindingAdapter.setBackground(root, ThemeDrawables.createSolidBox("background_quaternary", "background_quaternary"));
        }
    }
}
