/*
 * Holds final references to the player screen's controls: the action and controls layouts, a
 * thumbnail row, a play button, two seek bars with two time labels, and a title. All of them are
 * supplied by a subclass after inflation. Nothing is computed here; each stored argument goes into
 * a public final field that is read directly.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;

import hr.cs.aviion.common.layout.TvPlayerActionLayout;
import hr.cs.aviion.common.layout.TvPlayerControlsLayout;
import hr.cs.aviion.core.tv.common.DualLayout;

public abstract class TvPlayerBinding extends ViewDataBinding {
    public final TvPlayerActionLayout actionLayout;
    public final LinearLayout buttonRow;
    public final androidx.leanback.widget.HorizontalGridView thumbnailGrid;
    public final hr.cs.aviion.common.layout.TvPlayerControlsLayout controlsLayout;
    public final hr.cs.aviion.core.tv.common.DualLayout dualLayout;
    public final LinearLayout controlsContainer;

    protected TvPlayerBinding(Object bindingComponent, View root, int localFieldCount, TvPlayerActionLayout actionLayout,
            LinearLayout buttonRow, HorizontalGridView thumbnailGrid, TextView titleText,
            TvPlayerControlsLayout controlsLayout,
            DualLayout dualLayout,
            Button playButton, SeekBar progressSeekBar, SeekBar volumeSeekBar,
            TextView currentTimeText, TextView durationText, LinearLayout infoLayout,
            FrameLayout overlayFrame) {
        // The base constructor runs first, so the root and the observed-field count are set before
        // any field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.actionLayout = actionLayout;
        this.buttonRow = buttonRow;
        this.thumbnailGrid = thumbnailGrid;
        this.titleText = titleText;
        this.controlsLayout = controlsLayout;
        this.dualLayout = dualLayout;
        this.playButton = playButton;
        this.progressSeekBar = progressSeekBar;
        this.volumeSeekBar = volumeSeekBar;
        this.currentTimeText = currentTimeText;
        this.durationText = durationText;
        // The field is named controlsContainer but receives the infoLayout argument; check this
        // line when matching fields to layout views.
        this.controlsContainer = infoLayout;
    }

    public final Button playButton;
    public final TextView titleText;
    public final SeekBar progressSeekBar;
    public final SeekBar volumeSeekBar;
    public final TextView currentTimeText;
    public final TextView durationText;
}
