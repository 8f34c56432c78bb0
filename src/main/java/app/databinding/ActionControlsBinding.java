/*
 * Abstract holder for four views of an action-controls layout: the action controls, title,
 * subtitle and a container. A concrete subclass fills it, and callers then use the public fields
 * instead of looking views up by id.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.TvActionControlsLayout;

public abstract class ActionControlsBinding extends ViewDataBinding {

    @NonNull
    public final TvActionControlsLayout actionControls;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout container;

    protected ActionControlsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TvActionControlsLayout actionControls
        , ImageView background
        , TextView titleText
        , TextView subtitleText
        , LinearLayout container
    ) {
        // The base constructor takes the binding component, root and observed-field count before
        // any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionControls = actionControls;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.container = container;
    }
}
