/*
 * Keeps final references to the views of one live TV channel row. The protected constructor
 * forwards the binding component, root and local field count to ViewDataBinding, then stores each
 * view once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;

/**
 * Channel row of the live TV list: logo, name and number, the current emission and its progress.
 */
public abstract class LiveChannelBaseBinding extends ViewDataBinding {
    public final ImageView arrowButton;
    public final TextView channelName;
    public final TextView channelNumber;
    public final View itemLayout;
    public final ImageView logo;
    public final ImageView npvrIcon;
    public final DurationProgressBar progress;
    public final TextView title;

    /**
     * Positional parameters. title, channelName and channelNumber are all TextViews, and
     * arrowButton, logo and npvrIcon are all ImageViews, so a misordered argument still compiles.
     */
    protected LiveChannelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView title
        , ImageView arrowButton
        , DurationProgressBar progress
        , ImageView logo
        , TextView channelName
        , TextView channelNumber
        , ImageView npvrIcon
        , View itemLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.arrowButton = arrowButton;
        this.progress = progress;
        this.logo = logo;
        this.channelName = channelName;
        this.channelNumber = channelNumber;
        this.npvrIcon = npvrIcon;
        this.itemLayout = itemLayout;
    }
}
