/*
 * Concrete binding for a registration form that styles its inputs, labels, toolbar, button, terms
 * text and logo from theme values. mapBindings fills a 25-slot array. Slots 1 to 12 come from
 * binding tags; slots 13 to 24 come from the id table for the background, spinners, input
 * wrappers, terms checkbox and progress overlay; slot 0 is the root. The private constructor
 * passes 23 of these slots to the parent in its parameter order and keeps the root and the slot-2
 * image itself. After invalidateAll, executeBindings applies every theme value in one pass guarded
 * by the single dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;

import hr.hajduk.tv.R;

public class RegisterFormBinding extends FormBinding2 {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // Ids take slots 13 to 24, after the twelve tagged slots; the highest slot, 24, must stay
        // below the array size passed to mapBindings.
        viewsWithIds.put(R.id.background, 13);
        viewsWithIds.put(R.id.register_language_spinner, 14);
        viewsWithIds.put(R.id.register_username_wrapper, 15);
        viewsWithIds.put(R.id.register_password_wrapper, 16);
        viewsWithIds.put(R.id.register_password_confirm_wrapper, 17);
        viewsWithIds.put(R.id.register_email_wrapper, 18);
        viewsWithIds.put(R.id.register_first_name_wrapper, 19);
        viewsWithIds.put(R.id.register_last_name_wrapper, 20);
        viewsWithIds.put(R.id.spinnerCountry, 21);
        viewsWithIds.put(R.id.spinnerBirthYear, 22);
        viewsWithIds.put(R.id.login_terms_and_conditions_check_box, 23);
        viewsWithIds.put(R.id.progress_overlay, 24);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final ImageView mboundView2;

    public RegisterFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size is 25 because slot 0 plus slots 1 to 24 need 25 entries; adding an id at slot
        // 25 would need this raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, includes, viewsWithIds));
    }
    private RegisterFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Many arguments share the EditText, TextInputLayout or Spinner types, so the compiler
        // cannot catch a swapped slot. Each slot number must match both the id table above and the
        // parent's parameter order.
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
        // Clears the binding tags of the views that mapBindings found by tag; the spinners,
        // wrappers, checkbox, overlay and background were found by id and are not touched.
        this.actionButton.setTag(null);
        this.termsText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The slot-2 ImageView is not passed to the parent, so this class holds it in order to set
        // the logo on it.
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.emailInput.setTag(null);
        this.firstNameInput.setTag(null);
        this.lastNameInput.setTag(null);
        this.passwordInput.setTag(null);
        this.passwordConfirmInput.setTag(null);
        this.usernameInput.setTag(null);
        this.toolbar.setTag(null);
        this.birthYearLabel.setTag(null);
        this.countryLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                        // The button follows three theme keys: its text takes highlight_tertiary,
                        // and applyButtonStyle gets highlight_primary and highlight_secondary with
                        // a null last argument.
                        this.actionButton.setTextColor(ThemeDrawables.getColor("highlight_tertiary"));
                        ThemeDrawables.applyButtonStyle((android.view.View) this.actionButton,ThemeDrawables.getColor("highlight_primary"),ThemeDrawables.getColor("highlight_secondary"),null);
                        // The terms text gets a pressed-state selector as its background and
                        // text_primary as its text color.
                        androidx.databinding.adapters.ViewBindingAdapter.setBackground((android.view.View) this.termsText,ThemeDrawables.createPressedSelector());
                        this.termsText.setTextColor(ThemeDrawables.getColor("text_primary"));
                        // Only the slot-2 image receives the logo; the background image at slot 13
                        // is not set here.
                        androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView2, ThemeDrawables.getImage("logo"));
                        // All six text inputs take text_primary, while the two labels below take
                        // text_secondary.
                        this.emailInput.setTextColor(ThemeDrawables.getColor("text_primary"));
                        this.firstNameInput.setTextColor(ThemeDrawables.getColor("text_primary"));
                        this.lastNameInput.setTextColor(ThemeDrawables.getColor("text_primary"));
                        this.passwordInput.setTextColor(ThemeDrawables.getColor("text_primary"));
                        this.passwordConfirmInput.setTextColor(ThemeDrawables.getColor("text_primary"));
                        this.usernameInput.setTextColor(ThemeDrawables.getColor("text_primary"));
                        // The toolbar background is a ColorDrawable of highlight_primary, the same
                        // key the button style uses.
                        androidx.databinding.adapters.ViewBindingAdapter.setBackground((android.view.View) this.toolbar,androidx.databinding.adapters.Converters.convertColorToDrawable(ThemeDrawables.getColor("highlight_primary")));
                        this.birthYearLabel.setTextColor(ThemeDrawables.getColor("text_secondary"));
                        this.countryLabel.setTextColor(ThemeDrawables.getColor("text_secondary"));
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

}
