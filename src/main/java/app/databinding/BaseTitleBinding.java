/*
 * Keeps the details text view of a title item. The backgroundImage argument is accepted but not
 * stored, so only textDetails is reachable through this class.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseTitleBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView textDetails;

    protected BaseTitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView backgroundImage
        , android.widget.TextView textDetails
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textDetails = textDetails;
    }

}
