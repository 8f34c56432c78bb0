/*
 * Binds the live TV screen. It maps 21 views, from channel and EPG lists to navigation arrows,
 * floating buttons and constraint groups, into LiveTvBinding. It then styles four of them: a
 * highlight selector behind the poster image and partly translucent backgrounds on the controls
 * bar and live controls. The constructor clears binding tags, registers on the root and calls
 * invalidateAll. executeBindings applies the styling while dirty bit 0x1 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class LiveTvBindingImpl extends LiveTvBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 5 to 20 are found by id. Slots 0 to 4 carry binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.live_epg_details_pager, 5);
        sViewsWithIds.put(R.id.live_tv_channel_list, 6);
        sViewsWithIds.put(R.id.live_epg_recycler, 7);
        sViewsWithIds.put(R.id.live_navigation_arrow_left, 8);
        sViewsWithIds.put(R.id.live_navigation_arrow_right, 9);
        sViewsWithIds.put(R.id.live_channel_recycler, 10);
        sViewsWithIds.put(R.id.live_navigation_arrow_top, 11);
        sViewsWithIds.put(R.id.live_navigation_arrow_bottom, 12);
        sViewsWithIds.put(R.id.live_current_channel_fab_wrapper, 13);
        sViewsWithIds.put(R.id.live_current_channel_fab, 14);
        sViewsWithIds.put(R.id.live_current_epg_fab_wrapper, 15);
        sViewsWithIds.put(R.id.live_current_epg_fab, 16);
        sViewsWithIds.put(R.id.live_mini_epg_container, 17);
        sViewsWithIds.put(R.id.epg_group, 18);
        sViewsWithIds.put(R.id.epg_navigation_arrow_group, 19);
        sViewsWithIds.put(R.id.channel_navigation_arrow_group, 20);
    }

    public LiveTvBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 21 slots: the root, four tagged views and sixteen id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private LiveTvBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root ConstraintLayout in slot 0 goes to the superclass as the last argument, so this
        // class keeps no root field of its own. The order must match the LiveTvBinding
        // constructor.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[20]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            , (androidx.constraintlayout.widget.Group) bindings[19]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[14]
            , (android.widget.RelativeLayout) bindings[13]
            , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[16]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (hr.cs.aviion.common.layout.TvLiveActionControlsLayout) bindings[1]
            , (androidx.leanback.widget.VerticalGridView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // The four tagged views and the root have their binding tags cleared once mapping is done.
        this.posterImage.setTag(null);
        this.controlsBar.setTag(null);
        this.tileList.setTag(null);
        this.liveControls.setTag(null);
        this.rootLayout.setTag(null);
        // Lets DataBindingUtil.getBinding(root) return this binding.
        setRootTag(root);
        // Schedules the first pass that applies the backgrounds.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        // Nonzero flags mean the backgrounds still need applying.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 0x1, the only flag executeBindings checks.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy-and-clear under the lock means an invalidateAll during the update re-raises the bit
        // rather than being dropped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The poster image's background is the drawable returned by createHighlightSelector.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.posterImage, hr.cs.aviion.playback.ThemeDrawables.createHighlightSelector());
            // Three backgrounds share the background_primary key: the controls bar uses alpha 0.8,
            // the tile list is opaque and the live controls use 0.95.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.controlsBar, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColorWithAlpha("background_primary", 0.8f)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tileList, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_primary")));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.liveControls, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColorWithAlpha("background_primary", 0.95f)));
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
