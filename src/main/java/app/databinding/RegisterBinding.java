/*
 * Binds the registration form layout to the theme. The public constructor collects 25 views: slots
 * 13 to 24 by id, the lower slots from layout tags. The private constructor passes 23 of them to
 * FormBinding2, keeps the root and logo image itself, clears binding tags and queues the first
 * pass. When bit 0 is set, executeBindings styles the action button and the framed terms text,
 * loads the logo and colours the six inputs. It also sets the toolbar background and colours the
 * two spinner labels.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public class RegisterBinding extends FormBinding2  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Ids for the background, spinners, input wrappers, terms check box and progress overlay; each
     * id gets its own slot, from 13 to 24.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(hr.hajduk.tv.R.id.background, 13);
        viewsWithIds.put(hr.hajduk.tv.R.id.register_language_spinner, 14);
        viewsWithIds.put(hr.hajduk.tv.R.id.register_username_wrapper, 15);
        viewsWithIds.put(hr.hajduk.tv.R.id.register_password_wrapper, 16);
        viewsWithIds.put(hr.hajduk.tv.R.id.register_password_confirm_wrapper, 17);
        viewsWithIds.put(hr.hajduk.tv.R.id.register_email_wrapper, 18);
        viewsWithIds.put(hr.hajduk.tv.R.id.register_first_name_wrapper, 19);
        viewsWithIds.put(hr.hajduk.tv.R.id.register_last_name_wrapper, 20);
        viewsWithIds.put(hr.hajduk.tv.R.id.spinnerCountry, 21);
        viewsWithIds.put(hr.hajduk.tv.R.id.spinnerBirthYear, 22);
        viewsWithIds.put(hr.hajduk.tv.R.id.login_terms_and_conditions_check_box, 23);
        viewsWithIds.put(hr.hajduk.tv.R.id.progress_overlay, 24);
    }
    /**
     * The logo (slot 2) and root (slot 0) are not passed to FormBinding2, so this class holds them
     * for theming and tag clearing.
     */
    private final ImageView logoImage;
    private final RelativeLayout rootLayout;

    public RegisterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 25 slots, 0 to 24, each one consumed by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, includedLayouts, viewsWithIds));
    }
    private RegisterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0. The casts follow FormBinding2's parameter order, not slot order,
        // so a change on either side must keep each slot paired with the right parameter.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.Button) bindings[12]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.TextView) bindings[11]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.EditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (android.widget.EditText) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[19]
            , (android.widget.Spinner) bindings[14]
            , (android.widget.EditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[20]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputLayout) bindings[16]
            , (android.widget.EditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (android.widget.Spinner) bindings[22]
            , (android.widget.Spinner) bindings[21]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            );
        // Clears binding tags on each view that executeBindings themes, plus the root.
        this.actionButton.setTag(null);
        this.termsText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.logoImage = (android.widget.ImageView) bindings[2];
        this.logoImage.setTag(null);
        this.lastNameInput.setTag(null);
        this.usernameInput.setTag(null);
        this.passwordInput.setTag(null);
        this.firstNameInput.setTag(null);
        this.passwordConfirmInput.setTag(null);
        this.emailInput.setTag(null);
        this.toolbar.setTag(null);
        this.countryLabel.setTag(null);
        this.birthYearLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    private long dirtyFlags = -1L;
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing under the lock keeps an invalidateAll that arrives mid-pass for
            // the following pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The button text uses highlight_tertiary, while applyButtonStyle receives
            // highlight_primary and highlight_secondary, so three theme keys shape the button.
            this.actionButton.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_tertiary"));
            hr.cs.aviion.playback.ThemeDrawables.applyButtonStyle((View) this.actionButton, hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary"), hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_secondary"), (String) null);
            // createActionBarFrame is called on every pass, giving the terms text a newly built
            // background drawable each time.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.termsText, hr.cs.aviion.playback.ThemeDrawables.createActionBarFrame());
            this.termsText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            // The logo from getImage is set as the image content rather than as a background.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.logoImage, hr.cs.aviion.playback.ThemeDrawables.getImage("logo"));
            // All six text inputs share text_primary; the spinner labels further down use
            // text_secondary.
            this.lastNameInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.usernameInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.passwordInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.firstNameInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.passwordConfirmInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            this.emailInput.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary"));
            // The toolbar background uses highlight_primary, the same colour handed to the button
            // style above.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor("highlight_primary")));
            this.countryLabel.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
            this.birthYearLabel.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary"));
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a pass is queued, from invalidateAll until executeBindings zeroes the
            // flag.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The single theme bit that executeBindings tests.
            dirtyFlags = 1;
        }
        requestRebind();
    }
}
