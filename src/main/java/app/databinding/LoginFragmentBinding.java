/*
 * Concrete LoginBinding3 subclass that applies ThemeDrawables colours, backgrounds, a logo and a
 * button style to thirteen views, with no data variables. The constructor builds a 29-slot view
 * array, passes 28 views and one null to the superclass in its parameter order, clears tags and
 * calls invalidateAll. That call and executeBindings coordinate through mDirtyFlags under the
 * instance lock. Bit 0x1 marks the theme as needing to be applied: invalidateAll sets it and
 * requests a rebind, and executeBindings takes and clears it before styling every view in one
 * pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LoginFragmentBinding extends LoginBinding3  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Fifteen untagged ids map to slots 14 to 28, after the tagged views in slots 0 to 13, so
     * mapBindings is asked for 29 slots. The root ConstraintLayout lands in slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.login_vertical_guideline_left, 14);
        sViewsWithIds.put(R.id.login_vertical_guideline_right, 15);
        sViewsWithIds.put(R.id.background, 16);
        sViewsWithIds.put(R.id.login_language_spinner, 17);
        sViewsWithIds.put(R.id.login_username_layout_wrapper, 18);
        sViewsWithIds.put(R.id.login_username_wrapper, 19);
        sViewsWithIds.put(R.id.login_password_layout_wrapper, 20);
        sViewsWithIds.put(R.id.login_password_wrapper, 21);
        sViewsWithIds.put(R.id.login_remember_me_wrapper, 22);
        sViewsWithIds.put(R.id.login_buton_wrapper, 23);
        sViewsWithIds.put(R.id.login_social_wrapper, 24);
        sViewsWithIds.put(R.id.login_open_id_providers, 25);
        sViewsWithIds.put(R.id.login_fake_facebook_button, 26);
        sViewsWithIds.put(R.id.login_fake_twitter_button, 27);
        sViewsWithIds.put(R.id.progress_overlay, 28);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // starts fully dirty so the first pass applies every binding
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LoginFragmentBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private LoginFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the LoginBinding3 parameter order, not slot order, so the slot numbers
        // jump. One position receives null, which leaves that superclass field without a view.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.Button) bindings[6]
            , (com.facebook.login.widget.LoginButton) bindings[26]
            , (com.twitter.sdk.android.core.identity.TwitterLoginButton) bindings[27]
            , (android.widget.Spinner) bindings[17]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (hr.cs.aviion.common.layout.LoginOpenIdProvidersLayout) bindings[25]
            , (android.widget.EditText) bindings[3]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (android.widget.TextView) bindings[13]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , null
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[18]
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (android.widget.FrameLayout) bindings[28]
        );
        // Only views with binding tags are cleared here; the id-mapped views in slots 14 to 28
        // carry no such tag.
        this.anonymousLoginText.setTag(null);
        this.submitButton.setTag(null);
        this.logo.setTag(null);
        this.optionsTitleText.setTag(null);
        this.optionsLayout.setTag(null);
        this.passwordField.setTag(null);
        this.forgotPassword.setTag(null);
        this.registerText.setTag(null);
        this.rememberCheckBox.setTag(null);
        this.socialLoginLabel.setTag(null);
        this.footerText.setTag(null);
        this.termsText.setTag(null);
        this.usernameField.setTag(null);
        // The root also carries a binding tag, so it is cleared like the others and kept in a
        // private field.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed inside the lock and used outside it, so the theme
        // lookups and view setters run without holding the lock.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // Each of the five clickable text views gets its own createPressedSelector call as
            // background. anonymousLoginText and registerText both use highlight_primary for their
            // text.
            ViewBindingAdapter.setBackground(this.anonymousLoginText, ThemeDrawables.createPressedSelector());
            this.anonymousLoginText.setTextColor(ThemeDrawables.getThemeColor("highlight_primary"));
            this.submitButton.setTextColor(ThemeDrawables.getThemeColor("highlight_tertiary"));
                    // Button styling takes two theme colours and a null String as its third
                    // argument. The text colour is set separately on the line above.
                    ThemeDrawables.applyButtonStyle(this.submitButton,
                        ThemeDrawables.getThemeColor("highlight_primary"),
                        ThemeDrawables.getThemeColor("highlight_secondary"),
                        (String) null);
            ImageViewBindingAdapter.setImageDrawable(this.logo, ThemeDrawables.getImage("logo"));
            this.optionsTitleText.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
            // The options panel background is a plain colour that Converters turns into a
            // drawable, so it carries no pressed state.
            ViewBindingAdapter.setBackground(this.optionsLayout, Converters.convertColorToDrawable(ThemeDrawables.getThemeColor("background_quaternary")));
            // The password and username fields use text_primary for both text and hint, so hint
            // and entered text share one colour.
            this.passwordField.setTextColor(ThemeDrawables.getThemeColor("text_primary"));
            this.passwordField.setHintTextColor(ThemeDrawables.getThemeColor("text_primary"));
            ViewBindingAdapter.setBackground(this.forgotPassword, ThemeDrawables.createPressedSelector());
            this.forgotPassword.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
            ViewBindingAdapter.setBackground(this.registerText, ThemeDrawables.createPressedSelector());
            this.registerText.setTextColor(ThemeDrawables.getThemeColor("highlight_primary"));
            ViewBindingAdapter.setBackground(this.rememberCheckBox, ThemeDrawables.createPressedSelector());
            this.rememberCheckBox.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
            this.socialLoginLabel.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
            ViewBindingAdapter.setBackground(this.footerText, ThemeDrawables.createPressedSelector());
            this.footerText.setTextColor(ThemeDrawables.getThemeColor("text_primary"));
            this.termsText.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
            this.usernameField.setTextColor(ThemeDrawables.getThemeColor("text_primary"));
            this.usernameField.setHintTextColor(ThemeDrawables.getThemeColor("text_primary"));
        }
    }
}
