/*
 * Binds a two-pane layout. It maps its views into a six-slot array, hands five of them to the
 * superclass, and keeps the root RelativeLayout itself. Construction ends with invalidateAll,
 * which sets bit 0 of the dirty flag and schedules a pass. executeBindings clears the flag under
 * the lock and, when bit 0 was set, gives detailsContainer a background built from one theme
 * colour. hasPendingBindings reports only this flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.core.tv.common.DualLayout;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class DualLayoutBinding extends BaseDualLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // Each view id maps to a fixed slot in the array returned by mapBindings. The highest slot
        // here is 5, so the size 6 passed in the constructor must stay at least one above it.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.background, 2);
        VIEWS_WITH_IDS.put(R.id.dual_layout, 3);
        VIEWS_WITH_IDS.put(R.id.dual_fragment_content_container, 4);
        VIEWS_WITH_IDS.put(R.id.progress_overlay, 5);
    }

    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public DualLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6,
                INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flag is 1, so 1 & 1 != 0 and the background is set. A
        // later pass without invalidateAll reads 0 and skips it.
        if ((dirtyFlags & 1L) != 0) {
            ViewBindingAdapter.setBackground(this.detailsContainer,
                    Converters.convertColorToDrawable(ThemeDrawables.getColor2("highlight_primary")));
        }
    }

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
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    private DualLayoutBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // Slots go to the superclass in the order 2, 4, 1, 3, 5, not in slot order. This order
        // must match the superclass parameter list, because several of the parameters share the
        // FrameLayout type.
        super(bindingComponent, root, 0, (ImageView) bindings[2],
                (FrameLayout) bindings[4], (FrameLayout) bindings[1],
                (DualLayout) bindings[3], (FrameLayout) bindings[5]);
        this.detailsContainer.setTag(null);
        // Slot 0 holds the root. Its tag is cleared before setRootTag attaches this binding to the
        // root.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();

    }


}
