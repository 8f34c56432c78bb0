/*
 * Binds the player quality dialog and sets the title's translated text and theme color. The dialog
 * is a constraint root with three guidelines, a RecyclerView and a title. The public constructor
 * maps six slots: the root at 0, the tagged title at 1, and four id-only views at 2 to 5. The
 * private constructor passes the five non-root views to RecyclerGuidelineBinding and keeps the
 * root. A rebind runs when invalidateAll() sets bit 0; executeBindings() later clears the flags
 * and applies the text and color.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.common.TranslationRegistry;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class PlayerQualityDialogBindingImpl extends RecyclerGuidelineBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The three guidelines and the list are matched by id into slots 2 to 5. mapBindings is
        // given 6 so that slot 5 fits.
        sViewsWithIds.put(R.id.player_quality_dialog_top_horizontal_guideline, 2);
        sViewsWithIds.put(R.id.player_quality_dialog_bottom_horizontal_guideline, 3);
        sViewsWithIds.put(R.id.player_quality_dialog_vertical_guideline, 4);
        sViewsWithIds.put(R.id.player_quality_dialog_quality_wrapper, 5);
    }
    private final ConstraintLayout rootLayout;

    public PlayerQualityDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PlayerQualityDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow RecyclerGuidelineBinding's parameter order: the guideline from slot 3
        // comes first and the RecyclerView from slot 5 second.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The title carried a binding tag, so its tag is cleared. The id-matched guidelines and
        // list keep theirs.
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * All-ones start keeps the binding dirty until the first executeBindings().
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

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
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so a concurrent invalidateAll() is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Text and color are read from the registries only when bit 0 is set. A later
            // translation or theme change shows up only after invalidateAll().
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, TranslationRegistry.translate("player.quality.title"));
            this.titleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }
}
