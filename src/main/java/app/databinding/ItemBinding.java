/*
 * Keeps final references to the views of one live EPG emission row. The protected constructor
 * forwards the binding component, root and local field count to ViewDataBinding, then stores each
 * view once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;

/**
 * Emission row of the live EPG list: image, title, time and category, recording icon and progress.
 */
public abstract class ItemBinding extends ViewDataBinding {
    public final DurationProgressBar activeProgress;
    public final TextView category;
    public final View container;
    public final ImageView image;
    public final SeekBar inactiveProgress;
    public final ImageView npvrIcon;
    public final TextView time;
    public final TextView title;

    /**
     * activeProgress and inactiveProgress differ in type (DurationProgressBar and SeekBar), so
     * those two cannot be swapped by mistake. title, time and category are all TextViews, though,
     * and image and npvrIcon are both ImageViews.
     */
    protected ItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DurationProgressBar activeProgress
        , SeekBar inactiveProgress
        , TextView category
        , ImageView image
        , ImageView npvrIcon
        , View container
        , TextView title
        , TextView time
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activeProgress = activeProgress;
        this.inactiveProgress = inactiveProgress;
        this.category = category;
        this.image = image;
        this.npvrIcon = npvrIcon;
        this.container = container;
        this.title = title;
        this.time = time;
    }
}
