/*
 * Base binding for a single event row. It exposes the channel icon, title and subtitle, info
 * texts, recording indicator image and text, a DurationProgressBar, a currently-playing indicator,
 * a highlight overlay and a watched-status image. The constructor only stores these views for
 * subclasses and callers.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;

abstract public class EventItemBinding extends ViewDataBinding {
    public final ImageView channelIcon;
    public final TextView info;
    public final LinearLayout infoContainer;
    public final ImageView iconRecordFrame;
    public final TextView iconRecordText;
    public final TextView infoSub;
    public final DurationProgressBar progressBar;
    public final ImageView currentlyPlayingIndicator;
    public final TextView title;
    public final TextView titleSub;
    public final View highlightOverlay;
    public final ImageView watchedStatus;

    protected EventItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout channelEventContent, LinearLayout infoContainer, ImageView channelIcon, 
        ImageView iconRecordFrame, TextView title, TextView info, DurationProgressBar 
        progressBar, ImageView currentlyPlayingIndicator, TextView iconRecordText, ImageView 
        watchedStatus, TextView titleSub, View highlightOverlay, TextView 
        infoSub
        ) {
        // Parameter order differs from field order, so subclasses must pass views positionally as
        // declared here. The channelEventContent layout is accepted but not stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.channelIcon = channelIcon;
        this.info = info;
        this.infoContainer = infoContainer;
        this.iconRecordFrame = iconRecordFrame;
        this.iconRecordText = iconRecordText;
        this.infoSub = infoSub;
        this.progressBar = progressBar;
        this.currentlyPlayingIndicator = currentlyPlayingIndicator;
        this.title = title;
        this.titleSub = titleSub;
        this.highlightOverlay = highlightOverlay;
        this.watchedStatus = watchedStatus;
    }
}
