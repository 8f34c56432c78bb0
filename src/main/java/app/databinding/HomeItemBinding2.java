/*
 * Binds a home-menu item layout to the theme. The highlight view gets a tile shade from
 * ThemeDrawables and the title gets the secondary text colour. Construction maps four views,
 * clears their binding tags, stores the root and queues the first pass. executeBindings applies
 * the styling whenever bit 0 of dirtyFlags was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public class HomeItemBinding2 extends HomeItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Only the icon is found by id (slot 3); slots 0 to 2 come from layout tags.
        viewsWithIds.put(hr.hajduk.tv.R.id.home_item_button_icon, 3);
    }
    private final RelativeLayout rootLayout;

    public HomeItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }
    private HomeItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows HomeItemBaseBinding: icon from slot 3, title from 1,
        // highlight from 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[2]
            );
        this.highlightView.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // createTileShade is called on every pass, so a new background drawable is made each
            // time the theme is reapplied.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.highlightView, hr.cs.aviion.playback.ThemeDrawables.createTileShade(true));
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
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
            // Sets the single theme bit; the next scheduled pass clears it again.
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
