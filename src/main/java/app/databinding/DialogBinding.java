/*
 * Abstract base for the dialog layout. It stores typed, non-null references to its title, message,
 * web view, check box and three buttons, so subclasses and callers reach them without lookups.
 * Subclasses supply the views through the constructor.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogBinding extends ViewDataBinding {
    @NonNull
    public final Button actionButton;
    @NonNull
    public final CheckBox checkBox;
    @NonNull
    public final Button optionalContinueButton;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final WebView webView;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView titleText;

    /**
     * Arguments are matched by position. A subclass must pass views in exactly this order:
     * swapping two Buttons would still compile but wire the wrong view.
     */
    protected DialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout buttonLayout
        , Button actionButton
        , CheckBox checkBox
        , Button optionalContinueButton
        , Button confirmButton
        , WebView webView
        , TextView messageText
        , TextView titleText
    ) {
        // Base setup runs first. The final fields are then assigned once and never change.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.checkBox = checkBox;
        this.optionalContinueButton = optionalContinueButton;
        this.confirmButton = confirmButton;
        this.webView = webView;
        this.messageText = messageText;
        this.titleText = titleText;
    }
}
