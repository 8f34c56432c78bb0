/*
 * Binds one channel row of the programme grid: the channel column (poster, number, name, overlay,
 * click area) plus the row's emissions recycler, navigation arrows and progress overlay. Views
 * come from a 13-slot array filled by mapBindings. The constructor clears the tags of the bound
 * views and calls invalidateAll. When the rebind runs, executeBindings applies theme values once:
 * a placeholder image for the poster, text colours for name and number, a default tile behind the
 * overlay, and solid colour backgrounds for the click area and the divider.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class EpgGridBinding2 extends BaseEpgGridBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 7 to 12 are found by view ID. Slot 0 is the root and slots 1 to 6 are the tagged
        // views, giving 13 in total.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.epg_grid_epg_recycler_view, 7);
        sViewsWithIds.put(R.id.epg_grid_channel_image, 8);
        sViewsWithIds.put(R.id.epg_grid_channel_master_indicator, 9);
        sViewsWithIds.put(R.id.navigation_arrow_left, 10);
        sViewsWithIds.put(R.id.navigation_arrow_right, 11);
        sViewsWithIds.put(R.id.progress_overlay, 12);
    }
    // views
    private final android.widget.RelativeLayout mRootLayout;
    /**
     * Slot 5 is held only by this class. executeBindings gives it the background_tertiary colour.
     */
    private final android.view.View mDividerView;

    private long mDirtyFlags = -1L;

    public EpgGridBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private EpgGridBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (hr.cs.aviion.core.ui.PosterView) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (hr.cs.aviion.ui.grid.widgets.EmissionsRecyclerView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.FrameLayout) bindings[12]
            );
        // Clearing these tags removes the markers mapBindings used to locate the views, so no
        // binding tag is left on them.
        this.posterView.setTag(null);
        this.nameText.setTag(null);
        this.numberText.setTag(null);
        this.overlayView.setTag(null);
        this.clickView.setTag(null);

        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);

        this.mDividerView = (android.view.View) bindings[5];
        this.mDividerView.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial -1, so after construction only bit 0 is set until
                // executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Theme values are applied only when bit 0 is set, which happens after construction or
        // after an explicit invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {
            hr.cs.aviion.playback.ThemeDrawables.setPosterPlaceholder(this.posterView, hr.cs.aviion.playback.ThemeDrawables.getImage("icon_no_image"));
            this.nameText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.numberText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.overlayView,hr.cs.aviion.playback.ThemeDrawables.createDefaultTile());
            // Converters.convertColorToDrawable wraps the colour int in a ColorDrawable, since
            // setBackground takes a Drawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.clickView,androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("channel_background")));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mDividerView,androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("background_tertiary")));
        }
    }
}
