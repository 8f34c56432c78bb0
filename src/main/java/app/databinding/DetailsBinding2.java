/*
 * Abstract ViewDataBinding base for a details screen. It holds public final references to an
 * action-control strip, poster and backdrop images, title, subtitle, rating, duration, genre, cast
 * and director texts, two info-label layouts, a progress seek bar, and an extra layout inside a
 * scroll view. A subclass finds those views and passes them in parameter order to the protected
 * constructor. The constructor forwards the component, root and local-field count to
 * ViewDataBinding before it assigns the fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DetailsBinding2 extends ViewDataBinding {
    @NonNull
    public final hr.cs.aviion.common.layout.ActionControlsLayout actionControls;
    @NonNull
    public final android.widget.ImageView posterImage;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.ScrollView detailsScroll;
    @NonNull
    public final android.widget.TextView ratingText;
    @NonNull
    public final android.widget.ImageView backdropImage;
    @NonNull
    public final android.widget.TextView durationText;
    /**
     * Primary and secondary labels share one type, so nothing but their position in the
     * constructor call tells them apart.
     */
    @NonNull
    public final hr.cs.aviion.common.layout.DetailsInfoLabelsLayout infoLabelsPrimary;
    @NonNull
    public final hr.cs.aviion.common.layout.DetailsInfoLabelsLayout infoLabelsSecondary;
    @NonNull
    public final android.widget.TextView genreText;
    /**
     * Progress is read and written through SeekBar's progress value, which stays between zero and
     * its max; the max is 100 unless someone changes it.
     */
    @NonNull
    public final android.widget.SeekBar progressSeekBar;
    @NonNull
    public final android.widget.LinearLayout extraLayout;
    @NonNull
    public final android.widget.TextView castText;
    @NonNull
    public final android.widget.TextView directorText;

    /**
     * The HorizontalScrollView argument sits second, between the action controls and the poster,
     * so dropping or moving it shifts every later argument onto the wrong field.
     */
    protected DetailsBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , hr.cs.aviion.common.layout.ActionControlsLayout actionControls
        , android.widget.HorizontalScrollView scrollControls
        , android.widget.ImageView posterImage
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , android.widget.ScrollView detailsScroll
        , android.widget.TextView ratingText
        , android.widget.ImageView backdropImage
        , android.widget.TextView durationText
        , hr.cs.aviion.common.layout.DetailsInfoLabelsLayout infoLabelsPrimary
        , hr.cs.aviion.common.layout.DetailsInfoLabelsLayout infoLabelsSecondary
        , android.widget.TextView genreText
        , android.widget.SeekBar progressSeekBar
        , android.widget.LinearLayout extraLayout
        , android.widget.TextView castText
        , android.widget.TextView directorText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionControls = actionControls;
        this.posterImage = posterImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailsScroll = detailsScroll;
        this.ratingText = ratingText;
        this.backdropImage = backdropImage;
        this.durationText = durationText;
        this.infoLabelsPrimary = infoLabelsPrimary;
        this.infoLabelsSecondary = infoLabelsSecondary;
        this.genreText = genreText;
        this.progressSeekBar = progressSeekBar;
        this.extraLayout = extraLayout;
        this.castText = castText;
        this.directorText = directorText;
    }
}
