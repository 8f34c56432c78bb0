/*
 * Abstract holder for a program detail view's eleven views: icon, title and subtitle, duration, a
 * DurationProgressBar, start and end times, rating, genre, a divider and the description. A
 * subclass passes them to the protected constructor, and each is kept in a public final field of
 * the same name.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;

public abstract class ProgramDetailsBinding extends ViewDataBinding {

    // views
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView durationText;
    public final DurationProgressBar progressBar;
    public final TextView timeStartText;
    public final TextView timeEndText;
    public final TextView ratingText;
    public final TextView genreText;
    public final View divider;
    public final TextView descriptionText;

    /**
     * Views are matched by position only; the run of TextViews from timeStartText to genreText
     * compiles in any order, so a swap at a call site silently mixes up those fields.
     */
    protected ProgramDetailsBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
                , ImageView iconImage
                , TextView titleText
                , TextView subtitleText
                , TextView durationText
                , DurationProgressBar progressBar
                , TextView timeStartText
                , TextView timeEndText
                , TextView ratingText
                , TextView genreText
                , View divider
                , TextView descriptionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.progressBar = progressBar;
        this.timeStartText = timeStartText;
        this.timeEndText = timeEndText;
        this.ratingText = ratingText;
        this.genreText = genreText;
        this.divider = divider;
        this.descriptionText = descriptionText;
    }
}
