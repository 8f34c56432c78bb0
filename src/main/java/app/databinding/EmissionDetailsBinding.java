/*
 * Declares no fields of its own. All sixteen views of the programme details layout are forwarded,
 * together with the binding component, root and local field count, to DetailsBinding2, which holds
 * the references. They are passed through in the order they are received.
 */
package app.databinding;

import android.view.View;

/**
 * Details of one programme: poster, backdrop, texts, labels and playback progress.
 */
public abstract class EmissionDetailsBinding extends DetailsBinding2 {

    /**
     * The views are passed by position, and many of them are TextViews. A reordering here must
     * match DetailsBinding2 exactly, or a text view is bound to the wrong slot without any compile
     * error.
     */
    protected EmissionDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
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
        super(_bindingComponent, _root, _localFieldCount
            , actionControls
            , scrollControls
            , posterImage
            , titleText
            , subtitleText
            , detailsScroll
            , ratingText
            , backdropImage
            , durationText
            , infoLabelsPrimary
            , infoLabelsSecondary
            , genreText
            , progressSeekBar
            , extraLayout
            , castText
            , directorText
            );
    }
}
