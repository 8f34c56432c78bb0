/*
 * Abstract holder for a poster card's views. A subclass fills it through the protected
 * constructor, and the views are exposed as public final fields: background, icon and badge
 * images, title and subtitle texts, the PosterView, and a DurationProgressBar next to an info
 * container.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;
import hr.cs.aviion.core.ui.PosterView;

public abstract class PosterCardBinding2 extends ViewDataBinding {

    // views
    public final ImageView backgroundImage;
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final PosterView posterView;
    public final DurationProgressBar progressBar;
    public final LinearLayout infoContainer;
    public final ImageView badgeImage;

    /**
     * Arguments are taken by position; the six consecutive Guideline parameters and the adjacent
     * TextView pair compile even if swapped, so their order must match the call site.
     */
    protected PosterCardBinding2(Object _bindingComponent, android.view.View _root, int _localFieldCount
                , ImageView backgroundImage
                , ImageView iconImage
                , Guideline guidelineTop
                , Guideline guidelineBottom
                , Guideline guidelineStart
                , Guideline guidelineEnd
                , Guideline guidelineMiddle
                , Guideline guidelineSide
                , TextView titleText
                , TextView subtitleText
                , PosterView posterImage
                , DurationProgressBar progressBar
                , LinearLayout infoContainer
                , ImageView badgeImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImage = backgroundImage;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        // The posterImage argument is exposed under the name posterView.
        this.posterView = posterImage;
        this.progressBar = progressBar;
        this.infoContainer = infoContainer;
        this.badgeImage = badgeImage;
    }
}
