/*
 * Exposes the views of a radio channel details panel as final fields assigned once in the
 * constructor. Besides the twelve views passed in, it keeps two aliases. itemView is the root view
 * that ViewDataBinding receives, and details is the very object passed as detailsContainer, so
 * callers can use either name for the same view.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;

import hr.cs.aviion.common.layout.TvActionControlsLayout;
import hr.cs.aviion.common.layout.TvDetailsInfoLabelsLayout;

/**
 * Details panel of a radio channel: logo, name, current emission, info labels, actions and the emissions list.
 */
public abstract class BottomItemBinding extends ViewDataBinding {
    public final TvActionControlsLayout actionControls;
    public final ImageView channelIcon;
    public final TextView channelName;
    public final TextView descriptionText;
    public final HorizontalScrollView detailsContainer;
    public final TextView emissionTitle;
    public final HorizontalGridView epgRecycler;
    public final ImageView gradientImage;
    public final Guideline guidelineDivider;
    public final TvDetailsInfoLabelsLayout infoLabelsPrimary;
    public final TvDetailsInfoLabelsLayout infoLabelsSecondary;
    public final ConstraintLayout rootLayout;
    public final View itemView;
    public final View details;

    /**
     * The three ViewDataBinding arguments come first and the super call must run before any
     * assignment. The aliases at the end only copy references already received, so they always
     * hold the same objects as _root and detailsContainer.
     */
    protected BottomItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Guideline guidelineDivider
        , TvActionControlsLayout actionControls
        , HorizontalScrollView detailsContainer
        , TvDetailsInfoLabelsLayout infoLabelsPrimary
        , TvDetailsInfoLabelsLayout infoLabelsSecondary
        , TextView descriptionText
        , ImageView channelIcon
        , TextView channelName
        , TextView emissionTitle
        , ImageView gradientImage
        , HorizontalGridView epgRecycler
        , ConstraintLayout rootLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guidelineDivider = guidelineDivider;
        this.actionControls = actionControls;
        this.detailsContainer = detailsContainer;
        this.infoLabelsPrimary = infoLabelsPrimary;
        this.infoLabelsSecondary = infoLabelsSecondary;
        this.descriptionText = descriptionText;
        this.channelIcon = channelIcon;
        this.channelName = channelName;
        this.emissionTitle = emissionTitle;
        this.gradientImage = gradientImage;
        this.epgRecycler = epgRecycler;
        this.rootLayout = rootLayout;
        // Alias of _root, the same view the superclass gets as the binding root.
        this.itemView = _root;
        // Alias of detailsContainer, exposed with the plain View type.
        this.details = detailsContainer;
    }
}
