/*
 * Abstract ViewDataBinding base for a program-guide screen that keeps public references to a
 * TvEpgGuideView and a channel title text. A subclass passes all six layout views to the protected
 * constructor in parameter order, and the constructor stores only those two.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class EpgGuideBinding extends ViewDataBinding {
    @NonNull
    public final hr.cs.aviion.core.tv.grid.TvEpgGuideView epgGuide;
    @NonNull
    public final android.widget.TextView channelTitle;

    protected EpgGuideBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView background
        , android.widget.FrameLayout footerFrame
        , android.widget.LinearLayout channelInfoPanel
        , hr.cs.aviion.core.tv.grid.TvEpgGuideView epgGuide
        , android.widget.TextView channelTitle
        , android.widget.FrameLayout epgContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.epgGuide = epgGuide;
        this.channelTitle = channelTitle;
    }
}
