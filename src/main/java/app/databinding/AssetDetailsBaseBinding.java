/*
 * Holds typed references to the views of an asset details screen. A subclass finds these views in
 * the inflated layout and passes them in. The constructor accepts fifteen views but keeps only ten
 * as public final fields. The collapsing toolbar, coordinator layout, main content, progress
 * overlay and search results wrapper are received but not stored. Each field is assigned once, so
 * it can be read at any time after construction.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AssetDetailsBaseBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final android.widget.ImageView backButton;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;
    @NonNull
    public final android.widget.LinearLayout actionsWrapper;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView carouselRecycler;
    @NonNull
    public final android.widget.ImageView navigationArrowBottom;
    @NonNull
    public final android.widget.ImageView navigationArrowTop;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView gridRecycler;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Arguments are matched by position, and this parameter order is not the field order. Several
     * parameters share a type, such as the two RecyclerViews and the three ImageViews, so swapping
     * two of them compiles but puts the wrong view in a field.
     */
    protected AssetDetailsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , com.google.android.material.appbar.CollapsingToolbarLayout assetDetailsCollapsingToolbar
        , android.widget.ImageView backButton
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , android.widget.LinearLayout actionsWrapper
        , androidx.recyclerview.widget.RecyclerView carouselRecycler
        , android.widget.RelativeLayout mainContent
        , android.widget.ImageView navigationArrowBottom
        , android.widget.ImageView navigationArrowTop
        , android.widget.FrameLayout progressOverlay
        , androidx.recyclerview.widget.RecyclerView gridRecycler
        , android.widget.FrameLayout searchResultsWrapper
        , androidx.appcompat.widget.Toolbar toolbar
        ) {
        // The concrete subclass passes 0 for _localFieldCount, which the base binding uses as the
        // number of observable fields to track.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.backButton = backButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionsWrapper = actionsWrapper;
        this.carouselRecycler = carouselRecycler;
        this.navigationArrowBottom = navigationArrowBottom;
        this.navigationArrowTop = navigationArrowTop;
        this.gridRecycler = gridRecycler;
        this.toolbar = toolbar;
    }

}
