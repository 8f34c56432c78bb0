/*
 * Abstract binding exposing a single poster view as a public final field; subclasses pass in the
 * mapped view.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PosterBaseBinding extends ViewDataBinding {

    public final hr.cs.aviion.core.ui.PosterView poster;

    protected PosterBaseBinding(Object bindingComponent, View root, int localFieldCount
        , hr.cs.aviion.core.ui.PosterView poster
    ) {
        super(bindingComponent, root, localFieldCount);
        this.poster = poster;
    }
}
