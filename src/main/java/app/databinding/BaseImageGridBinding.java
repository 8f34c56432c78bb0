/*
 * Keeps eleven views of an image grid item as public final fields for a subclass to fill. Every
 * constructor argument is stored, but three are stored under different names. Code that knows the
 * layout's names must translate them.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseImageGridBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imageItemImage;
    @NonNull
    public final android.widget.FrameLayout imageItemImageFrame;
    @NonNull
    public final android.widget.ImageView imageItemLogo;
    @NonNull
    public final android.widget.FrameLayout imageItemLogoFrame;
    @NonNull
    public final android.widget.LinearLayout imageItemInfo;
    @NonNull
    public final android.widget.ImageView imageItemPlayIcon;
    @NonNull
    public final android.widget.FrameLayout playFrame;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView metaText;
    @NonNull
    public final android.widget.LinearLayout footerWrapper;

    /**
     * Arguments are matched by position. imageItemPlayIconFrame becomes playFrame, nationalityText
     * becomes metaText and imageItemFooter becomes footerWrapper; the other eight keep their
     * parameter names. Several neighbouring parameters share the ImageView, FrameLayout or
     * TextView type, so a misordered argument still compiles and wires the wrong view.
     */
    protected BaseImageGridBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageItemImage
        , android.widget.FrameLayout imageItemImageFrame
        , android.widget.ImageView imageItemLogo
        , android.widget.FrameLayout imageItemLogoFrame
        , android.widget.LinearLayout imageItemInfo
        , android.widget.ImageView imageItemPlayIcon
        , android.widget.FrameLayout imageItemPlayIconFrame
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , android.widget.TextView nationalityText
        , android.widget.LinearLayout imageItemFooter
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageItemImage = imageItemImage;
        this.imageItemImageFrame = imageItemImageFrame;
        this.imageItemLogo = imageItemLogo;
        this.imageItemLogoFrame = imageItemLogoFrame;
        this.imageItemInfo = imageItemInfo;
        this.imageItemPlayIcon = imageItemPlayIcon;
        this.playFrame = imageItemPlayIconFrame;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.metaText = nationalityText;
        this.footerWrapper = imageItemFooter;
    }

}
