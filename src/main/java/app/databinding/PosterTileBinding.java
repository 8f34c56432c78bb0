/*
 * Styles a tile layout with theme drawables and one icon from ThemeDrawables; the layout has no
 * model variables. Fifteen views are collected from the root, twelve found by id and three by
 * binding tag. All of them except the root ConstraintLayout go to PosterCardBinding2 by position.
 * invalidateAll sets the one dirty bit and schedules executeBindings. That pass clears the flags
 * under the lock, then sets the root, info container and badge backgrounds plus the badge image.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.core.ui.DurationProgressBar;
import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class PosterTileBinding extends PosterCardBinding2 {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private long pendingFlags = -1;
    private final ConstraintLayout rootLayout;

    static {
        viewsWithIds.put(R.id.poster, 3);
        // The six guideline ids land in slots 4 to 9. The constructor passes them in a different
        // order, 7, 5, 4, 8, 6, 9, which must match PosterCardBinding2's parameters.
        viewsWithIds.put(R.id.guideline_5, 4);
        viewsWithIds.put(R.id.guideline_25, 5);
        viewsWithIds.put(R.id.guideline_75, 6);
        viewsWithIds.put(R.id.guideline_19_h, 7);
        viewsWithIds.put(R.id.guideline_6_h, 8);
        viewsWithIds.put(R.id.guideline_7_h, 9);
        viewsWithIds.put(R.id.channel_icon, 10);
        viewsWithIds.put(R.id.content_logo, 11);
        viewsWithIds.put(R.id.progress_bar, 12);
        viewsWithIds.put(R.id.info_first_row, 13);
        viewsWithIds.put(R.id.info_second_row, 14);
    }

    public PosterTileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
    }

    private PosterTileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only slots 0, 1 and 2 carry binding tags, so just those three views have their tags
        // cleared below.
        super(bindingComponent, root, 0, (ImageView) bindings[10], (ImageView) bindings[11], (Guideline) bindings[7], (Guideline) bindings[5], (Guideline) bindings[4], (Guideline) bindings[8], (Guideline) bindings[6], (Guideline) bindings[9], (TextView) bindings[13], (TextView) bindings[14], (PosterView) bindings[3], (DurationProgressBar) bindings[12], (LinearLayout) bindings[2], (ImageView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.infoContainer.setTag(null);
        this.badgeImage.setTag(null);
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
            // The tile colour is wrapped in a Drawable because setBackground needs a Drawable.
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(ThemeDrawables.getColor("tile_background")));
            // 0.9f is passed as the alpha for the bordered info background, together with two
            // colour keys.
            ViewBindingAdapter.setBackground(this.infoContainer, ThemeDrawables.createBorderWithAlpha("background_quaternary", "highlight_primary", 0.9f));
            // The badge gets a rounded solid background first. The icon set next is drawn on top
            // of it, because an ImageView paints its image drawable over its background.
            ViewBindingAdapter.setBackground(this.badgeImage, ThemeDrawables.createRoundedSolid("highlight_primary"));
            ImageViewBindingAdapter.setImageDrawable(this.badgeImage, ThemeDrawables.getImage("icon_watched"));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags == 0) {
                return false;
            }
            return true;
        }
    }
}
