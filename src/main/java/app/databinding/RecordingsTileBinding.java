/*
 * Keeps final references to the views of the recordings tile. The protected constructor forwards
 * the binding component, root and local field count to ViewDataBinding, then stores each view
 * once.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;

/**
 * Recordings tile of the TV home: its title, a progress bar and the label and count of recorded, saved and queued items.
 */
public abstract class RecordingsTileBinding extends ViewDataBinding {
    public final DurationProgressBar progressBar;
    public final TextView queuedCountText;
    public final TextView queuedLabel;
    public final TextView recordingCountText;
    public final TextView recordingLabel;
    public final TextView savedCountText;
    public final TextView savedLabel;
    public final TextView titleText;

    /**
     * Seven of the eight parameters are TextViews and only progressBar differs in type. A label
     * and its count, such as savedLabel and savedCountText, bind by position alone.
     */
    protected RecordingsTileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , TextView recordingLabel
        , DurationProgressBar progressBar
        , TextView recordingCountText
        , TextView savedLabel
        , TextView savedCountText
        , TextView queuedLabel
        , TextView queuedCountText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.recordingLabel = recordingLabel;
        this.progressBar = progressBar;
        this.recordingCountText = recordingCountText;
        this.savedLabel = savedLabel;
        this.savedCountText = savedCountText;
        this.queuedLabel = queuedLabel;
        this.queuedCountText = queuedCountText;
    }
}
