package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract holder for the cover item views, which the subclass supplies by position.
 */
public abstract class CoverItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.ImageView coverItemChannelLogo;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView descriptionText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout coverItemInfo;
    @NonNull
    public final android.widget.ImageView coverItemPoster;
    @NonNull
    public final android.widget.TextView categoryText;
    @NonNull
    public final android.widget.TextView timeframeText;
    @NonNull
    public final android.widget.TextView productionText;
    @NonNull
    public final android.widget.TextView durationText;

    /**
     * Thirteen views are accepted; the two wrapper layouts and the guideline are not stored. The
     * parameter order differs from the field order, so a subclass must match its arguments to this
     * parameter list, not to the field declarations.
     */
    protected CoverItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout coverCategoryProductionWrapper
        , androidx.constraintlayout.widget.Guideline coverGuideline
        , android.widget.TextView titleText
        , android.widget.ImageView coverItemChannelLogo
        , android.widget.TextView subtitleText
        , android.widget.TextView descriptionText
        , androidx.constraintlayout.widget.ConstraintLayout coverItemInfo
        , android.widget.ImageView coverItemPoster
        , android.widget.TextView categoryText
        , android.widget.TextView timeframeText
        , android.widget.TextView productionText
        , android.widget.TextView durationText
        , androidx.constraintlayout.widget.ConstraintLayout coverTimeframeDurationWrapper
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.coverItemChannelLogo = coverItemChannelLogo;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.coverItemInfo = coverItemInfo;
        this.coverItemPoster = coverItemPoster;
        this.categoryText = categoryText;
        this.timeframeText = timeframeText;
        this.productionText = productionText;
        this.durationText = durationText;
    }

}
