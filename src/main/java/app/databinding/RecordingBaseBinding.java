/*
 * Declares the abstract base for recording dialog bindings. It exposes title and subtitle text
 * views and left and right icons, which subclasses pass in after mapping the layout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class RecordingBaseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.ImageView leftIcon;
    @NonNull
    public final android.widget.ImageView rightIcon;
    @NonNull
    public final android.widget.TextView subtitleText;

    protected RecordingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView titleText
        , android.widget.ImageView leftIcon
        , android.widget.ImageView rightIcon
        , android.widget.TextView subtitleText
        , android.widget.FrameLayout progressOverlay) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.subtitleText = subtitleText;
    }
}
