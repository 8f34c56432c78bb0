package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Base binding for a form layout. Each view field is assigned once in the constructor and never
 * reassigned.
 */
public abstract class FormBinding extends ViewDataBinding {
    public final ImageView iconView;
    public final TextView titleView;
    public final Button firstButton;
    public final LinearLayout firstRow;
    public final TextView subtitleView;
    public final LinearLayout secondRow;
    public final Button secondButton;
    public final EditText emailField;
    public final TextInputLayout emailLayout;
    public final Button submitButton;
    public final TextView errorView;
    public final CheckBox rememberCheckBox;
    public final TextView linkOneView;
    public final TextView linkTwoView;
    public final TextView linkThreeView;
    public final EditText passwordField;
    public final TextInputLayout passwordLayout;
    public final LinearLayout footerRow;

    // backgroundImageView and contentFrame are accepted but not kept as fields
    protected FormBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView backgroundImageView, ImageView iconView, TextView titleView, Button firstButton, LinearLayout firstRow, TextView subtitleView, LinearLayout secondRow, Button secondButton, EditText emailField, TextInputLayout emailLayout, Button submitButton, TextView errorView, CheckBox rememberCheckBox, TextView linkOneView, TextView linkTwoView, TextView linkThreeView, EditText passwordField, TextInputLayout passwordLayout, FrameLayout contentFrame, LinearLayout footerRow
        ) {
        super(bindingComponent, root, localFieldCount);
        // Fields are assigned by parameter name, so a subclass must pass its views in exactly this
        // parameter order. Several parameters share a type (three Buttons, three
        // TextInputLayout/EditText pairs, several LinearLayouts), so a swapped argument still
        // compiles and binds the wrong view.
        this.iconView = iconView;
        this.titleView = titleView;
        this.firstButton = firstButton;
        this.firstRow = firstRow;
        this.subtitleView = subtitleView;
        this.secondRow = secondRow;
        this.secondButton = secondButton;
        this.emailField = emailField;
        this.emailLayout = emailLayout;
        this.submitButton = submitButton;
        this.errorView = errorView;
        this.rememberCheckBox = rememberCheckBox;
        this.linkOneView = linkOneView;
        this.linkTwoView = linkTwoView;
        this.linkThreeView = linkThreeView;
        this.passwordField = passwordField;
        this.passwordLayout = passwordLayout;
        this.footerRow = footerRow;
    }
}
