/*
 * Holds public final references to the views of a details screen, so that a subclass can resolve
 * them once and callers can reach them without lookups. The views are the title, subtitle,
 * duration, description, rating, cast and genre texts, the action controls, a favourite icon and
 * the containers around them. A subclass passes each view to the protected constructor. The
 * constructor hands the binding component, root and local field count to ViewDataBinding first,
 * then stores the views.
 */
package app.databinding;

import android.view.View;

/**
 * Abstract, so instances exist only through subclasses, which supply the already-cast views.
 */
public abstract class DetailsBinding3 extends androidx.databinding.ViewDataBinding {
    public final android.widget.TextView titleText;
    public final hr.cs.aviion.common.layout.ActionControlsLayout actionControls;
    public final android.widget.TextView subtitleText;
    public final android.widget.TextView durationText;
    public final android.widget.TextView descriptionText;
    public final android.widget.LinearLayout infoContainer;
    public final androidx.constraintlayout.widget.ConstraintLayout topSection;
    public final androidx.constraintlayout.widget.ConstraintLayout bottomSection;
    public final android.widget.TextView ratingText;
    public final android.widget.ImageView favoriteIcon;
    public final android.widget.TextView castText;
    public final android.widget.TextView genreText;

    protected DetailsBinding3(Object bindingComponent, View root, int localFieldCount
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
        super(bindingComponent, root, localFieldCount);
        // Each parameter is stored as given, in parameter order; none is checked for null, so a
        // missing view surfaces only when a caller touches the field.
        this.titleText = titleText;
        this.actionControls = actionControls;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.descriptionText = descriptionText;
        this.infoContainer = infoContainer;
        this.topSection = topSection;
        this.bottomSection = bottomSection;
        this.ratingText = ratingText;
        this.favoriteIcon = favoriteIcon;
        this.castText = castText;
        this.genreText = genreText;
    }

}
