/*
 * Binds the PIN settings form: three EditText fields inside TextInputLayout wrappers under a
 * LinearLayout root. mapBindings fills seven slots. The constructor passes six to the superclass,
 * keeps the root, and calls invalidateAll to schedule the first pass. executeBindings then gives
 * all three input fields the theme's text_primary colour.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class PinSettingsBinding extends SearchFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The three wrappers (slots 4 to 6) are found by ID. Slot 0 is the root and slots 1 to 3
        // are the tagged inputs.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.settings_security_pin_wrapper, 4);
        sViewsWithIds.put(R.id.settings_security_pin_new_wrapper, 5);
        sViewsWithIds.put(R.id.settings_security_pin_confirm_wrapper, 6);
    }
    // views
    private final android.widget.LinearLayout mPinWrapper;

    private long mDirtyFlags = -1L;

    public PinSettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PinSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in superclass order: input 1, input 3, wrapper 6, input 2, wrapper 5, wrapper
        // 4.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            );
        this.mPinWrapper = (android.widget.LinearLayout) bindings[0];
        this.mPinWrapper.setTag(null);
        // The three inputs are the views styled in executeBindings, so their binding tags are
        // cleared; the wrappers were matched by ID.
        this.emailInput.setTag(null);
        this.nameInput.setTag(null);
        this.cityInput.setTag(null);

        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0 covers all three colours, so they are always reapplied together.
        if ((dirtyFlags & 0x1L) != 0) {
            this.emailInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.nameInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.cityInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
        }
    }
}
