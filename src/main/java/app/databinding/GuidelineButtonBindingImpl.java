/*
 * Binds a constraint layout that holds a message, a button, a guideline and a background image,
 * and applies theme colors to the message and the button. mapBindings fills five slots: the root
 * at 0, the button at 1 and the message at 2 from binding tags, and the guideline at 3 and the
 * background at 4 by id. The private constructor passes the four children to
 * ButtonGuidelineBinding in that parent's parameter order. invalidateAll() sets bit 0 and requests
 * a rebind, and executeBindings() then clears the flags and applies the three colors.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class GuidelineButtonBindingImpl extends ButtonGuidelineBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The guideline and the background have no binding tags, so they are matched by id into
        // the slots after the tagged views. The largest slot here is 4, which is why mapBindings
        // is asked for 5.
        sViewsWithIds.put(R.id.guideline, 3);
        sViewsWithIds.put(R.id.background, 4);
    }
    private final ConstraintLayout rootLayout;

    public GuidelineButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GuidelineButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Only views that carried binding tags are reset here. The id-matched guideline and
        // background are left as they are.
        this.messageText.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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
            // Read and reset under the lock so a concurrent invalidateAll() is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            this.messageText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            // The button takes two colors from different theme keys: one for its text and one for
            // its highlight color, which TextView uses for selected text.
            this.actionButton.setTextColor(ThemeDrawables.getColor2("highlight_tertiary"));
            this.actionButton.setHighlightColor(ThemeDrawables.getColor2("highlight_primary"));
        }
    }
}
