/*
 * Keeps final, public references to the views of one data-bound screen, so callers can reach them
 * without findViewById. The class is abstract. A concrete subclass locates the views and calls the
 * protected constructor. That constructor forwards the binding component, root view and
 * observable-field count to ViewDataBinding, then stores nineteen of the passed views in matching
 * fields. Nothing here binds data; any rebinding belongs to the subclass.
 */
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
 * Every field is assigned once, in the constructor, and then keeps pointing at the view object
 * given there.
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
     * Arguments are positional, so a subclass must pass each view in exactly this order. Eight
     * parameters are ImageViews and two are RecyclerViews, so a swapped pair would still compile
     * but wire the wrong view to a field.
     */
    protected EpgBinding2(Object _bindingComponent, View _root, int _localFieldCount, ImageView epgBackground, RecyclerView channelsList, LinearLayout filterBar, DaysSpinner daysSpinner, View space, View space2, Button actionButton, ProgressBar progressBar, ImageView channelLogo, ImageView channelIcon, TextView titleText, View separator, ImageView arrowIcon, ImageView nowIndicator, RelativeLayout detailsPanel, TimeRecyclerView timeList, ImageView sortIcon, MasterRecyclerView masterList, ImageView leftArrow, ImageView rightArrow, FrameLayout style2, RecyclerView programList, FrameLayout timePicker, Toolbar toolbar) {
        // _localFieldCount tells ViewDataBinding how many observable fields to track; Java
        // requires this call before any field is set.
        super(_bindingComponent, _root, _localFieldCount);
        this.channelsList = channelsList;
        this.filterBar = filterBar;
        this.daysSpinner = daysSpinner;
        this.actionButton = actionButton;
        this.progressBar = progressBar;
        this.channelLogo = channelLogo;
        this.channelIcon = channelIcon;
        this.titleText = titleText;
        this.separator = separator;
        this.arrowIcon = arrowIcon;
        this.nowIndicator = nowIndicator;
        this.detailsPanel = detailsPanel;
        this.timeList = timeList;
        this.sortIcon = sortIcon;
        this.masterList = masterList;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.programList = programList;
        this.toolbar = toolbar;
    }
}
