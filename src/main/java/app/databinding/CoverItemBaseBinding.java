/*
 * Keeps eleven views of a cover item as public final fields for a subclass to fill: a poster, a
 * channel logo, two layout groups and seven text views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CoverItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView extraText;
    @NonNull
    public final android.widget.ImageView channelLogo;
    @NonNull
    public final android.widget.TextView channelText;
    @NonNull
    public final android.widget.TextView infoText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout coverItemInfo;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout productionWrapper;
    @NonNull
    public final android.widget.ImageView coverImage;
    @NonNull
    public final android.widget.TextView categoryText;
    @NonNull
    public final android.widget.TextView timeframeText;
    @NonNull
    public final android.widget.TextView ratingText;
    @NonNull
    public final android.widget.TextView durationText;

    /**
     * Thirteen views are accepted; the timeframe wrapper and the guideline are not stored. The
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
        // Several fields take arguments with other names: titleText becomes extraText,
        // subtitleText becomes channelText, descriptionText becomes infoText and productionText
        // becomes ratingText.
        this.extraText = titleText;
        this.channelLogo = coverItemChannelLogo;
        this.channelText = subtitleText;
        this.infoText = descriptionText;
        this.coverItemInfo = coverItemInfo;
        // coverCategoryProductionWrapper, the first argument, is stored as productionWrapper, and
        // coverItemPoster is stored as coverImage.
        this.productionWrapper = coverCategoryProductionWrapper;
        this.coverImage = coverItemPoster;
        this.categoryText = categoryText;
        this.timeframeText = timeframeText;
        this.ratingText = productionText;
        this.durationText = durationText;
    }

}
