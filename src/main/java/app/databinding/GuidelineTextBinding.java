/*
 * Abstract ViewDataBinding base for a row laid out against two ConstraintLayout guidelines,
 * exposing its title, subtitle and time texts as public fields. A subclass hands six views to the
 * protected constructor by position; the guidelines and the status icon are not kept as fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class GuidelineTextBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.TextView timeText;

    protected GuidelineTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Guideline verticalGuideline
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , android.widget.ImageView statusIcon
        , androidx.constraintlayout.widget.Guideline startGuideline
        , android.widget.TextView timeText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
    }
}
