/*
 * Binds a notification row layout to the theme. The indicator view's background and the secondary
 * text get the secondary text colour, while the primary text and title get the primary one. The
 * constructor maps eight views (slots 5 to 7 by id, 0 to 4 from tags) and passes them to
 * NotificationBaseBinding. It then clears tags on the tagged views and queues the first pass.
 * Later passes do work only after invalidateAll sets bit 0 again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public class NotificationBinding extends NotificationBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        // The guideline and the two images are found by id in slots 5 to 7; the texts, indicator
        // and root use binding tags.
        viewsWithIds.put(hr.hajduk.tv.R.id.vertical_guideline, 5);
        viewsWithIds.put(hr.hajduk.tv.R.id.notification_poster, 6);
        viewsWithIds.put(hr.hajduk.tv.R.id.notification_play_image, 7);
    }
    private final ConstraintLayout rootLayout;

    public NotificationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Eight slots, indices 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewsWithIds));
    }
    private NotificationBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parameter order fixes the slots: indicator 4, secondary 3, primary 2, play 7, poster
        // 6, title 1, guideline 5.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            );
        this.indicatorView.setTag(null);
        // The root is held here because the base class is not given it; its tag is cleared, but it
        // is not themed.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.secondaryText.setTag(null);
        this.primaryText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        // Local snapshot, so the flag can be zeroed under the lock before the views are touched.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The indicator background and the secondary text share the text_secondary key, so
            // both follow one theme entry.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.indicatorView, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary")));
            this.secondaryText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
            this.primaryText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until executeBindings zeroes the flag.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The only flag bit; executeBindings tests exactly this value.
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
