/*
 * Base binding for a content-info layout. It exposes an icon image, an arrow image, a media frame,
 * a content LinearLayout and a nested DetailsInfoBinding. The DetailsInfoLabelsLayout argument is
 * not kept.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;

abstract public class ContentInfoBinding extends ViewDataBinding {
    public final ImageView arrowImage;
    public final DetailsInfoBinding infoLayout;
    public final ImageView iconImage;
    public final FrameLayout frame;
    public final LinearLayout contentLayout;

    protected ContentInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , DetailsInfoLabelsLayout details, DetailsInfoBinding 
        infoLayout, LinearLayout mediaContainer, ImageView iconImage, ImageView iconArrow, 
        FrameLayout mediaFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        // Parameters land in fields with different names: iconArrow becomes arrowImage,
        // mediaContainer becomes contentLayout and mediaFrame becomes frame.
        this.arrowImage = iconArrow;
        this.infoLayout = infoLayout;
        // Registering the included binding makes it report this binding as its container, so its
        // rebind requests are routed through this one.
        setContainedBinding(this.infoLayout);
        this.contentLayout = mediaContainer;
        this.iconImage = iconImage;
        this.frame = mediaFrame;
    }
}
