/*
 * Abstract base binding for a details-info layout. It holds final references to the title,
 * original-title and description texts, two label layouts, an action-controls layout and a
 * container, all received through the constructor. A concrete subclass locates the views and
 * passes them in. This class adds no binding logic, so each field is whatever view the subclass
 * supplied.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;
import hr.cs.aviion.common.layout.TvActionControlsLayout;

public abstract class DetailsInfoBinding extends ViewDataBinding {
    public final TvActionControlsLayout actionControls;
    public final LinearLayout container;
    public final TextView titleText;
    public final DetailsInfoLabelsLayout leftInfoLabels;
    public final DetailsInfoLabelsLayout rightInfoLabels;
    public final TextView originalTitleText;
    public final TextView descriptionText;

    protected DetailsInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TvActionControlsLayout actionControls
        , LinearLayout container
        , TextView titleText
        , DetailsInfoLabelsLayout leftInfoLabels
        , DetailsInfoLabelsLayout rightInfoLabels
        , TextView originalTitleText
        , TextView descriptionText
        ) {
            // _localFieldCount goes straight to ViewDataBinding, which sizes its tracking of
            // observed fields from it.
            super(_bindingComponent, _root, _localFieldCount);
            this.actionControls = actionControls;
            this.container = container;
            this.titleText = titleText;
            this.leftInfoLabels = leftInfoLabels;
            this.rightInfoLabels = rightInfoLabels;
            this.originalTitleText = originalTitleText;
            this.descriptionText = descriptionText;
    }
}
