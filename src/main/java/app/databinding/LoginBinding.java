/*
 * Styles a login form from the theme after inflation. It sets a logo image, text colours and
 * two-colour lists, button styles, focus scaling, and backgrounds, including two plain views kept
 * only in this class. mapBindings fills twenty-three slots. The private constructor casts twenty
 * of them by position into the FormBinding constructor and keeps the root and slots 7 and 8
 * itself. It then clears the tags and calls invalidateAll. executeBindings applies the whole theme
 * whenever the single dirty bit is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.core.common.FocusScaleListener;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LoginBinding extends FormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 16 to 22 are found by id. Slots 0 to 15 come from binding tags; of these, 0, 7 and 8
     * stay in this class instead of being passed up.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.background, 16);
        sViewsWithIds.put(R.id.login_username_wrapper, 17);
        sViewsWithIds.put(R.id.login_password_wrapper, 18);
        sViewsWithIds.put(R.id.login_divider, 19);
        sViewsWithIds.put(R.id.login_social_networks, 20);
        sViewsWithIds.put(R.id.terms_and_conditions_wrapper, 21);
        sViewsWithIds.put(R.id.progress_overlay, 22);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * mboundView7 and mboundView8 are private, so only this class can reach them, and the only
     * thing it does to them is set a background.
     */
    @NonNull
    private final android.view.View mboundView7;
    @NonNull
    private final android.view.View mboundView8;

    /**
     * -1 marks everything dirty until the constructor's invalidateAll narrows it to bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public LoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 covers slot indices 0 through 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private LoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Twenty views are passed by position. Buttons, TextViews, LinearLayouts and the two
        // TextInputLayouts repeat types, so a reordered index compiles and wires the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[9]
            , (android.widget.EditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (android.widget.Button) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.EditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            );
        // Sixteen tags are cleared: thirteen on inherited fields and three on local views. The
        // id-only slots have no binding tag.
        this.iconView.setTag(null);
        this.anonymousLoginView.setTag(null);
        this.loginButton.setTag(null);
        this.forgotPasswordView.setTag(null);
        this.languageRow.setTag(null);
        this.openIdButton.setTag(null);
        this.passwordField.setTag(null);
        this.pinLoginButton.setTag(null);
        this.registerDirectionsView.setTag(null);
        this.rememberCheckBox.setTag(null);
        this.linkTwoView.setTag(null);
        this.linkThreeView.setTag(null);
        this.usernameField.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Uses the same lock as invalidateAll, so a request made during a pass sets the bit again
        // for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.iconView, ThemeDrawables.getImage("logo"));
            this.anonymousLoginView.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
            FocusScaleListener.enableFocusScale(this.anonymousLoginView, true, 0);
            // loginButton, openIdButton and pinLoginButton get the same treatment. Each gets the
            // text_primary/highlight_tertiary colour list, a button style from
            // background_quaternary and highlight_primary with a null third argument, and focus
            // scaling.
            this.loginButton.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ThemeDrawables.applyButtonStyle((View) this.loginButton, ThemeDrawables.getColor("background_quaternary"),
                    ThemeDrawables.getColor("highlight_primary"), (String) null);
            FocusScaleListener.enableFocusScale(this.loginButton, true, 0);
            // anonymousLoginView, forgotPasswordView and rememberCheckBox share the
            // text_secondary/text_primary colour list and focus scaling.
            this.forgotPasswordView.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
            FocusScaleListener.enableFocusScale(this.forgotPasswordView, true, 0);
            ViewBindingAdapter.setBackground(this.languageRow,
                    Converters.convertColorToDrawable(ThemeDrawables.getColor("background_ui")));
            this.openIdButton.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ThemeDrawables.applyButtonStyle((View) this.openIdButton, ThemeDrawables.getColor("background_quaternary"),
                    ThemeDrawables.getColor("highlight_primary"), (String) null);
            FocusScaleListener.enableFocusScale(this.openIdButton, true, 0);
            // For both the password and username fields, the entered text and the hint use the
            // same text_primary colour.
            this.passwordField.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.passwordField.setHintTextColor(ThemeDrawables.getColor("text_primary"));
            this.pinLoginButton.setTextColor(ThemeDrawables.createColorStateList("text_primary", "highlight_tertiary"));
            ThemeDrawables.applyButtonStyle((View) this.pinLoginButton, ThemeDrawables.getColor("background_quaternary"),
                    ThemeDrawables.getColor("highlight_primary"), (String) null);
            FocusScaleListener.enableFocusScale(this.pinLoginButton, true, 0);
            // registerDirectionsView gets focus scaling but no colour here, so it keeps whatever
            // text colour it already has.
            FocusScaleListener.enableFocusScale(this.registerDirectionsView, true, 0);
            this.rememberCheckBox.setTextColor(ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
            FocusScaleListener.enableFocusScale(this.rememberCheckBox, true, 0);
            // linkTwoView is the only view here whose background comes from
            // createHighlightSelector.
            ViewBindingAdapter.setBackground(this.linkTwoView, ThemeDrawables.createHighlightSelector());
            this.linkTwoView.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.linkThreeView.setTextColor(ThemeDrawables.getColor("text_secondary"));
            this.usernameField.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.usernameField.setHintTextColor(ThemeDrawables.getColor("text_primary"));
            // Both local views get text_tertiary passed with 0.8 to getColorWithAlpha; nothing
            // else in this class touches them.
            ViewBindingAdapter.setBackground(this.mboundView7,
                    Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("text_tertiary", 0.8F)));
            ViewBindingAdapter.setBackground(this.mboundView8,
                    Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("text_tertiary", 0.8F)));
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
        // Schedules the pass instead of running it synchronously.
        requestRebind();
    }
}
