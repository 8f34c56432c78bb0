/*
 * Binds an OpenID login screen layout to GuidelineTextBinding and gives its three text views the
 * primary text color. Construction fills a 7-slot array via mapBindings. The guidelines and QR
 * code image are found by id in slots 4 to 6, and the root and text views are found by tag in
 * slots 0 to 3. The constructor then clears the tags on those four views and calls invalidateAll,
 * so executeBindings applies the colors on the next rebind.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class OpenIdLoginBinding extends GuidelineTextBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.open_id_login_top_horizontal_guideline, 4);
        sViewsWithIds.put(R.id.open_id_login_bottom_horizontal_guideline, 5);
        sViewsWithIds.put(R.id.open_id_login_qr_code, 6);
    }
    /**
     * The root ConstraintLayout from slot 0, held only so its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public OpenIdLoginBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private OpenIdLoginBinding(androidx.databinding.DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        // For instance, open_id_login_bottom_horizontal_guideline maps to 5, so bindings[5]
        // becomes the first Guideline argument.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.Guideline) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.ImageView) bindings[6]
                , (androidx.constraintlayout.widget.Guideline) bindings[4]
                , (android.widget.TextView) bindings[2]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.timeText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags together under the lock keeps a racing invalidateAll from
        // being dropped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            this.titleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.timeText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.subtitleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag, so any invalidation re-applies all three colors.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
