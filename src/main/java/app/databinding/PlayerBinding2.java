/*
 * Themes the player screen through ToolbarListBinding by giving colour backgrounds to the content
 * frame, the list and the toolbar. mapBindings fills eight slots: 0 is the root RelativeLayout, 4
 * to 7 are found by the ids below, and 1 to 3 are the tagged frame, toolbar and list.
 * invalidateAll sets bit 0 and requests a rebind, and executeBindings clears the flags under the
 * lock and repaints the three backgrounds only when bit 0 was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hr.hajduk.tv.R;

public class PlayerBinding2 extends ToolbarListBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    // Views with ids, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // The background image, controls container, search-results wrapper and progress overlay
        // are only mapped here; none of them is themed in executeBindings.
        sViewsWithIds.put(R.id.player_background, 4);
        sViewsWithIds.put(R.id.player_controls_container, 5);
        sViewsWithIds.put(R.id.search_results_wrapper, 6);
        sViewsWithIds.put(R.id.progress_overlay, 7);
    }
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public PlayerBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Apply the theme colours once after an invalidation
        if ((dirtyFlags & 0x1L) != 0) {

                {
                    // A colour int looked up by name becomes a ColorDrawable through Converters,
                    // and ViewBindingAdapter sets it as the content frame's background.
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(contentFrame, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("player_background_color")));
                }
                {
                    // getColorWithAlpha takes the name together with a fraction (0.95f for the
                    // list here and 0.8f for the toolbar below), and its int result is wrapped the
                    // same way.
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(listView, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColorWithAlpha("background_primary", 0.95f)));
                }
                {
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColorWithAlpha("background_actionbar", 0.8f)));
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

    private PlayerBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four slots (1, 5, 7 and 6) are FrameLayouts, so only their position in this call decides
        // which parent field each one fills.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[5]
            , (FrameLayout) bindings[7]
            , (RecyclerView) bindings[3]
            , (FrameLayout) bindings[6]
            , (Toolbar) bindings[2]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Only the three tagged views and the root carry binding tags to clear.
        this.contentFrame.setTag(null);
        this.listView.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
