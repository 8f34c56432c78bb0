/*
 * Applies the theme colour to the title of a detail info layout. The public constructor maps the
 * view tree into a three-slot array, and the private constructor stores the views and clears their
 * tags. It then calls invalidateAll, which sets dirty bit 0x1 and requests a rebind. When
 * executeBindings later runs, it takes and clears the flags under the object's lock and colours
 * the title with the text_secondary theme colour. Each later invalidateAll reads ThemeDrawables
 * again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;
import hr.cs.aviion.playback.ThemeDrawables;

public class DetailInfoBinding extends DetailInfoBaseBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The icon has an id but no binding tag, so it is found by id and placed in slot 2; slots
        // 0 and 1 are the tagged container and title.
        sViewsWithIds.put(R.id.detail_info_layout_icon, 2);
    }
    // views
    @NonNull
    private final LinearLayout containerLayout;

    /**
     * Starts with all bits set, but the constructor's invalidateAll narrows it to 0x1, the only
     * bit executeBindings tests.
     */
    private long dirtyFlags = -1L;

    public DetailInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DetailInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2]
            , (TextView) bindings[1]
            );
        // Clears the binding tag mapBindings used to find the view, leaving the view's tag free
        // for other use.
        this.titleText.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);

        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Copying and zeroing under the lock means an invalidateAll arriving while views are
            // being coloured sets the bit anew, so it is not lost.
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            this.titleText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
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
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
