/*
 * Abstract binding that exposes one image view of a two-image layout; subclasses map the views and
 * pass both to the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DualImageBaseBinding extends ViewDataBinding {

    public final android.widget.ImageView primaryImage;

    protected DualImageBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView secondaryImage
        , android.widget.ImageView primaryImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.primaryImage = primaryImage;
    }
}
