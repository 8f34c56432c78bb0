/*
 * Concrete binding on SearchBinding2 that, once bound, sets text colors on a button, a label and
 * an input field and applies a themed button style, all through ThemeDrawables. The public
 * constructor maps 5 slots. The private one passes slots 1 to 4 to the parent and keeps slot 0 as
 * the root LinearLayout, then calls invalidateAll to set dirty bit 1 and request a rebind.
 * executeBindings reads and clears the flags under the lock and styles the views only when that
 * bit was set.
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

public class FavoritesListDetailsBinding2 extends SearchBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the RecyclerView is located by id, in slot 4. The button, label and input come from
     * tags in slots 3, 1 and 2, and they are the ones whose tags are cleared below.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.favorites_list_details_recycler, 4);
    }
    // views
    private final LinearLayout mRootLayout;

    public FavoritesListDetailsBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FavoritesListDetailsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, so the button in slot 3 comes first and
        // the recycler in slot 4 comes last.
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (TextView) bindings[1]
            , (EditText) bindings[2]
            , (RecyclerView) bindings[4]
            );
        this.button.setTag(null);
        this.label.setTag(null);
        this.input.setTag(null);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Dirty bits, where bit 1 requests reapplying every theme value. The constructor's
     * invalidateAll call turns the initial -1 into 1.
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
        // Every variable id is rejected because no variable is stored or read anywhere in this
        // binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and zeroing them under the lock means an invalidateAll that arrives
        // while the styling runs leaves bit 1 set for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 1L) != 0)
        {
            button.setTextColor(ThemeDrawables.getColor2("highlight_tertiary"));
            // The button's text color is set first, and then applyButtonStyle receives the two
            // highlight colors and a null String argument.
            ThemeDrawables.applyButtonStyle((View) button, ThemeDrawables.getColor2("highlight_primary"), ThemeDrawables.getColor2("highlight_secondary"), (String) null);
            label.setTextColor(ThemeDrawables.getColor2("text_primary"));
            input.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }
}
