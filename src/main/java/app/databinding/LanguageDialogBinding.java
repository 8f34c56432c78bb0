package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

import hr.hajduk.tv.R;

/**
 * Binds a language dialog made of a tab layout and a fragment container under a LinearLayout root.
 * It applies no data or theme values. invalidateAll still sets the flag and schedules a rebind,
 * and executeBindings only clears the flag, so hasPendingBindings turns false after the next pass.
 */
public class LanguageDialogBinding extends BaseTabsBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        // The two views found by id take slots 1 and 2. The root is slot 0, which gives an array
        // size of 3.
        VIEWS_WITH_IDS.put(R.id.language_dialog_tab_layout, 1);
        VIEWS_WITH_IDS.put(R.id.language_dialog_fragment_container, 2);
    }

    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public LanguageDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3,
                INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        // There is nothing to style, so a pass only resets the flag. Without this reset,
        // hasPendingBindings would keep reporting true after every invalidateAll.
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

    private LanguageDialogBinding(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // The container from slot 2 is passed before the tab layout from slot 1, matching the
        // superclass parameter order.
        super(bindingComponent, root, 0, (ConstraintLayout) bindings[2],
                (TabLayout) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();

    }


}
