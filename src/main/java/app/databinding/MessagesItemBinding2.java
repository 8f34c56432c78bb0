package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

/**
 * Binds a message list row with title and subtitle text views under a LinearLayout root. It
 * applies no data or theme values. invalidateAll sets the flag and schedules a rebind, and
 * executeBindings only clears it, so the row reports pending until one pass has run.
 */
public class MessagesItemBinding2 extends BaseTwoTextBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        // Both text views are found by id, at slots 1 and 2. With the root at slot 0, the array
        // size is 3.
        VIEWS_WITH_IDS.put(R.id.messages_item_title, 1);
        VIEWS_WITH_IDS.put(R.id.messages_item_subtitle, 2);
    }

    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public MessagesItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3,
                INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        // There is nothing to apply, so the pass consists only of resetting the flag under the
        // lock.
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

    private MessagesItemBinding2(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
        // The subtitle from slot 2 is passed before the title from slot 1, following the
        // superclass parameter order.
        super(bindingComponent, root, 0, (TextView) bindings[2],
                (TextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root tag is cleared here, before setRootTag attaches this binding.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();

    }


}
