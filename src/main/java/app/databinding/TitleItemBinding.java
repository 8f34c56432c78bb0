/*
 * Colours the text of a title item from the theme. Construction maps two views, clears both tags
 * and calls invalidateAll. When executeBindings runs, it sets the text_primary colour on the
 * title, and each later invalidateAll repeats that with the current theme value.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;

public class TitleItemBinding extends TextBaseBinding2  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No view is looked up by id; both slots come from binding tags on the root layout and the
        // title text.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    private long dirtyFlags = -1L;

    public TitleItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The two slots are root (0) and title (1).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TitleItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The title from slot 1 becomes TextBaseBinding2's titleText, which is why its tag can be
        // cleared after the super call.
        super(bindingComponent, root, 0, (TextView) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);

        setRootTag(root);
        // rebind if anything has changed to this point
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Reset under the lock, so an invalidateAll made during colouring schedules another
            // pass rather than being lost.
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // getColor2 is read on every pass that sees bit 0x1, so a theme value changed before
            // invalidateAll is picked up.
            this.titleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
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
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
