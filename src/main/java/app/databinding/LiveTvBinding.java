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

/**
 * Base class holding the live TV screen's views as public final fields. A subclass maps the layout
 * and passes the views in.
 */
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
     * Parameters are positional, and many share a type (ImageView, RecyclerView, Group,
     * FrameLayout, FloatingActionButton). A caller that swaps two still compiles but gets the
     * wrong view. Each field is final and is set only here.
     */
    protected LiveTvBinding(Object _bindingComponent, View _root, int _localFieldCount, Group guideGroup2, Group divider, Group emptyGroup2, RecyclerView channelList2, FloatingActionButton addButton2, RelativeLayout bottomPanel2, FloatingActionButton fabSecondary2, RelativeLayout sidePanel2, ImageView posterImage2, FrameLayout overlayFrame2, RecyclerView epgList2, FrameLayout touchOverlay, LinearLayout controlsBar2, ImageView playIcon2, ImageView muteIcon2, ImageView fullscreenIcon2, ImageView favoriteIcon2, RecyclerView tileList2, TvLiveActionControlsLayout liveControls2, VerticalGridView gridList2, ConstraintLayout rootLayout2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideGroup = guideGroup2;
        this.emptyGroup = emptyGroup2;
        this.channelList = channelList2;
        this.addButton = addButton2;
        this.bottomPanel = bottomPanel2;
        this.fabSecondary = fabSecondary2;
        this.sidePanel = sidePanel2;
        this.posterImage = posterImage2;
        this.overlayFrame = overlayFrame2;
        this.epgList = epgList2;
        this.controlsBar = controlsBar2;
        this.playIcon = playIcon2;
        this.muteIcon = muteIcon2;
        this.fullscreenIcon = fullscreenIcon2;
        this.favoriteIcon = favoriteIcon2;
        this.tileList = tileList2;
        this.liveControls = liveControls2;
        this.gridList = gridList2;
        this.rootLayout = rootLayout2;
        this.arrowButton = posterImage2;
        this.previousButton = muteIcon2;
        this.nextButton = fullscreenIcon2;
        this.infoPanel = overlayFrame2;
    }
}
