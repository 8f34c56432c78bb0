/*
 * Abstract ViewDataBinding base for playback controls. It keeps public references to a duration
 * progress bar, a seek bar, a thumbnail image, elapsed and remaining time texts, and the
 * ConstraintLayout that holds them. A subclass resolves the six views and passes them in parameter
 * order to the protected constructor, which forwards the component, root and local-field count to
 * ViewDataBinding and stores each one.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PlayerControlsBinding extends ViewDataBinding {
    @NonNull
    public final hr.cs.aviion.core.ui.DurationProgressBar durationBar;
    @NonNull
    public final android.widget.SeekBar seekBar;
    @NonNull
    public final android.widget.ImageView thumbImage;
    @NonNull
    public final android.widget.TextView elapsedText;
    @NonNull
    public final android.widget.TextView remainingText;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout controlsLayout;

    protected PlayerControlsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , hr.cs.aviion.core.ui.DurationProgressBar durationBar
        , android.widget.SeekBar seekBar
        , android.widget.ImageView thumbImage
        , android.widget.TextView elapsedText
        , android.widget.TextView remainingText
        , androidx.constraintlayout.widget.ConstraintLayout controlsLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.durationBar = durationBar;
        this.seekBar = seekBar;
        this.thumbImage = thumbImage;
        this.elapsedText = elapsedText;
        this.remainingText = remainingText;
        this.controlsLayout = controlsLayout;
    }
}
