/*
 * Keeps final references to the views of one generic poster item, so callers reach them without
 * lookups. The protected constructor forwards the binding component, root and local field count to
 * ViewDataBinding, then stores each view once.
 */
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
    public final DurationProgressBar progress;
    public final View selector;
    public final TextView subtitle;
    public final TextView title;
    public final ImageView watchedMark;

    /**
     * The parameter order differs from the alphabetical field order. title, subtitle and
     * bingeLabel are all TextViews, and channelIcon and watchedMark are both ImageViews, so an
     * argument in the wrong position still compiles and binds the wrong view.
     */
    protected BaseGenericItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout bingeOverlay
        , TextView title
        , FrameLayout frame
        , PosterView poster
        , DurationProgressBar progress
        , View selector
        , TextView subtitle
        , TextView bingeLabel
        , ImageView channelIcon
        , ImageView watchedMark
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bingeOverlay = bingeOverlay;
        this.title = title;
        this.frame = frame;
        this.poster = poster;
        this.progress = progress;
        this.selector = selector;
        this.subtitle = subtitle;
        this.bingeLabel = bingeLabel;
        this.channelIcon = channelIcon;
        this.watchedMark = watchedMark;
    }
}
