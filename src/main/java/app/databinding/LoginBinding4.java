/*
 * Binds a login screen layout to LoginBinding3 and themes its text, fields, buttons and logo on
 * each full rebind. mapBindings fills 24 slots. The private constructor passes most of them to the
 * superclass, passes null where this layout has no matching view, and keeps the root and the logo
 * image as its own fields. executeBindings sets pressed-selector backgrounds, text and hint
 * colors, the submit button style, the options panel background and the logo drawable, all from
 * ThemeDrawables keys.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LoginBinding4 extends LoginBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final RelativeLayout rootLayout;
    /**
     * The logo at slot 1 is not among the superclass arguments, so this class keeps it itself in
     * order to set its drawable.
     */
    private final ImageView logoImage;
    private long mDirtyFlags = -1;

    static {
        // ID-mapped slots 15 to 23 hold views given no theme here; all themed views sit in slots 1
        // to 14, filled from binding tags.
        sViewsWithIds.put(R.id.background, 15);
        sViewsWithIds.put(R.id.login_language_spinner, 16);
        sViewsWithIds.put(R.id.login_username_wrapper, 17);
        sViewsWithIds.put(R.id.login_password_wrapper, 18);
        sViewsWithIds.put(R.id.login_social_wrapper, 19);
        sViewsWithIds.put(R.id.login_open_id_providers, 20);
        sViewsWithIds.put(R.id.login_fake_facebook_button, 21);
        sViewsWithIds.put(R.id.login_fake_twitter_button, 22);
        sViewsWithIds.put(R.id.progress_overlay, 23);
    }

    public LoginBinding4(DataBindingComponent bindingComponent,
                         View root) {
        // Size 24: the root at slot 0, tagged slots 1 to 14, and ID-mapped slots 15 to 23.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private LoginBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven nulls fill superclass parameters that have no view in this layout, so those
        // superclass fields stay null and any code using them must allow for that.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[15]
                , (android.widget.TextView) bindings[13]
                , null
                , (android.widget.Button) bindings[7]
                , (com.facebook.login.widget.LoginButton) bindings[21]
                , (com.twitter.sdk.android.core.identity.TwitterLoginButton) bindings[22]
                , (android.widget.Spinner) bindings[16]
                , null
                , (android.widget.TextView) bindings[12]
                , (android.widget.LinearLayout) bindings[11]
                , (hr.cs.aviion.common.layout.LoginOpenIdProvidersLayout) bindings[20]
                , (android.widget.EditText) bindings[3]
                , null
                , (android.widget.TextView) bindings[5]
                , (com.google.android.material.textfield.TextInputLayout) bindings[18]
                , (android.widget.TextView) bindings[14]
                , (android.widget.CheckBox) bindings[4]
                , null
                , (android.widget.TextView) bindings[10]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[8]
                , (android.widget.CheckBox) bindings[6]
                , (android.widget.EditText) bindings[2]
                , null
                , (com.google.android.material.textfield.TextInputLayout) bindings[17]
                , null
                , null
                , (android.widget.FrameLayout) bindings[23]
        );
        // Clears tags on the thirteen tag-mapped superclass views; the root and the logo have
        // theirs cleared below.
        this.anonymousLoginText.setTag(null);
        this.submitButton.setTag(null);
        this.optionsTitleText.setTag(null);
        this.optionsLayout.setTag(null);
        this.passwordField.setTag(null);
        this.forgotPassword.setTag(null);
        this.registerText.setTag(null);
        this.rememberCheckBox.setTag(null);
        this.socialLoginLabel.setTag(null);
        this.footerText.setTag(null);
        this.termsText.setTag(null);
        this.tvLayoutCheckBox.setTag(null);
        this.usernameField.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoImage = (ImageView) bindings[1];
        this.logoImage.setTag(null);
        setRootTag(root);
        invalidateAll();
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

    @Override
    protected void executeBindings() {
        // Same pattern as the other bindings: flags are copied and reset under the lock, and views
        // are updated outside it.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // Six views get a pressed selector as background: the anonymous login text, forgot
            // password, register, remember checkbox, footer and tv-layout checkbox; each also gets
            // a text color.
            ViewBindingAdapter.setBackground(this.anonymousLoginText, ThemeDrawables.createPressedSelector());


            this.anonymousLoginText.setTextColor(ThemeDrawables.getColor2("highlight_primary"));


            // Submit is the only view given a button style: highlight_tertiary text on a style
            // built from highlight_primary and highlight_secondary, with null as the last
            // argument.
            this.submitButton.setTextColor(ThemeDrawables.getColor2("highlight_tertiary"));
            ThemeDrawables
                    .applyButtonStyle((android.view.View) this.submitButton, ThemeDrawables
                                    .getColor2("highlight_primary"), ThemeDrawables
                                    .getColor2("highlight_secondary"),
                            null);


            this.optionsTitleText.setTextColor(ThemeDrawables.getColor2("text_secondary"));


            // convertColorToDrawable turns the theme color int into a ColorDrawable so it can
            // serve as the options panel background.
            ViewBindingAdapter.setBackground(this.optionsLayout, Converters.convertColorToDrawable(ThemeDrawables
                    .getColor2("background_quaternary")));


            // Entered text and hint share text_primary, so color does not tell them apart here.
            this.passwordField.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.passwordField
                    .setHintTextColor(ThemeDrawables.getColor2("text_primary"));


            ViewBindingAdapter.setBackground(this.forgotPassword, ThemeDrawables.createPressedSelector());


            this.forgotPassword.setTextColor(ThemeDrawables.getColor2("text_secondary"));


            ViewBindingAdapter.setBackground(this.registerText, ThemeDrawables.createPressedSelector());


            this.registerText.setTextColor(ThemeDrawables.getColor2("highlight_primary"));


            ViewBindingAdapter.setBackground(this.rememberCheckBox, ThemeDrawables.createPressedSelector());


            this.rememberCheckBox.setTextColor(ThemeDrawables.getColor2("text_secondary"));


            this.socialLoginLabel.setTextColor(ThemeDrawables.getColor2("text_secondary"));


            ViewBindingAdapter.setBackground(this.footerText, ThemeDrawables.createPressedSelector());


            this.footerText.setTextColor(ThemeDrawables.getColor2("text_primary"));


            this.termsText.setTextColor(ThemeDrawables.getColor2("text_secondary"));


            ViewBindingAdapter.setBackground(this.tvLayoutCheckBox, ThemeDrawables.createPressedSelector());


            this.tvLayoutCheckBox.setTextColor(ThemeDrawables.getColor2("text_secondary"));


            this.usernameField.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.usernameField
                    .setHintTextColor(ThemeDrawables.getColor2("text_primary"));


            // The logo is the only view given an image; every other themed property in this method
            // is a color or a background.
            ImageViewBindingAdapter.setImageDrawable(this.logoImage, ThemeDrawables.getImage("logo"));
        }
    }
}
