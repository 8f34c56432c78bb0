/*
 * Binds a notification view with five slots: the controls and poster come from the ID table, and
 * the two texts and the LinearLayout container from binding tags. The views are handed to
 * ActionControlsBinding by position. invalidateAll marks bit 0 and requests a rebind.
 * executeBindings then gives both texts a two-key theme color list and the container a theme
 * background.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.common.layout.TvActionControlsLayout;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class TvNotificationBinding extends ActionControlsBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // bit 0 set means the theme colors still have to be applied
    private long mDirtyFlags = -1L;

    static {
        // Slots 3 and 4 come from view IDs; slots 0 to 2 are left for tag-found views and must not
        // collide with these.
        sViewsWithIds.put(R.id.notification_poster, 3);
        sViewsWithIds.put(R.id.notification_controls, 4);
    }

    public TvNotificationBinding(DataBindingComponent bindingComponent, View root) {
        // Size 5 must stay one above the highest slot used, 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private TvNotificationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and must follow the ActionControlsBinding parameter order; the
        // two TextViews, slots 2 and 1, compile if swapped but exchange title and subtitle.
        super(bindingComponent, root, 0
                // views
                , (TvActionControlsLayout) bindings[4]
                , (ImageView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (LinearLayout) bindings[0]
        );
        // Clears the binding tags on the three tag-found views once mapping is done.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so an invalidation arriving during the updates is
        // kept for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Each text gets its own newly built color list; the view switches between the two
            // theme colors on state changes without a rebind.
            this.titleText.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            this.subtitleText.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ViewBindingAdapter.setBackground(this.container, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_secondary", 0.9f)));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, including the initial all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag read, so assigning it outright is enough before requestRebind
            // schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
