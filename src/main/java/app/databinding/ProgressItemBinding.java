/*
 * Abstract holder for a progress list item's seven views, such as texts, images and a
 * DurationProgressBar. A subclass passes them to the protected constructor, which keeps each in a
 * public final field of the same name.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;

public abstract class ProgressItemBinding extends ViewDataBinding {

    public final TextView titleText;
    public final ImageView iconImage;
    public final DurationProgressBar progressBar;
    public final ImageView posterImage;
    public final TextView subtitleText;
    public final TextView timeText;
    public final ImageView badgeImage;

    /**
     * Views are matched by position; the ImageViews and TextViews here would compile if swapped,
     * so the call site must keep this order.
     */
    protected ProgressItemBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
                , TextView titleText
                , ImageView iconImage
                , DurationProgressBar progressBar
                , ImageView posterImage
                , TextView subtitleText
                , TextView timeText
                , ImageView badgeImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.progressBar = progressBar;
        this.posterImage = posterImage;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.badgeImage = badgeImage;
    }
}
