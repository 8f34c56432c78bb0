/*
 * Themes an EPG grid cell through ItemContentBinding: title and subtitle text colours, both
 * divider backgrounds and the root background all come from named theme colours. mapBindings fills
 * seven slots: 0 is the root RelativeLayout, 5 and 6 are found by the ids below, and 1 to 4 are
 * the tagged text and divider views. invalidateAll sets bit 0 and requests a rebind.
 * executeBindings swaps the flags to 0 under the lock and applies the colours only if bit 0 was
 * set, which the initial -1L also guarantees.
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

import hr.hajduk.tv.R;

public class EpgGridItemBinding2 extends ItemContentBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    // Views with ids, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the current-programme wrapper and triangle are looked up by id, and executeBindings
        // gives neither of them a theme value.
        sViewsWithIds.put(R.id.epg_grid_current_wrapper, 5);
        sViewsWithIds.put(R.id.epg_grid_current_triangle, 6);
    }
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public EpgGridItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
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
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_tertiary");
                    titleText.setTextColor(jTextColor);
                }
                {
                    // Converters turns the colour int into a ColorDrawable, which
                    // ViewBindingAdapter installs as the background; the bottom divider repeats
                    // the same lookup for the same "text_tertiary" name.
                    int jBackgroundColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_tertiary");
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(dividerTop, androidx.databinding.adapters.Converters.convertColorToDrawable(jBackgroundColor));
                }
                {
                    int jBackgroundColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_tertiary");
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(dividerBottom, androidx.databinding.adapters.Converters.convertColorToDrawable(jBackgroundColor));
                }
                {
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary");
                    subtitleText.setTextColor(jTextColor);
                }
                {
                    int jBackgroundColor = hr.cs.aviion.playback.ThemeDrawables.getColor("background_tertiary");
                    // The root's background is also replaced on every pass with bit 0 set, which
                    // overrides any background the layout gives it.
                    androidx.databinding.adapters.ViewBindingAdapter.setBackground(rootLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(jBackgroundColor));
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

    private EpgGridItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 3 are both cast to View, so the compiler cannot catch a swap between them;
        // only their position decides which divider field each one fills.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[5]
            , (View) bindings[1]
            , (View) bindings[3]
            , (TextView) bindings[2]
            );
        this.titleText.setTag(null);
        this.dividerTop.setTag(null);
        this.dividerBottom.setTag(null);
        this.subtitleText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's tag is cleared like the others before setRootTag attaches this binding to the
        // root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
