/*
 * Keeps two text views for a subclass to fill.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseTwoTextBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView secondaryText;
    @NonNull
    public final android.widget.TextView primaryText;

    /**
     * secondaryText comes before primaryText in the arguments. Both are TextViews, so swapping
     * them compiles and exchanges the two fields.
     */
    protected BaseTwoTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView secondaryText
        , android.widget.TextView primaryText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
    }

}
