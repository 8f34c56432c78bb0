/*
 * Applies theme images, colours and drawables from ThemeDrawables to thirteen views of a tile
 * layout; the layout has no model variables. Every view is found through its binding tag, so no id
 * map is needed. Eleven views go to ProgramDetailsBinding by position, and the two panels at slots
 * 0 and 1 stay here. invalidateAll sets the single dirty bit and schedules executeBindings, which
 * reads and clears the flags under the lock and restyles everything in one pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.core.ui.DurationProgressBar;
import hr.cs.aviion.playback.ThemeDrawables;

public class RecordingTileBinding extends ProgramDetailsBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * null, because no view is looked up by id: all thirteen slots, 0 to 12, are filled from
     * binding tags.
     */
    private static final SparseIntArray viewsWithIds = null;
    private final LinearLayout footerPanel;
    private final RelativeLayout headerPanel;
    private long pendingFlags = -1;

    public RecordingTileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }

    private RecordingTileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Eight of these slots are TextViews, all interchangeable to the compiler. This order must
        // therefore match ProgramDetailsBinding's parameters exactly; for example, swapping slots
        // 6 and 7 would still compile but exchange those views.
        super(bindingComponent, root, 0, (ImageView) bindings[3], (TextView) bindings[7], (TextView) bindings[6], (TextView) bindings[10], (DurationProgressBar) bindings[11], (TextView) bindings[9], (TextView) bindings[8], (TextView) bindings[5], (TextView) bindings[4], (View) bindings[12], (TextView) bindings[2]);
        this.iconImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.durationText.setTag(null);
        this.progressBar.setTag(null);
        this.timeStartText.setTag(null);
        this.timeEndText.setTag(null);
        this.ratingText.setTag(null);
        this.genreText.setTag(null);
        this.divider.setTag(null);
        this.descriptionText.setTag(null);
        this.headerPanel = (RelativeLayout) bindings[0];
        this.headerPanel.setTag(null);
        this.footerPanel = (LinearLayout) bindings[1];
        this.footerPanel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.iconImage, ThemeDrawables.getImage("icon_tile_recordings"));
            this.titleText.setTextColor(ThemeDrawables.getColor("text_secondary"));
            this.subtitleText.setTextColor(ThemeDrawables.getColor("highlight_primary"));
            this.durationText.setTextColor(ThemeDrawables.getColor("text_secondary"));
            // The progress bar gets two colours by separate routes: a solid background drawable
            // behind it, and a progress colour through its own setProgressColor.
            ViewBindingAdapter.setBackground(this.progressBar, Converters.convertColorToDrawable(ThemeDrawables.getColor("highlight_secondary")));
            this.progressBar.setProgressColor(ThemeDrawables.getColor("highlight_primary"));
            this.timeStartText.setTextColor(ThemeDrawables.getColor("text_secondary"));
            this.timeEndText.setTextColor(ThemeDrawables.getColor("highlight_primary"));
            this.ratingText.setTextColor(ThemeDrawables.getColor("text_secondary"));
            this.genreText.setTextColor(ThemeDrawables.getColor("highlight_primary"));
            ViewBindingAdapter.setBackground(this.divider, ThemeDrawables.createTileShade(true));
            this.descriptionText.setTextColor(ThemeDrawables.getColor("text_primary"));
            ViewBindingAdapter.setBackground(this.footerPanel, ThemeDrawables.getTileBackgroundBottom());
        }
    }

    @Override
    public void invalidateAll() {
        // requestRebind only schedules executeBindings, so several invalidateAll calls before the
        // next frame collapse into a single pass.
        synchronized (this) {
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Once executeBindings has cleared the flags, this returns false until invalidateAll
            // runs again.
            if (this.pendingFlags == 0) {
                return false;
            }
            return true;
        }
    }
}
