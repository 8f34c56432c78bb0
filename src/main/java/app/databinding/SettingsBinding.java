/*
 * Maps the settings layout's views into SettingsTitleBinding, with no data expressions and no
 * theming. Every non-root view is found through the id map below, so mapBindings fills seven slots
 * with slot 0 as the root RelativeLayout. The private constructor casts the slots in the parent's
 * parameter order. invalidateAll and the initial -1L only mark a rebind as pending, and
 * executeBindings clears that mark.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class SettingsBinding extends SettingsTitleBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    // Views with ids, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        // The slot numbers here must match the indexes the constructor reads; the title and
        // subtitle are both TextViews and the logo and QR code are both ImageViews, so a swapped
        // number compiles but fills the wrong field.
        sViewsWithIds.put(R.id.settings_main_wrapper, 1);
        sViewsWithIds.put(R.id.settings_logo, 2);
        sViewsWithIds.put(R.id.settings_title, 3);
        sViewsWithIds.put(R.id.settings_qr_code, 4);
        sViewsWithIds.put(R.id.settings_subtitle, 5);
        sViewsWithIds.put(R.id.settings_web_view, 6);
    }
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public SettingsBinding(DataBindingComponent bindingComponent, View root) {
        // The seven slots are the root plus the six ids mapped above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to apply, so a pass leaves the views as inflated and only resets
            // the flags.
            mDirtyFlags = 0;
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

    private SettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow SettingsTitleBinding's parameter order: imageView is the QR code (4), iconView
        // the logo (2), titleText the title (3) and subtitleText the subtitle (5), as the fragment uses them.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (WebView) bindings[6]
            );
        // The cast fails when the object is built if the layout's root is not a RelativeLayout;
        // only the root has a tag to clear, because the other views were found by id.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Comes after every field assignment, so the rebind it requests never sees an unset field.
        invalidateAll();
    }
}
