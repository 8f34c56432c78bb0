/*
 * Holds the single CheckedTextView of a layout; the subclass passes it as textChecked and it is
 * read back as checkedText.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseCheckedTextBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.CheckedTextView checkedText;

    protected BaseCheckedTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.CheckedTextView textChecked
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkedText = textChecked;
    }

}
