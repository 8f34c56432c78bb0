package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import hr.cs.aviion.core.ui.PosterView;

/**
 * Poster tile of the TV grids (tv_generic_item): the poster, its badges and the texts under it.
 */
public abstract class TvGenericItemBinding extends PosterItemBinding3 {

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
        super(_bindingComponent, _root, _localFieldCount
            , rootLayout
            , titleText
            , containerLayout
            , iconImage
            , infoContainer
            , posterImage
            , badgeImage
            , overlayContainer
            , playImage
            , divider
            , subtitleText
            , timeText
            , statusImage
            );
    }
}
