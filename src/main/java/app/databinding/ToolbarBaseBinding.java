/*
 * Declares an abstract binding that exposes a toolbar and its title text view. Subclasses pass
 * both in, and they are stored once the base binding is built.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ToolbarBaseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    protected ToolbarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView menuButton
        , android.widget.TextView titleText
        , androidx.appcompat.widget.Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.toolbar = toolbar;
    }
}
