/*
 * Abstract binding for the programme-guide screen. Its blur image, root, two arrows, progress
 * overlay and an included details binding are public final fields for callers. Subclasses supply
 * these after mapping the layout.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EpgBaseBinding extends ViewDataBinding {

    public final android.widget.ImageView blurImage;
    public final android.widget.RelativeLayout rootLayout;
    public final EmissionDetailsBinding radioDetails;
    public final android.widget.ImageView arrowBottom;
    public final android.widget.ImageView arrowTop;
    public final android.widget.FrameLayout progressOverlay;

    protected EpgBaseBinding(Object bindingComponent, View root, int localFieldCount
        , EmissionDetailsBinding radioDetails
        , android.widget.ImageView blurImage
        , android.widget.RelativeLayout rootLayout
        , android.widget.ImageView arrowBottom
        , android.widget.ImageView arrowTop
        , android.widget.FrameLayout progressOverlay
    ) {
        super(bindingComponent, root, localFieldCount);
        this.blurImage = blurImage;
        this.rootLayout = rootLayout;
        this.radioDetails = radioDetails;
          // Registers the included binding as a child of this one. Its rebind requests then go
          // through this binding, and it is bound as part of this binding's passes.
          setContainedBinding(this.radioDetails);
        this.arrowBottom = arrowBottom;
        this.arrowTop = arrowTop;
        this.progressOverlay = progressOverlay;
    }
}
