/*
 * Abstract base binding that keeps one RatingBar in a public final field and passes the remaining
 * constructor arguments to ViewDataBinding unchanged.
 */
package app.databinding;

import android.view.View;
import android.widget.RatingBar;

import androidx.databinding.ViewDataBinding;

public abstract class RatingBarBinding extends ViewDataBinding {
    public final RatingBar ratingBar;

    protected RatingBarBinding(Object bindingComponent, View root, int localFieldCount
        , RatingBar ratingBar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.ratingBar = ratingBar;
    }
}
