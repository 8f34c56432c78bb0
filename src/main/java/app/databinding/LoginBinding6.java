/*
 * Styles one login layout with colours and drawables that ThemeDrawables looks up by key; the
 * layout has no model variables. The public constructor has ViewDataBinding.mapBindings collect
 * eighteen views from the root, hands them to LoginBinding5 by position, clears their lookup tags
 * and calls invalidateAll. That sets the single dirty bit and schedules executeBindings, which
 * takes and clears the flags under the object's lock and then restyles every bound view in one
 * pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputLayout;

import hr.cs.aviion.common.layout.LoginOpenIdProvidersLayout;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LoginBinding6 extends LoginBinding5 {
    /**
     * null means the layout includes no other binding layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps view ids to slots in the bindings array for views found by id only, which fills slots
     * 12 to 17. Slots 0 to 11 come from the binding tags on the bound views.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Starts at -1, with all bits set, so hasPendingBindings reports true even before
     * invalidateAll first runs.
     */
    private long pendingFlags = -1;
    private final RelativeLayout rootPanel;

    static {
        viewsWithIds.put(R.id.login_username_wrapper, 12);
        viewsWithIds.put(R.id.login_password_wrapper, 13);
        viewsWithIds.put(R.id.login_social_wrapper, 14);
        viewsWithIds.put(R.id.login_open_id_providers, 15);
        viewsWithIds.put(R.id.login_fake_facebook_button, 16);
        viewsWithIds.put(R.id.progress_overlay, 17);
    }

    public LoginBinding6(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
    }

    private LoginBinding6(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes a fixed slot, for example slot 5 as the Button and slot 16 as the
        // LoginButton, and the order must match LoginBinding5's constructor.
        super(bindingComponent, root, 0, (Button) bindings[5], (LoginButton) bindings[16], (LoginOpenIdProvidersLayout) bindings[15], (EditText) bindings[3], (TextView) bindings[10], (ImageView) bindings[11], (LinearLayout) bindings[9], (TextInputLayout) bindings[13], (CheckBox) bindings[4], (TextView) bindings[8], (LinearLayout) bindings[14], (TextView) bindings[7], (TextView) bindings[6], (TextView) bindings[1], (EditText) bindings[2], (TextInputLayout) bindings[12], (FrameLayout) bindings[17]);
        // The tags only served to find these views during mapping; resetting them leaves each
        // view's tag unset after construction.
        this.submitButton.setTag(null);
        this.passwordField.setTag(null);
        this.forgotPasswordText.setTag(null);
        this.logoImage.setTag(null);
        this.forgotPasswordRow.setTag(null);
        this.rememberCheckBox.setTag(null);
        this.socialNetworksLabel.setTag(null);
        this.termsLinkText.setTag(null);
        this.termsTitleText.setTag(null);
        this.titleText.setTag(null);
        this.usernameField.setTag(null);
        this.rootPanel = (RelativeLayout) bindings[0];
        this.rootPanel.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first pass, so the theme is applied even though
        // no variable is ever set.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under the lock means a concurrent invalidateAll is never lost. It
        // either lands before the read and is handled now, or lands after the reset and requests
        // another pass.
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            this.pendingFlags = 0;
        }
        // Bit 1 is the only flag. With the initial -1, or the 1 from invalidateAll, 1 & 1 is
        // non-zero and all views are restyled; a later call with flags at 0 does nothing.
        if ((dirtyFlags & 1) != 0) {
            this.submitButton.setTextColor(ThemeDrawables.getColor("highlight_tertiary"));
            ThemeDrawables.applyButtonStyle((View) this.submitButton, ThemeDrawables.getColor("background_quaternary"), ThemeDrawables.getColor("highlight_primary"), (String) null);
            this.passwordField.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.passwordField.setHintTextColor(ThemeDrawables.getColor("text_primary"));
            this.forgotPasswordText.setTextColor(ThemeDrawables.getColor("text_secondary"));
            ImageViewBindingAdapter.setImageDrawable(this.logoImage, ThemeDrawables.tintedImage("icon_forgot_password", "text_secondary"));
            ViewBindingAdapter.setBackground(this.forgotPasswordRow, ThemeDrawables.createPressedSelector());
            ViewBindingAdapter.setBackground(this.rememberCheckBox, ThemeDrawables.createPressedSelector());
            this.rememberCheckBox.setTextColor(ThemeDrawables.getColor("text_secondary"));
            this.socialNetworksLabel.setTextColor(ThemeDrawables.getColor("text_secondary"));
            ViewBindingAdapter.setBackground(this.termsLinkText, ThemeDrawables.createPressedSelector());
            this.termsLinkText.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.termsTitleText.setTextColor(ThemeDrawables.getColor("text_secondary"));
            this.titleText.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.usernameField.setTextColor(ThemeDrawables.getColor("text_primary"));
            this.usernameField.setHintTextColor(ThemeDrawables.getColor("text_primary"));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.pendingFlags == 0) {
                return false;
            }
            return true;
        }
    }
}
