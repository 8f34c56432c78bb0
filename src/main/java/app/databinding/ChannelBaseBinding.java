/*
 * Abstract holder for the channel layout's views. A subclass maps the views and passes them to the
 * protected constructor, which keeps twelve of them in public final fields that callers use
 * directly.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.RecyclerViewWithArrows;

public abstract class ChannelBaseBinding extends ViewDataBinding {

    // views
    public final RecyclerViewWithArrows recyclerView;
    public final ImageView imageView;
    public final FrameLayout containerLayout;
    public final RelativeLayout rootLayout;
    public final ImageView actionImage;
    public final ProgressBar progressBar;
    public final ImageView iconImage;
    public final ImageView arrowImage;
    public final SeekBar seekBar;
    public final ImageView closeImage;
    public final TextView titleText;
    public final TextView subtitleText;

    /**
     * Views are matched by position only, so swapping two arguments of the same type, such as the
     * several ImageViews, still compiles but puts the wrong view in a field.
     */
    protected ChannelBaseBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
                , FrameLayout channelContainer
                , RecyclerViewWithArrows channelList
                , ImageView imageView
                , FrameLayout containerLayout
                , RelativeLayout rootLayout
                , ImageView arrowImage
                , ProgressBar progressBar
                , ImageView iconImage
                , ImageView channelArrow
                , SeekBar seekBar
                , ImageView closeImage
                , TextView titleText
                , TextView subtitleText
                , FrameLayout channelLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        // The channelList argument is exposed under the name recyclerView.
        this.recyclerView = channelList;
        this.imageView = imageView;
        this.containerLayout = containerLayout;
        this.rootLayout = rootLayout;
        // The arrowImage argument is stored as actionImage, while the channelArrow argument below
        // becomes arrowImage; call sites and field users must keep the two names apart.
        this.actionImage = arrowImage;
        this.progressBar = progressBar;
        this.iconImage = iconImage;
        this.arrowImage = channelArrow;
        this.seekBar = seekBar;
        this.closeImage = closeImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
