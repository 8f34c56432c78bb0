/*
 * Abstract binding for a live player layout that keeps references to ten of its views. These are
 * the live action controls, the NumpadTextView, title and subtitle, the progress SeekBar with its
 * current-time and duration labels, an info line, the DualLayout and a status line. A concrete
 * subclass maps the layout and passes all views to the constructor in a fixed order. Callers then
 * update the views through these public fields, since the class declares no binding variables.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;
import hr.cs.aviion.common.layout.NumpadTextView;
import hr.cs.aviion.common.layout.TvActionControlsLayout;
import hr.cs.aviion.common.layout.TvLiveActionControlsLayout;
import hr.cs.aviion.common.layout.TvPlayerControlsLayout;
import hr.cs.aviion.core.tv.common.DualLayout;
import hr.cs.aviion.core.tv.common.TvRecyclerView;

public abstract class LivePlayerBinding extends ViewDataBinding {

    @NonNull
    public final TvLiveActionControlsLayout liveActionControls;
    @NonNull
    public final NumpadTextView numpadText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    /**
     * Callers set the position of this SeekBar themselves. Nothing here keeps currentTimeText and
     * durationText in step with it.
     */
    @NonNull
    public final SeekBar progressBar;
    @NonNull
    public final TextView currentTimeText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final TextView infoText;
    @NonNull
    public final DualLayout dualLayout;
    @NonNull
    public final TextView statusText;

    /**
     * Argument order must match the subclass call exactly. The many ImageView, TextView and
     * LinearLayout parameters share types, so a swap would still compile.
     */
    protected LivePlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView background
        , TvLiveActionControlsLayout liveActionControls
        , TvRecyclerView channelList
        , LinearLayout controlsContainer
        , RelativeLayout controlsLayout
        , ViewPager currentEpg
        , FrameLayout decoderLayout
        , NumpadTextView numpadText
        , FrameLayout surfaceHolder
        , TextView titleText
        , TextView subtitleText
        , TvPlayerControlsLayout playerControls
        , SeekBar progressBar
        , LinearLayout progressLayout
        , TextView currentTimeText
        , TextView durationText
        , FrameLayout itemDetailsHolder
        , TvActionControlsLayout tvActionControlsLayout
        , LinearLayout actionControlsSpacer
        , DetailsInfoLabelsLayout detailsInfoLabelsLayout
        , TextView infoDescription
        , LinearLayout infoLabels
        , ImageView infoLogo
        , TextView infoText
        , DualLayout dualLayout
        , TextView statusText
        , ImageView statusInApp
        , RecyclerView timelineGrid
        , LinearLayout timelineLayout
        , RecyclerView timelineList
        , LinearLayout timelineText
        , RelativeLayout timelineTextToolbar
    ) {
        // The view fields are assigned only after the base constructor has set up the root and the
        // binding component.
        super(_bindingComponent, _root, _localFieldCount);
        this.liveActionControls = liveActionControls;
        this.numpadText = numpadText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.progressBar = progressBar;
        this.currentTimeText = currentTimeText;
        this.durationText = durationText;
        this.infoText = infoText;
        this.dualLayout = dualLayout;
        this.statusText = statusText;
    }
}
