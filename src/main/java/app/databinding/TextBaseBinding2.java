/*
 * Declares an abstract binding whose only exposed view is a title text view, which the constructor
 * stores after the base binding is set up.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class TextBaseBinding2 extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;

    protected TextBaseBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
    }
}
