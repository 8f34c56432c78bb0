/*
 * Abstract holder for a detail text block; of the four views its constructor receives, only the
 * title and subtitle TextViews are kept as public final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DetailTextBinding extends ViewDataBinding {

    // views
    public final TextView titleText;
    public final TextView subtitleText;

    protected DetailTextBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
                , ImageView badgeImage
                , FrameLayout detailLabelsLayout
                , TextView titleText
                , TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
