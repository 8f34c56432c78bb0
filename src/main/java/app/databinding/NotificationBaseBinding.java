/*
 * Abstract binding for a notification row. It exposes the indicator view, two text lines, the play
 * and poster images and the title as public final fields. Subclasses pass the mapped views,
 * including a vertical guideline, in the parameter order below.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class NotificationBaseBinding extends ViewDataBinding {

    public final android.view.View indicatorView;
    public final TextView secondaryText;
    public final TextView primaryText;
    public final android.widget.ImageView playImage;
    public final android.widget.ImageView posterImage;
    public final TextView titleText;

    protected NotificationBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.view.View indicatorView
        , TextView secondaryText
        , TextView primaryText
        , android.widget.ImageView playImage
        , android.widget.ImageView posterImage
        , TextView titleText
        , androidx.constraintlayout.widget.Guideline verticalGuideline
    ) {
        super(bindingComponent, root, localFieldCount);
        this.indicatorView = indicatorView;
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.playImage = playImage;
        this.posterImage = posterImage;
        this.titleText = titleText;
    }
}
