/*
 * Holds public references to the views of one data-bound layout, taking them from a subclass
 * constructor and passing the binding component, root view and observable-field count up to
 * ViewDataBinding. The class is abstract and does no binding itself. The constructor fills
 * twenty-three fields. Four of them receive views already stored under another field, so two names
 * can reach the same view.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import hr.cs.aviion.common.layout.TvLiveActionControlsLayout;

public abstract class LiveTvBinding extends ViewDataBinding {
    public final RelativeLayout bottomPanel;
    public final RecyclerView channelList;
    public final LinearLayout controlsBar;
    public final RecyclerView epgList;
    public final FloatingActionButton fabSecondary;
    public final FloatingActionButton addButton;
    public final FrameLayout overlayFrame;
    public final ImageView playIcon;
    public final ImageView posterImage;
    public final RelativeLayout sidePanel;
    public final ImageView favoriteIcon;
    public final ImageView fullscreenIcon;
    public final ImageView muteIcon;
    public final VerticalGridView gridList;
    public final ConstraintLayout rootLayout;
    public final Group emptyGroup;
    public final Group guideGroup;
    public final TvLiveActionControlsLayout liveControls;
    public final RecyclerView tileList;
    public final ImageView arrowButton;
    public final ImageView previousButton;
    public final ImageView nextButton;
    public final FrameLayout infoPanel;

    /**
     * Views must arrive in this exact positional order. Five parameters are ImageViews and three
     * are RecyclerViews, so swapping two of the same type would still compile but attach the wrong
     * view to a field.
     */
    protected LiveTvBinding(Object _bindingComponent, View _root, int _localFieldCount, Group guideGroup, Group divider, Group emptyGroup, RecyclerView channelList, FloatingActionButton addButton, RelativeLayout bottomPanel, FloatingActionButton fabSecondary, RelativeLayout sidePanel, ImageView posterImage, FrameLayout overlayFrame, RecyclerView epgList, FrameLayout touchOverlay, LinearLayout controlsBar, ImageView playIcon, ImageView muteIcon, ImageView fullscreenIcon, ImageView favoriteIcon, RecyclerView tileList, TvLiveActionControlsLayout liveControls, VerticalGridView gridList, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideGroup = guideGroup;
        this.emptyGroup = emptyGroup;
        this.channelList = channelList;
        this.addButton = addButton;
        this.bottomPanel = bottomPanel;
        this.fabSecondary = fabSecondary;
        this.sidePanel = sidePanel;
        this.posterImage = posterImage;
        this.overlayFrame = overlayFrame;
        this.epgList = epgList;
        this.controlsBar = controlsBar;
        this.playIcon = playIcon;
        this.muteIcon = muteIcon;
        this.fullscreenIcon = fullscreenIcon;
        this.favoriteIcon = favoriteIcon;
        this.tileList = tileList;
        this.liveControls = liveControls;
        this.gridList = gridList;
        this.rootLayout = rootLayout;
        // arrowButton, previousButton, nextButton and infoPanel get the same objects passed as
        // posterImage, muteIcon, fullscreenIcon and overlayFrame. Anything set through either
        // name, such as visibility or a click listener, lands on the one shared view.
        this.arrowButton = posterImage;
        this.previousButton = muteIcon;
        this.nextButton = fullscreenIcon;
        this.infoPanel = overlayFrame;
    }
}
