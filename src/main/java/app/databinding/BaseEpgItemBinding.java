/*
 * Keeps final references to the views of one EPG emission item for direct access. The protected
 * constructor forwards the binding component, root view and local field count to ViewDataBinding,
 * then assigns each view exactly once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;
import hr.cs.aviion.core.ui.PosterView;

/**
 * One emission of an EPG list: poster, title and time, recording icon and progress bars.
 */
public abstract class BaseEpgItemBinding extends ViewDataBinding {
    public final LinearLayout footerLayout;
    public final DurationProgressBar liveProgressBar;
    public final ImageView npvrIcon;
    public final PosterView posterFrame;
    public final SeekBar progressBar;
    public final View selectableView;
    public final TextView timeText;
    public final TextView titleText;

    /**
     * Arguments match by position, not by name. The two progress views differ in type (SeekBar and
     * DurationProgressBar), so they cannot be swapped by mistake, but titleText and timeText are
     * both TextViews and would swap without a compile error.
     */
    protected BaseEpgItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout footerLayout
        , ImageView npvrIcon
        , PosterView posterFrame
        , View selectableView
        , TextView titleText
        , TextView timeText
        , SeekBar progressBar
        , DurationProgressBar liveProgressBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.footerLayout = footerLayout;
        this.npvrIcon = npvrIcon;
        this.posterFrame = posterFrame;
        this.selectableView = selectableView;
        this.titleText = titleText;
        this.timeText = timeText;
        this.progressBar = progressBar;
        this.liveProgressBar = liveProgressBar;
    }
}
