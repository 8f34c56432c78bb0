/*
 * Abstract holder for a poster list item's views. A subclass fills it through the protected
 * constructor, and the views are exposed as public final fields for item code to set directly:
 * root and info layouts, poster, overlay with play image, several texts, and badge and status
 * icons.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.PosterView;

public abstract class PosterItemBinding3 extends ViewDataBinding {

    // views
    public final LinearLayout rootLayout;
    public final TextView titleText;
    public final ImageView iconImage;
    public final LinearLayout infoContainer;
    public final PosterView posterView;
    public final ImageView badgeImage;
    public final FrameLayout overlayContainer;
    public final ImageView playImage;
    /**
     * Typed as a plain View, so only generic View methods such as visibility changes are available
     * without a cast.
     */
    public final View divider;
    public final TextView subtitleText;
    public final TextView timeText;
    public final ImageView statusImage;

    /**
     * Arguments are matched by position, not name; same-typed neighbours such as subtitleText and
     * timeText compile when swapped but fill the wrong fields.
     */
    protected PosterItemBinding3(Object _bindingComponent, android.view.View _root, int _localFieldCount
                , LinearLayout rootLayout
                , TextView titleText
                , FrameLayout containerLayout
                , ImageView iconImage
                , LinearLayout infoContainer
                , PosterView posterImage
                , ImageView badgeImage
                , FrameLayout overlayContainer
                , ImageView playImage
                , View divider
                , TextView subtitleText
                , TextView timeText
                , ImageView statusImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.infoContainer = infoContainer;
        // The posterImage argument is exposed under the name posterView.
        this.posterView = posterImage;
        this.badgeImage = badgeImage;
        this.overlayContainer = overlayContainer;
        this.playImage = playImage;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.statusImage = statusImage;
    }
}
