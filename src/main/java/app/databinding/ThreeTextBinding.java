package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Three text fields and one image, each final and set once.
 */
public abstract class ThreeTextBinding extends ViewDataBinding {
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final ImageView imageView;

    /**
     * The three TextView parameters share a type, so passing them in the wrong order still
     * compiles.
     */
    protected ThreeTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView firstText
        , TextView secondText
        , TextView thirdText
        , ImageView imageView
        ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.firstText = firstText;
            this.secondText = secondText;
            this.thirdText = thirdText;
            this.imageView = imageView;
    }
}
