/*
 * Declares no fields of its own. The twelve views of an offline catalogue row are forwarded, with
 * the binding component, root and local field count, to DetailsBinding3, which holds them.
 */
package app.databinding;

import android.view.View;

/**
 * Row of the offline catalogue (offline_item): a downloaded asset with its details and actions.
 */
public abstract class OfflineItemBinding extends DetailsBinding3 {

    /**
     * Arguments are passed through in the order received. Most are TextViews and two are
     * ConstraintLayouts, so any reordering must match DetailsBinding3 exactly.
     */
    protected OfflineItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText
        , hr.cs.aviion.common.layout.ActionControlsLayout actionControls
        , android.widget.TextView subtitleText
        , android.widget.TextView durationText
        , android.widget.TextView descriptionText
        , android.widget.LinearLayout infoContainer
        , androidx.constraintlayout.widget.ConstraintLayout topSection
        , androidx.constraintlayout.widget.ConstraintLayout bottomSection
        , android.widget.TextView ratingText
        , android.widget.ImageView favoriteIcon
        , android.widget.TextView castText
        , android.widget.TextView genreText
        ) {
        super(_bindingComponent, _root, _localFieldCount
            , titleText
            , actionControls
            , subtitleText
            , durationText
            , descriptionText
            , infoContainer
            , topSection
            , bottomSection
            , ratingText
            , favoriteIcon
            , castText
            , genreText
            );
    }
}
