/*
 * Holds the icon image and title text of the detail info layout as public final fields. A subclass
 * such as DetailInfoBinding finds the views and passes them to the protected constructor, and
 * callers then read them directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DetailInfoBaseBinding extends ViewDataBinding  {

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    protected DetailInfoBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView iconImage
        , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
    }

}
