package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.ui.grid.widgets.DaysSpinner;
import hr.cs.aviion.ui.grid.widgets.MasterRecyclerView;
import hr.cs.aviion.ui.grid.widgets.TimeRecyclerView;

/**
 * Base class holding the EPG screen's views as public final fields. A subclass maps the inflated
 * layout and passes each view in.
 */
public abstract class EpgBinding2 extends ViewDataBinding {
    public final Button actionButton;
    public final ImageView arrowIcon;
    public final ImageView channelIcon;
    public final ImageView channelLogo;
    public final RecyclerView channelsList;
    public final DaysSpinner daysSpinner;
    public final RelativeLayout detailsPanel;
    public final LinearLayout filterBar;
    public final ImageView leftArrow;
    public final MasterRecyclerView masterList;
    public final ImageView nowIndicator;
    public final RecyclerView programList;
    public final ProgressBar progressBar;
    public final ImageView rightArrow;
    public final View separator;
    public final ImageView sortIcon;
    public final TimeRecyclerView timeList;
    public final TextView titleText;
    public final Toolbar toolbar;

    /**
     * Views are taken by position, and many parameters share a type such as ImageView or View. A
     * caller that swaps two of them still compiles but binds the wrong view. _localFieldCount is
     * handed straight to ViewDataBinding.
     */
    protected EpgBinding2(Object _bindingComponent, View _root, int _localFieldCount, ImageView epgBackground, RecyclerView channelsList2, LinearLayout filterBar2, DaysSpinner daysSpinner2, View space, View space2, Button actionButton2, ProgressBar progressBar2, ImageView channelLogo2, ImageView channelIcon2, TextView titleText2, View separator2, ImageView arrowIcon2, ImageView nowIndicator2, RelativeLayout detailsPanel2, TimeRecyclerView timeList2, ImageView sortIcon2, MasterRecyclerView masterList2, ImageView leftArrow2, ImageView rightArrow2, FrameLayout style2, RecyclerView programList2, FrameLayout timePicker, Toolbar toolbar2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.channelsList = channelsList2;
        this.filterBar = filterBar2;
        this.daysSpinner = daysSpinner2;
        this.actionButton = actionButton2;
        this.progressBar = progressBar2;
        this.channelLogo = channelLogo2;
        this.channelIcon = channelIcon2;
        this.titleText = titleText2;
        this.separator = separator2;
        this.arrowIcon = arrowIcon2;
        this.nowIndicator = nowIndicator2;
        this.detailsPanel = detailsPanel2;
        this.timeList = timeList2;
        this.sortIcon = sortIcon2;
        this.masterList = masterList2;
        this.leftArrow = leftArrow2;
        this.rightArrow = rightArrow2;
        this.programList = programList2;
        this.toolbar = toolbar2;
    }
}
