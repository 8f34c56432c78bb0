/*
 * Abstract binding exposing one image view as a public final field; subclasses map the view and
 * pass it to the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ImageBaseBinding extends ViewDataBinding {

    public final android.widget.ImageView image;

    protected ImageBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView image
    ) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
    }
}
