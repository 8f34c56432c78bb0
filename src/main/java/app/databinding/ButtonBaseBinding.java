/*
 * Abstract data-binding base that holds one Button reference, which a subclass constructor passes
 * in after it has located that view in its inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonBaseBinding extends ViewDataBinding {
    public final Button button;

    protected ButtonBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button button) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
    }
}
