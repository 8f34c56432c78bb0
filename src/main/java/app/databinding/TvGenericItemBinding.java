/*
 * Extends PosterItemBinding with the extra views of the TV poster tile. The constructor maps its
 * thirteen views onto the seven slots PosterItemBinding takes, then keeps final references to nine
 * views in fields declared here. iconImage, infoContainer and timeText go both to the superclass
 * and to this class's fields, so both refer to the same objects.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import hr.cs.aviion.core.ui.PosterView;

/**
 * Poster tile of the TV grids (tv_generic_item): the poster, its badges and the texts under it.
 * The details screens read these rows as PosterItemBinding, whose poster image is the poster's
 * own image.
 */
public abstract class TvGenericItemBinding extends PosterItemBinding {

    // views
    public final LinearLayout rootLayout;
    public final ImageView iconImage;
    public final LinearLayout infoContainer;
    public final ImageView badgeImage;
    public final FrameLayout overlayContainer;
    public final ImageView playImage;
    public final View divider;
    public final TextView timeText;
    public final ImageView statusImage;

    protected TvGenericItemBinding(Object _bindingComponent, View _root, int _localFieldCount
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
        , ImageView statusImage
        ) {
        // posterImage.getPosterView() runs before the super call completes, so a null posterImage
        // throws a NullPointerException here. The slot order titleText, iconImage, subtitleText,
        // poster view, posterImage, timeText, infoContainer must match PosterItemBinding's
        // constructor.
        super(_bindingComponent, _root, _localFieldCount
            , titleText, iconImage
            , subtitleText, posterImage.getPosterView()
            , posterImage, timeText
            , infoContainer);
        this.rootLayout = rootLayout;
        // The same ImageView instance that was passed to PosterItemBinding.
        this.iconImage = iconImage;
        this.infoContainer = infoContainer;
        this.badgeImage = badgeImage;
        this.overlayContainer = overlayContainer;
        this.playImage = playImage;
        this.divider = divider;
        this.timeText = timeText;
        this.statusImage = statusImage;
    }
}
