/*
 * Connects a download-list item layout to the twelve view fields of OfflineItemBinding without
 * binding any values to them. The public constructor fills a 12-slot array via mapBindings. The
 * private constructor casts the slots in superclass order, clears the tag of bottomSection and
 * requests a rebind. executeBindings only clears the dirty flags, so hasPendingBindings returns
 * true from invalidateAll until the next rebind pass and false afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.hajduk.tv.R;

public class DownloadItemBinding extends OfflineItemBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 1 to 11 are found by id. Slot 0 is not listed and is filled from its binding tag.
        sViewsWithIds.put(R.id.poster, 1);
        sViewsWithIds.put(R.id.info_holder, 2);
        sViewsWithIds.put(R.id.duration, 3);
        sViewsWithIds.put(R.id.category, 4);
        sViewsWithIds.put(R.id.original_title, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.download_text_status, 7);
        sViewsWithIds.put(R.id.progress_percentage, 8);
        sViewsWithIds.put(R.id.expanded_info_holder, 9);
        sViewsWithIds.put(R.id.controls, 10);
        sViewsWithIds.put(R.id.description, 11);
    }

    public DownloadItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private DownloadItemBinding(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // For example, R.id.category maps to 4, so bindings[4] is the first TextView argument.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (ActionControlsLayout) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[7]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[9]
                , (ConstraintLayout) bindings[2]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[5]
                , (ImageView) bindings[1]
                , (TextView) bindings[8]
                , (TextView) bindings[6]
        );
        this.bottomSection.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing here reads the flags; zeroing them is what ends the pending state.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets 0x1 so that hasPendingBindings reports true until executeBindings runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
