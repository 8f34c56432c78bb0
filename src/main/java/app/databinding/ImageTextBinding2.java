/*
 * Base binding for an image-and-text layout that exposes an arrow image, an icon image, a subtitle
 * and a title. The constructor stores the four views under the same names it receives.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

abstract public class ImageTextBinding2 extends ViewDataBinding {
    public final ImageView arrowImage;
    public final ImageView iconImage;
    public final TextView subtitleText;
    public final TextView titleText;

    protected ImageTextBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView arrowImage, ImageView iconImage, TextView subtitleText, TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.arrowImage = arrowImage;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
}
