/*
 * Abstract base binding that keeps a single PosterView in a public final field and passes the rest
 * of its constructor arguments straight to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.PosterView;

public abstract class PosterBinding extends ViewDataBinding {
    public final PosterView poster;

    protected PosterBinding(Object bindingComponent, View root, int localFieldCount
        , PosterView poster
        ) {
        super(bindingComponent, root, localFieldCount);
        this.poster = poster;
    }
}
