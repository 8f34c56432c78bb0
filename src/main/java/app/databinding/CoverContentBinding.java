/*
 * Maps the cover-content layout's views into the fields of ContentHomeFragmentBinding, with no
 * data expressions to evaluate. The public constructor has ViewDataBinding.mapBindings fill a
 * six-slot array: slot 0 holds the root and slots 1 to 5 hold the views listed in sViewsWithIds.
 * The private constructor then casts those slots into the parent's fields. Here the dirty flags
 * only record whether a rebind is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.RecyclerViewWithArrows;
import hr.hajduk.tv.R;

public class CoverContentBinding extends ContentHomeFragmentBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * The cast arguments below read this map by slot number, so a changed number here hands a view
     * to the wrong field or fails its cast.
     */
    private static final SparseIntArray sViewsWithIds;

    // Views with ids, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollContent, 1);
        sViewsWithIds.put(R.id.cover_content_list_container, 2);
        sViewsWithIds.put(R.id.catalog_holder, 3);
        sViewsWithIds.put(R.id.cover_content_navigation_arrow_top, 4);
        sViewsWithIds.put(R.id.cover_content_navigation_arrow_bottom, 5);
    }
    /**
     * With all bits set, hasPendingBindings reports true until the first executeBindings clears
     * the flags.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public CoverContentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only clears the pending state.
            mDirtyFlags = 0;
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private CoverContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (RecyclerViewWithArrows) bindings[2]
            , (ImageView) bindings[5]
            , (ImageView) bindings[4]
            , (ScrollView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // This call comes last so that the rebind it requests runs after every field has been
        // assigned.
        invalidateAll();
    }
}
