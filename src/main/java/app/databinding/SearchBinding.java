/*
 * Binds a search screen layout to SearchKeyboardBinding and styles only its hint text view.
 * mapBindings fills a 9-slot array, with slots 2 to 8 found by id and the root and hint text in
 * slots 0 and 1 found by tag. The constructor clears those two tags and calls invalidateAll. On
 * the next rebind, executeBindings gives hintText a bordered background and a four-state text
 * color when bit 0x1 is set.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class SearchBinding extends SearchKeyboardBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.horizontal_guideline_top, 2);
        sViewsWithIds.put(R.id.background, 3);
        sViewsWithIds.put(R.id.search_bar, 4);
        sViewsWithIds.put(R.id.custom_keyboard, 5);
        sViewsWithIds.put(R.id.search_bar_autosuggestion, 6);
        sViewsWithIds.put(R.id.search_bar_results, 7);
        // progress_overlay takes slot 8, the last of the 9.
        sViewsWithIds.put(R.id.progress_overlay, 8);
    }

    public SearchBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SearchBinding(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // For example, R.id.background maps to 3, so bindings[3] is the ImageView passed first.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (hr.cs.aviion.core.ui.CustomKeyboardView) bindings[5]
                , (androidx.constraintlayout.widget.Guideline) bindings[2]
                , (android.widget.FrameLayout) bindings[8]
                , (androidx.leanback.widget.SearchBar) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[6]
                , (android.widget.TextView) bindings[1]
                , (androidx.recyclerview.widget.RecyclerView) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
        this.hintText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so an invalidateAll during this
            // pass is kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindingAdapter.setBackground(this.hintText, ThemeDrawables.createBorderWithAlpha("background_quaternary", "highlight_primary", 0.0f));
            this.hintText.setTextColor(ThemeDrawables.createFourStateColors("text_tertiary", "text_secondary", "highlight_tertiary", "highlight_tertiary"));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x1 exists, so this marks all of the hint styling for re-application.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
