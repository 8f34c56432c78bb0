/*
 * Binds the web view layout, whose toolbar, WebView and progress overlay are all found by id. No
 * theme values are applied, so executeBindings only resets the dirty flags. invalidateAll still
 * marks bit 0x1 and requests a rebind, and hasPendingBindings returns true until that rebind has
 * run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class WebViewBinding extends WebBaseBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 are id-mapped; slot 0 is the tagged root, whose tag is the only one
        // cleared.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.web_view, 2);
        sViewsWithIds.put(R.id.progress_overlay, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public WebViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus three views found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private WebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passed in WebBaseBinding's parameter order: progress overlay 3, toolbar 1, WebView 2.
        super(bindingComponent, root, 0, (FrameLayout) bindings[3]
            , (Toolbar) bindings[1]
            , (WebView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // With nothing to bind, clearing the flags is all that is needed for hasPendingBindings to
        // return false.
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
            // The rebind is requested even though executeBindings applies nothing, so pending
            // state clears in the usual way.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
