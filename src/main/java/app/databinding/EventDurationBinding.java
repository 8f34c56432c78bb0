/*
 * Binds a recordings tile layout of nine views to RecordingsTileBinding and themes every one of
 * them with text colors, progress bar colors and backgrounds. Because sViewsWithIds is null,
 * mapBindings fills all nine slots from the views' binding tags, so each of these views must carry
 * a tag in the layout. The private constructor clears all nine tags, stores the root LinearLayout
 * as mboundView0 and calls invalidateAll. executeBindings then applies eleven theme values when
 * bit 0x1 is set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;

public class EventDurationBinding extends RecordingsTileBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With a null map, no slot is found by id.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public EventDurationBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 9 slots, 0 to 8, one for each tagged view.
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private EventDurationBinding(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // Superclass order differs from slot order: bindings[4] is passed first, and bindings[0],
        // the root, is kept here instead.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (hr.cs.aviion.core.ui.DurationProgressBar) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[8]
        );
        this.titleText.setTag(null);
        this.recordingLabel.setTag(null);
        this.progressBar.setTag(null);
        this.recordingCountText.setTag(null);
        this.savedLabel.setTag(null);
        this.savedCountText.setTag(null);
        this.queuedLabel.setTag(null);
        this.queuedCountText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            this.titleText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.recordingLabel.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
            // The progress bar gets two values: a secondary background behind it and the primary
            // highlight as its progress color.
            ViewBindingAdapter.setBackground(this.progressBar, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_secondary")));
            this.progressBar.setProgressColor(ThemeDrawables.getColor2("highlight_primary"));
            this.recordingCountText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.savedLabel.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
            this.savedCountText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.queuedLabel.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
            // The queued count is the only view given a boxed background and a color state list,
            // so its text color can vary with view state, unlike the plain colors above.
            ViewBindingAdapter.setBackground(this.queuedCountText, ThemeDrawables.createSolidBox("background_quaternary", "highlight_primary"));
            this.queuedCountText.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(ThemeDrawables.getColor2("tile_background")));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
