/*
 * Binds a settings question list, a linear root holding a title and an animated expandable list,
 * and colors the title from the theme. The public constructor maps three slots: the root at 0, the
 * tagged title at 1 and the list by id at 2. The private constructor passes the title and the list
 * to ExpandableListBinding and keeps the root. invalidateAll() marks bit 0 and requests a rebind,
 * after which executeBindings() applies the single color.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class SettingsQuestionListBindingImpl extends ExpandableListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.settings_question_list, 2);
    }
    private final LinearLayout rootLayout;

    public SettingsQuestionListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * The list in slot 2 is matched by id only, so unlike the title and the root its tag is not
     * cleared.
     */
    private SettingsQuestionListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (hr.cs.aviion.ui.settings.controls.AnimatedExpandableListView) bindings[2]
            );
        this.titleText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * All-ones start means hasPendingBindings() is true until the first executeBindings() clears it.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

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
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Cleared under the lock so a concurrent invalidateAll() stays recorded.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // This title uses the highlight_primary key, whereas the titles styled in the other
            // bindings here use text keys.
            this.titleText.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
        }
    }
}
