/*
 * Binds a favorites list row: four views go to ListItemBinding, and each full rebind sets single
 * theme text colors on the title and badge fields. The checkmark and name views are found by ID,
 * while title and badge come from binding tags and are the only views themed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class FavoritesListItemBinding extends ListItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.favorites_list_item_checkmark, 3);
        sViewsWithIds.put(R.id.favorites_list_item_name, 4);
    }

    public FavoritesListItemBinding(DataBindingComponent bindingComponent,
                                    View root) {
        // Size 5: the root at slot 0 plus slots 1 to 4; slots 3 and 4 come from the ID map.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FavoritesListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass order is slot 3, then slots 1, 4 and 2. Only the ImageView cast differs
        // in type, so a swap among the three TextViews would go unnoticed.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        this.title.setTag(null);
        this.badge.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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

    @Override
    protected void executeBindings() {
        // Flags are read and cleared under the lock before any view is touched.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // The title uses text_secondary and the badge uses text_primary, each a single color
            // rather than a state list.
            this.title.setTextColor(ThemeDrawables.getColor2("text_secondary"));


            this.badge.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }
}
