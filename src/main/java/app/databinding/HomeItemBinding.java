package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

/**
 * Binds a home tile made of a badge image and a text view inside a RelativeLayout root. The
 * constructor maps three slots, passes the image and text to the superclass, keeps the root, and
 * calls invalidateAll. executeBindings clears the flag under the lock and sets the text colour
 * from the theme only when bit 0 was set.
 */
public class HomeItemBinding extends BaseTitleBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        VIEWS_WITH_IDS = new SparseIntArray();
        // The badge is the only view found by id, at slot 2. Slot 0 is the root and slot 1 the
        // TextView, so the array size is 3.
        VIEWS_WITH_IDS.put(R.id.home_item_button_badge, 2);
    }

    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public HomeItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3,
                INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: the constructor's invalidateAll leaves the flag at 1, so the first pass colours
        // the text. A later pass without invalidation reads 0 and leaves the colour as it is.
        if ((dirtyFlags & 1L) != 0) {
            this.textDetails.setTextColor(ThemeDrawables.getColor2("text_primary"));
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

    private HomeItemBinding(DataBindingComponent bindingComponent, View root,
                            Object[] bindings) {
        // The superclass takes slot 2, then slot 1. This is reversed from slot order, so the
        // argument order must follow its parameters.
        super(bindingComponent, root, 0, (ImageView) bindings[2],
                (TextView) bindings[1]);
        this.textDetails.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root tag is cleared before setRootTag attaches this binding to the root.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();

    }


}
