/*
 * Binds a recording dialog layout to RecordingBaseBinding and colors its title and subtitle with
 * the primary text color. A 6-slot array from mapBindings supplies the close icon, record icon and
 * progress overlay by id in slots 3 to 5. The root and the two text views come from tags in slots
 * 0 to 2. The constructor clears those three tags and calls invalidateAll, and executeBindings
 * applies both colors when bit 0x1 is set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class RecordDialogBinding extends RecordingBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.button_close, 3);
        sViewsWithIds.put(R.id.button_record, 4);
        sViewsWithIds.put(R.id.progress_overlay, 5);
    }
    /**
     * The root from slot 0, kept only so its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RecordDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private RecordDialogBinding(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // R.id.button_close maps to 3 and R.id.button_record maps to 4, so they arrive as leftIcon
        // and rightIcon in that order.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.FrameLayout) bindings[5]
        );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            this.titleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.subtitleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // True until executeBindings zeroes the flags.
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
