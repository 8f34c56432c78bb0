/*
 * Abstract binding base that keeps the logo ImageView, the name TextView, the divider View and the
 * root ConstraintLayout of a channel item layout in public final fields. A subclass constructor
 * hands these in together with five Guideline views, in the fixed parameter order declared below.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class LiveChannelItemBaseBinding extends ViewDataBinding {
    public final ImageView liveChannelItemLogo;
    public final TextView liveChannelItemName;
    public final View divider;
    public final ConstraintLayout root;

    protected LiveChannelItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Guideline guidelineBottom, Guideline guidelineCenter, Guideline guidelineTop,
        ImageView liveChannelItemLogo, TextView liveChannelItemName, View divider,
        ConstraintLayout root, Guideline verticalEnd, Guideline verticalStart) {
        super(_bindingComponent, _root, _localFieldCount);
        this.liveChannelItemLogo = liveChannelItemLogo;
        this.liveChannelItemName = liveChannelItemName;
        this.divider = divider;
        this.root = root;
    }
}
