/*
 * Abstract binding for a live-channel tile. It exposes the channel logo, main channel image, info
 * container, poster, progress bar, time and title to callers as public final fields. Subclasses
 * map these views and pass them in the parameter order below, with the layout's six guidelines
 * mixed in among them.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;

public abstract class LiveTileBaseBinding extends ViewDataBinding {

    public final android.widget.ImageView channelLogo;
    public final android.widget.ImageView channelMain;
    public final android.widget.LinearLayout liveInfo;
    public final hr.cs.aviion.core.ui.PosterView livePoster;
    /**
     * LiveTileBinding colours this bar's fill through setProgressColor and sets its background as
     * a plain colour drawable.
     */
    public final DurationProgressBar progressBar;
    public final android.widget.TextView liveTime;
    public final android.widget.TextView liveTitle;

    protected LiveTileBaseBinding(Object bindingComponent, View root, int localFieldCount
        , androidx.constraintlayout.widget.Guideline horizontalGuidelineBottom
        , androidx.constraintlayout.widget.Guideline horizontalGuidelineTop
        , android.widget.ImageView channelLogo
        , android.widget.ImageView channelMain
        , android.widget.LinearLayout liveInfo
        , hr.cs.aviion.core.ui.PosterView livePoster
        , DurationProgressBar progressBar
        , android.widget.TextView liveTime
        , android.widget.TextView liveTitle
        , androidx.constraintlayout.widget.Guideline verticalGuidelineLeft
        , androidx.constraintlayout.widget.Guideline verticalGuidelineLeft30
        , androidx.constraintlayout.widget.Guideline verticalGuidelineLeft5
        , androidx.constraintlayout.widget.Guideline verticalGuidelineRight
    ) {
        super(bindingComponent, root, localFieldCount);
        this.channelLogo = channelLogo;
        this.channelMain = channelMain;
        this.liveInfo = liveInfo;
        this.livePoster = livePoster;
        this.progressBar = progressBar;
        this.liveTime = liveTime;
        this.liveTitle = liveTitle;
    }
}
