/*
 * Concrete binding whose whole layout is one TextView, which gets four-state theme text colors and
 * focus scaling when bound. The public constructor collects that single view through mapBindings.
 * The private constructor keeps the view and starts the dirty cycle. executeBindings applies the
 * styling once for each invalidation, and setVariable accepts no variables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.common.FocusScaleListener;

import hr.cs.aviion.playback.ThemeDrawables;

public class LabelBinding extends EmptyBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    private final TextView titleText;

    public LabelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
    }
    private LabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes no views, so this class holds the TextView itself at slot 0.
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[0];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Styling runs only when bit 0x1 was set, which happens through invalidateAll in the
        // constructor or in any later call.
        if ((dirtyFlags & 0x1L) != 0) {
                        // The four theme keys are passed to createFourStateColors in a fixed
                        // order; the third and fourth are both highlight_primary, so those two
                        // entries share one color.
                        this.titleText.setTextColor(ThemeDrawables.createFourStateColors("text_secondary", "text_primary", "highlight_primary", "highlight_primary"));
                        // This runs on every pass that has the bit set, so enableFocusScale is
                        // called again after each invalidateAll.
                        FocusScaleListener.enableFocusScale(this.titleText, (boolean) (true), (int) (0));
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

}
