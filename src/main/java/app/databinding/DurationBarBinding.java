/*
 * Concrete binding that colors a footer row, holding a progress bar and a text, from theme colors;
 * it has no variables to set. The public constructor asks ViewDataBinding.mapBindings to collect
 * three tagged views into an array. The private constructor hands indexes 2 and 1 to the parent as
 * the progress bar and footer text, and keeps index 0, the root LinearLayout, for itself.
 * invalidateAll marks the single dirty bit and schedules a rebind. executeBindings later takes and
 * clears the flags under the lock and, if that bit was set, applies the background and text
 * colors.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;

public class DurationBarBinding extends RecordingsFooterBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Both tables are null, so mapBindings finds views only through their binding tags and not by
     * resource id.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DurationBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 3 covers the root at slot 0, the footer text at slot 1 and the progress bar
        // at slot 2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private DurationBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (hr.cs.aviion.core.ui.DurationProgressBar) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag that mapBindings used to locate each view, so the tag does not
        // stay on the view.
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.footerText.setTag(null);
        // Stores this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        // Sets the dirty bit and schedules the first pass; without it the theme colors would never
        // be applied.
        invalidateAll();
    }
    /**
     * Replaces the field's starting value, which has every bit set, with 0x1, the only bit
     * executeBindings tests, then schedules a pass. Any non-zero value makes hasPendingBindings
     * return true until executeBindings clears it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so every change report is declined with false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The layout declares no variables, so every id falls to default and the method returns
        // false.
        switch (variableId) {
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under the lock, and the binding work runs outside it.
            // An invalidateAll that arrives during the pass sets the bit again and schedules
            // another pass, so it is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                        // The row background is a ColorDrawable of highlight_secondary with the
                        // 0.25f alpha factor applied. The bar's own background takes the same key
                        // through getColor, while the bar's progress color and the text share
                        // highlight_tertiary.
                        androidx.databinding.adapters.ViewBindingAdapter.setBackground((android.view.View) this.mboundView0,androidx.databinding.adapters.Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("highlight_secondary", 0.25f)));
                        androidx.databinding.adapters.ViewBindingAdapter.setBackground((android.view.View) this.progressBar,androidx.databinding.adapters.Converters.convertColorToDrawable(ThemeDrawables.getColor("highlight_secondary")));
                        this.progressBar.setProgressColor(ThemeDrawables.getColor("highlight_tertiary"));
                        this.footerText.setTextColor(ThemeDrawables.getColor("highlight_tertiary"));
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

}
