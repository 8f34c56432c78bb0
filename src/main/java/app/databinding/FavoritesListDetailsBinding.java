/*
 * Binds the favorites-list details layout. It locates the views, hands the button, name text,
 * input field and list to the SearchBinding2 base, and applies theme text colors on the first
 * binding pass. The constructor maps the view tree into a five-slot array, clears binding tags and
 * registers itself on the root. It then calls invalidateAll, which sets the single dirty bit and
 * schedules executeBindings. The class declares no variables or observed fields, so only
 * invalidateAll sets that bit, and colors are reapplied only after an explicit invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class FavoritesListDetailsBinding extends SearchBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 3 and 4 of the bindings array. Slots 0 to 2 are filled from the
     * binding tags on the root, button and input.
     */
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mboundView0;

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.favorites_list_details_name, 3);
        sViewsWithIds.put(R.id.favorites_list_details_recycler, 4);
    }

    public FavoritesListDetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FavoritesListDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matters: 2 is the button, 3 the name text, 1 the input and 4 the list,
        // matching the base constructor's parameter order.
        super(bindingComponent, root, 0
                , (Button) bindings[2]
                , (TextView) bindings[3]
                , (EditText) bindings[1]
                , (RecyclerView) bindings[4]
        );
        // Clears the binding tags mapBindings used to find these views, so the tags are not left
        // on the views.
        this.button.setTag(null);
        this.input.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding(root) can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never requests a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because the layout declares no variables.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and clears the flags under the lock, so a concurrent invalidateAll is not lost
            // and is handled on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is the only flag and is set only by invalidateAll, so theme colors are applied
        // at first bind and after each invalidation.
        if ((dirtyFlags & 0x1L) != 0) {
            this.button.setTextColor(ThemeDrawables.getColor2("highlight_tertiary"));
            this.input.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }

}
