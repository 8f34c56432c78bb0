package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;
import hr.cs.aviion.core.ui.PosterView;

/**
 * Generic poster item: poster, titles, progress, channel icon and the binge overlay.
 */
public abstract class BaseGenericItemBinding extends ViewDataBinding {
    public final TextView bingeLabel;
    public final LinearLayout bingeOverlay;
    public final ImageView channelIcon;
    public final FrameLayout frame;
    public final PosterView poster;
    public final DurationProgressBar progressBar;
    public final View selector;
    public final TextView subtitleText;
    public final TextView titleText;
    public final ImageView watchedIcon;

    protected BaseGenericItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout bingeOverlay
        , TextView titleText
        , FrameLayout frame
        , PosterView poster
        , DurationProgressBar progressBar
        , View selector
        , TextView subtitleText
        , TextView bingeLabel
        , ImageView channelIcon
        , ImageView watchedIcon
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bingeOverlay = bingeOverlay;
        this.titleText = titleText;
        this.frame = frame;
        this.poster = poster;
        this.progressBar = progressBar;
        this.selector = selector;
        this.subtitleText = subtitleText;
        this.bingeLabel = bingeLabel;
        this.channelIcon = channelIcon;
        this.watchedIcon = watchedIcon;
    }
}
