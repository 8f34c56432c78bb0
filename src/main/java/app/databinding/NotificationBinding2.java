/*
 * Concrete binding for a notification item in a ConstraintLayout; it tints an indicator and three
 * texts from theme colors. mapBindings fills an eight-slot array. Slots 1 to 4 come from binding
 * tags, slots 5 to 7 come from the id table for the guideline, poster and play image, and slot 0
 * is the root. The private constructor passes slots 4, 3, 2, 7, 6, 1 and 5 to the parent in its
 * parameter order, keeps the root, and starts the single-bit dirty cycle that executeBindings
 * consumes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;

import hr.hajduk.tv.R;

public class NotificationBinding2 extends NotificationBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Each id maps to a slot above the four tagged ones; every slot must stay below the size 8
        // passed to mapBindings.
        viewsWithIds.put(R.id.vertical_guideline, 5);
        viewsWithIds.put(R.id.notification_poster, 6);
        viewsWithIds.put(R.id.notification_play_image, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NotificationBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private NotificationBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent constructor, not the slot numbers. Slot 4 is the
        // indicator, 3 the secondary text, 2 the primary text, 7 and 6 the play and poster images,
        // 1 the title and 5 the guideline.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            );
        // Only views found by binding tag have a tag to clear here; the guideline and the two
        // images, found by id, are left alone.
        this.indicatorView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.secondaryText.setTag(null);
        this.primaryText.setTag(null);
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
        if ((dirtyFlags & 0x1L) != 0) {
                        // The indicator background and the secondary text share text_secondary,
                        // while the primary and title texts share text_primary, so changing one
                        // theme key recolors both views that use it.
                        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.indicatorView,androidx.databinding.adapters.Converters.convertColorToDrawable(ThemeDrawables.getColor("text_secondary")));
                        this.secondaryText.setTextColor(ThemeDrawables.getColor("text_secondary"));
                        this.primaryText.setTextColor(ThemeDrawables.getColor("text_primary"));
                        this.titleText.setTextColor(ThemeDrawables.getColor("text_primary"));
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

}
