/*
 * Binds a live-channel tile layout so its background and progress bar follow the theme. The public
 * constructor gathers 14 views: slots 2 to 13 by id, and slots 0 and 1 from layout tags. The
 * private constructor passes them to LiveTileBaseBinding, clears the tags of the two tagged views,
 * stores the root and queues a pass. When bit 0 is set, executeBindings gives the root and the
 * progress bar's background the same tile colour. The bar's fill gets the primary highlight
 * colour.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;

public class LiveTileBinding extends LiveTileBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // Guidelines take slots 2 to 7 so they can be handed to the base constructor, which takes
        // all six.
        viewsWithIds.put(hr.hajduk.tv.R.id.vertical_guideline_left_5, 2);
        viewsWithIds.put(hr.hajduk.tv.R.id.vertical_guideline_left, 3);
        viewsWithIds.put(hr.hajduk.tv.R.id.vertical_guideline_left_30, 4);
        viewsWithIds.put(hr.hajduk.tv.R.id.vertical_guideline_right, 5);
        viewsWithIds.put(hr.hajduk.tv.R.id.horizontal_guideline_top, 6);
        viewsWithIds.put(hr.hajduk.tv.R.id.horizontal_guideline_bottom, 7);
        viewsWithIds.put(hr.hajduk.tv.R.id.live_poster, 8);
        viewsWithIds.put(hr.hajduk.tv.R.id.live_channel_main, 9);
        viewsWithIds.put(hr.hajduk.tv.R.id.live_channel_logo, 10);
        viewsWithIds.put(hr.hajduk.tv.R.id.live_info, 11);
        viewsWithIds.put(hr.hajduk.tv.R.id.live_time, 12);
        viewsWithIds.put(hr.hajduk.tv.R.id.live_title, 13);
    }
    private final ConstraintLayout rootLayout;

    public LiveTileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 14 covers slots 0 to 13; moving any id to a higher slot would need this count raised
        // too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includedLayouts, viewsWithIds));
    }
    private LiveTileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows LiveTileBaseBinding's parameters, so the slots jump around. For
        // example, the bottom guideline (slot 7) comes first and the progress bar (slot 1) is
        // seventh.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (hr.cs.aviion.core.ui.PosterView) bindings[8]
            , (DurationProgressBar) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            );
        // Only slots 0 and 1 come from binding tags, so only those two views have tags cleared.
        this.progressBar.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Puts 1 in dirtyFlags and asks the framework to run executeBindings.
        invalidateAll();
    }
    /**
     * Overwritten with 1 by the constructor's invalidateAll; -1 would pass the bit-0 test as well.
     */
    private long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        // The snapshot is taken and zeroed under the lock so that an invalidateAll during theming
        // triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The bar's background and the root share the tile_background key, so changing that
            // one theme entry changes both views.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.progressBar, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("tile_background")));
            this.progressBar.setProgressColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("tile_background")));
        }
    }
    @Override
    public boolean hasPendingBindings() {
        // Returns true between invalidateAll and the next executeBindings.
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
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
