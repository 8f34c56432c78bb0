package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.google.android.material.textfield.TextInputLayout;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

/**
 * Binds a login form and styles every interactive view from the theme in one pass. The constructor
 * maps 21 slots. Six wrapper or overlay views are found by id at slots 15 to 20, and the rest come
 * from slots 0 to 14. Eighteen of them go to the superclass, while the root and two divider views
 * are kept here. invalidateAll sets bit 0 and schedules a rebind. executeBindings clears the flag
 * under the lock and, when bit 0 was set, applies text colours, button styles, focus scaling,
 * backgrounds and divider colours. No field-specific dirty bits are used, so any invalidation
 * restyles the whole form.
 */
public class LoginBinding2 extends BaseLoginFormBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEWS_WITH_IDS;

    static {
        // Slots 15 to 20 come from id lookups. Slots 0 to 14 are filled by mapBindings from the
        // tree without these ids, so the array size 21 must stay one above the highest slot.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.login_username_wrapper, 15);
        VIEWS_WITH_IDS.put(R.id.login_password_wrapper, 16);
        VIEWS_WITH_IDS.put(R.id.login_divider, 17);
        VIEWS_WITH_IDS.put(R.id.login_social_networks, 18);
        VIEWS_WITH_IDS.put(R.id.terms_and_conditions_wrapper, 19);
        VIEWS_WITH_IDS.put(R.id.progress_overlay, 20);
    }

    /**
     * Starts at -1, so the binding counts as pending until the first pass has run.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    /**
     * These two dividers are plain Views kept only here, not in the superclass, so that their
     * backgrounds can be set in executeBindings.
     */
    private final View dividerTop;
    private final View dividerBottom;

    public LoginBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21,
                INCLUDES, VIEWS_WITH_IDS));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flag is 1, so 1 & 1 != 0 and every style below runs
        // once. A second pass with no invalidation reads 0 and changes nothing.
        if ((dirtyFlags & 1L) != 0) {
            // Text links use a state list built from two keys, with text_secondary first and
            // text_primary second. Buttons use text_primary and highlight_tertiary instead.
            this.anonymousLoginText.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
            FocusScaleListener.enableFocusScale(this.anonymousLoginText, true, 0);
            this.loginButton.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            // The login, OpenID and PIN buttons get the same style call, with the same two theme
            // colours and a null third argument. Changing one of them without the others makes the
            // buttons look different.
            ThemeDrawables.applyButtonStyle(this.loginButton, ThemeDrawables.getColor2("background_quaternary"),
                    ThemeDrawables.getColor2("highlight_primary"), null);
            // Each focusable view gets enableFocusScale with the same arguments, true and 0.
            FocusScaleListener.enableFocusScale(this.loginButton, true, 0);
            this.forgotPasswordText.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
            FocusScaleListener.enableFocusScale(this.forgotPasswordText, true, 0);
            this.openIdButton.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ThemeDrawables.applyButtonStyle(this.openIdButton, ThemeDrawables.getColor2("background_quaternary"),
                    ThemeDrawables.getColor2("highlight_primary"), null);
            FocusScaleListener.enableFocusScale(this.openIdButton, true, 0);
            // Password and username inputs use the same key for text and hint, so both draw in one
            // colour.
            this.passwordInput.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.passwordInput.setHintTextColor(ThemeDrawables.getColor2("text_primary"));
            this.pinLoginButton.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ThemeDrawables.applyButtonStyle(this.pinLoginButton, ThemeDrawables.getColor2("background_quaternary"),
                    ThemeDrawables.getColor2("highlight_primary"), null);
            FocusScaleListener.enableFocusScale(this.pinLoginButton, true, 0);
            // registerDirectionsText gets focus scaling only; no colour is set for it here.
            FocusScaleListener.enableFocusScale(this.registerDirectionsText, true, 0);
            this.rememberCheckBox.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
            FocusScaleListener.enableFocusScale(this.rememberCheckBox, true, 0);
            // The footer background is a selector from ThemeDrawables, set through the binding
            // adapter rather than from a colour.
            ViewBindingAdapter.setBackground(this.footerText, ThemeDrawables.createPressedSelector());
            this.footerText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.legalText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.titleText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.usernameInput.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.usernameInput.setHintTextColor(ThemeDrawables.getColor2("text_primary"));
            // Both dividers use text_tertiary with alpha factor 0.8f, converted to a drawable for
            // setBackground.
            ViewBindingAdapter.setBackground(this.dividerTop,
                    Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("text_tertiary", 0.8f)));
            ViewBindingAdapter.setBackground(this.dividerBottom,
                    Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("text_tertiary", 0.8f)));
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
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    private LoginBinding2(DataBindingComponent bindingComponent, View root,
                          Object[] bindings) {
        // Slots are passed in superclass parameter order, not slot order; for example, 13, 5, 17
        // and 12 come first. Several parameters share the TextView, Button, EditText and
        // LinearLayout types, so a misplaced index still compiles.
        super(bindingComponent, root, 0, (TextView) bindings[13],
                (Button) bindings[5], (LinearLayout) bindings[17],
                (TextView) bindings[12], (Button) bindings[8],
                (EditText) bindings[3], (TextInputLayout) bindings[16],
                (Button) bindings[9], (TextView) bindings[14],
                (CheckBox) bindings[4], (TextView) bindings[18],
                (TextView) bindings[11], (TextView) bindings[10],
                (TextView) bindings[1], (EditText) bindings[2],
                (TextInputLayout) bindings[15], (FrameLayout) bindings[20],
                (LinearLayout) bindings[19]);
        // Tags are cleared on the twelve views styled in executeBindings before the binding is
        // attached to the root.
        this.anonymousLoginText.setTag(null);
        this.loginButton.setTag(null);
        this.forgotPasswordText.setTag(null);
        this.openIdButton.setTag(null);
        this.passwordInput.setTag(null);
        this.pinLoginButton.setTag(null);
        this.registerDirectionsText.setTag(null);
        this.rememberCheckBox.setTag(null);
        this.footerText.setTag(null);
        this.legalText.setTag(null);
        this.titleText.setTag(null);
        this.usernameInput.setTag(null);
        // Slot 0 holds the root ConstraintLayout.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slots 6 and 7 are cast only to View, since only a background is set on them.
        this.dividerTop = (View) bindings[6];
        this.dividerTop.setTag(null);
        this.dividerBottom = (View) bindings[7];
        this.dividerBottom.setTag(null);

        setRootTag(root);
        // invalidateAll runs last, once every field is assigned, so the first pass styles fully
        // built views.
        invalidateAll();

    }
}
