/*
 * Themes a home-screen button tile through IconTextBinding. The text view gets a named text colour
 * and the separator view gets a tile-shade drawable, while the icon is only mapped. mapBindings
 * fills four slots: 0 is the root, 3 is the icon found by id, and 1 and 2 are the tagged text and
 * separator views. The colours are applied by executeBindings when bit 0 of the flags is set,
 * which both the initial -1L and every invalidateAll guarantee.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class HomeItemButtonBinding extends IconTextBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    // Views with ids, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.home_item_button_icon, 3);
    }
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public HomeItemButtonBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and zeroed under the lock, so an invalidateAll that runs during
            // the theme calls sets bit 0 again and is handled on the next pass.
            mDirtyFlags = 0;
        }
        // Apply the theme colours once after an invalidation
        if ((dirtyFlags & 0x1L) != 0) {

                {
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary");
                    textView.setTextColor(jTextColor);
                }
                {
                    // The separator's background is the drawable returned by
                    // createTileShade(true), used directly with no colour-to-drawable conversion.
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(separatorView, hr.cs.aviion.playback.ThemeDrawables.createTileShade(true));
                }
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

    private HomeItemButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The icon in slot 3 is the first argument, ahead of the tagged views in slots 1 and 2,
        // because the cast order follows the parent's parameters rather than slot numbers.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TextView) bindings[1]
            , (View) bindings[2]
            );
        // Only the two tagged views need their binding tags cleared; the icon was found by id and
        // carries no such tag.
        this.textView.setTag(null);
        this.separatorView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
