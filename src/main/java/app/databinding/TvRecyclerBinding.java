/*
 * Holds an overlay view, a content RelativeLayout, an action button and a TvRecyclerView for a
 * list screen. A subclass supplies the views through the protected constructor and fills the
 * public final fields, which other code reads directly.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.tv.common.TvRecyclerView;

public abstract class TvRecyclerBinding extends ViewDataBinding {

    public final View overlayView;
    public final RelativeLayout contentLayout;
    public final Button actionButton;
    public final TvRecyclerView recyclerView;

    /**
     * Parameter order is overlay, content layout, button, recycler. A subclass must pass its views
     * in that order.
     */
    protected TvRecyclerBinding(Object bindingComponent, View root, int localFieldCount
            , View overlayView
            , RelativeLayout contentLayout
            , Button actionButton
            , TvRecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.overlayView = overlayView;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.recyclerView = recyclerView;
    }

}
