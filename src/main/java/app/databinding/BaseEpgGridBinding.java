/*
 * Holds final references to the views of one EPG grid channel row, so callers reach them without
 * looking them up. A concrete binding passes the views of the inflated layout into the protected
 * constructor. That constructor hands the binding component, root and local field count to
 * ViewDataBinding and stores each view once; nothing here reassigns them afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.ui.grid.widgets.EmissionsRecyclerView;

/**
 * Channel row of the EPG grid: the channel poster, logo, name and number, and its scrolling list of emissions.
 */
public abstract class BaseEpgGridBinding extends ViewDataBinding {
    public final LinearLayout clickView;
    public final EmissionsRecyclerView emissionList;
    public final View highlightView;
    public final ImageView logoView;
    public final TextView nameText;
    public final TextView numberText;
    public final View overlayView;
    public final PosterView posterView;
    public final FrameLayout progressOverlay;
    public final ImageView scrollLeftView;
    public final ImageView scrollRightView;

    /**
     * The parameter order differs from the field order and arguments bind by position.
     * scrollLeftView and scrollRightView are adjacent ImageViews, so swapping them still compiles
     * and wires the arrows the wrong way round.
     */
    protected BaseEpgGridBinding(Object _bindingComponent, View _root, int _localFieldCount
        , PosterView posterView
        , ImageView logoView
        , View highlightView
        , TextView nameText
        , TextView numberText
        , View overlayView
        , LinearLayout clickView
        , EmissionsRecyclerView emissionList
        , ImageView scrollLeftView
        , ImageView scrollRightView
        , FrameLayout progressOverlay
        ) {
        // ViewDataBinding must be initialised first; the field assignments below only copy the
        // given references.
        super(_bindingComponent, _root, _localFieldCount);
        this.posterView = posterView;
        this.logoView = logoView;
        this.highlightView = highlightView;
        this.nameText = nameText;
        this.numberText = numberText;
        this.overlayView = overlayView;
        this.clickView = clickView;
        this.emissionList = emissionList;
        this.scrollLeftView = scrollLeftView;
        this.scrollRightView = scrollRightView;
        this.progressOverlay = progressOverlay;
    }
}
