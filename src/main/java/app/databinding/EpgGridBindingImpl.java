/*
 * Binds the EPG grid screen: it maps 25 views of the layout into EpgBinding2 and then colours six
 * of them through ThemeDrawables. The constructor maps the views, clears their binding tags,
 * registers the binding on the root and calls invalidateAll. invalidateAll sets dirty bit 0x1 and
 * schedules a rebind. executeBindings takes the flags under a lock, and while bit 0x1 is set it
 * applies the background and text colours. The flags are only raised by invalidateAll, so the
 * colours are re-applied after each invalidateAll rather than tracking any variable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class EpgGridBindingImpl extends EpgBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views reached by id get slots 7 to 24. Slots 0 to 6 are absent here, so mapBindings finds
     * them through their binding tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.background, 7);
        sViewsWithIds.put(R.id.epg_grid_progress, 8);
        sViewsWithIds.put(R.id.epg_category_list, 9);
        sViewsWithIds.put(R.id.epg_grid_time_recycler_view, 10);
        sViewsWithIds.put(R.id.epg_grid_vertical_recycler_view, 11);
        sViewsWithIds.put(R.id.navigation_arrow_top, 12);
        sViewsWithIds.put(R.id.navigation_arrow_bottom, 13);
        sViewsWithIds.put(R.id.epg_grid_days_spinner, 14);
        sViewsWithIds.put(R.id.epg_grid_fading_edge_left, 15);
        sViewsWithIds.put(R.id.epg_grid_fading_edge_right, 16);
        sViewsWithIds.put(R.id.epg_grid_referent_arrow_left, 17);
        sViewsWithIds.put(R.id.epg_grid_referent_arrow_right, 18);
        sViewsWithIds.put(R.id.epg_grid_type_toggle, 19);
        sViewsWithIds.put(R.id.epg_grid_stb_arrows, 20);
        sViewsWithIds.put(R.id.epg_grid_stb_arrow_left, 21);
        sViewsWithIds.put(R.id.epg_grid_stb_arrow_right, 22);
        sViewsWithIds.put(R.id.search_results_wrapper, 23);
        sViewsWithIds.put(R.id.progress_overlay, 24);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;

    public EpgGridBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 25 slots: slot 0, the six tagged views in slots 1 to 6, and the 18 id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private EpgGridBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the EpgBinding2 constructor. Each cast assumes the view at
        // that slot has that type, and a mismatch fails here with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (hr.cs.aviion.ui.grid.widgets.DaysSpinner) bindings[14]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[16]
            , (android.widget.Button) bindings[5]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.RelativeLayout) bindings[20]
            , (hr.cs.aviion.ui.grid.widgets.TimeRecyclerView) bindings[10]
            , (android.widget.ImageView) bindings[19]
            , (hr.cs.aviion.ui.grid.widgets.MasterRecyclerView) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.FrameLayout) bindings[24]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.FrameLayout) bindings[23]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // The binding tags were only needed so mapBindings could locate these views. Clearing them
        // leaves each view's tag free for other use.
        this.filterBar.setTag(null);
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.separator.setTag(null);
        // Slot 0 is the root RelativeLayout. It is kept locally because no superclass field
        // receives it.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.programList.setTag(null);
        this.toolbar.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
        // Raises the dirty bit and schedules the first executeBindings, which applies the colours.
        invalidateAll();
    }
    @Override
    public boolean hasPendingBindings() {
        // Any nonzero flag counts as pending: true after construction or after invalidateAll, and
        // false once executeBindings has cleared it.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        // Sets rather than ORs bit 0x1, because it is the only bit this class uses.
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared inside the lock and then applied outside it. If
        // invalidateAll runs on another thread after the copy, it sets 0x1 again and requests
        // another rebind, so that change is picked up next time instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // With the flags at 0 nothing is touched. With 0x1, or the initial all-ones value, every
        // setter below runs.
        if ((dirtyFlags & 0x1L) != 0) {
            // getColor returns a colour for the key, and Converters.convertColorToDrawable wraps
            // it as a ColorDrawable so it can be used as a background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.filterBar, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_tertiary")));
            this.actionButton.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_tertiary"));
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_tertiary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.separator, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_tertiary")));
            // The program list uses the background_primary key with alpha 0.95, so it is drawn
            // slightly translucent over what lies beneath.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.programList, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColorWithAlpha("background_primary", 0.95f)));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_actionbar")));
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}
