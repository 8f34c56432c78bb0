/*
 * Holds typed references to the views of an app-bar screen layout, so callers and subclasses can
 * reach them without looking them up by id. A concrete subclass resolves the inflated view tree
 * and passes each view to the protected constructor. The constructor stores them once in final
 * public fields. Nothing here applies data, colours or listeners.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class AppBarBinding extends ViewDataBinding {

    public final AppBarLayout appBar;

    public final ImageView backgroundImage;

    public final TextView titleText;

    public final TextView subtitleText;

    public final LinearLayout contentLayout;

    public final RecyclerView recyclerView;

    public final ImageView logoImage;

    public final ImageView shareImage;

    public final Toolbar toolbar;

    /**
     * Every view arrives already resolved. Because the fields are final, they stay fixed for the
     * life of the binding and can only be set here.
     */
    protected AppBarBinding(Object _bindingComponent, View _root,
                            int _localFieldCount, AppBarLayout appBar,
                            CollapsingToolbarLayout collapsingToolbar, ImageView backgroundImage,
                            CoordinatorLayout coordinatorLayout, TextView titleText,
                            TextView subtitleText, LinearLayout contentLayout,
                            RecyclerView recyclerView, RelativeLayout relativeLayout,
                            ImageView logoImage, ImageView shareImage, Toolbar toolbar) {
        // Java requires the superclass call to come before any field is assigned, so the
        // component, root and local field count go up first.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.backgroundImage = backgroundImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.logoImage = logoImage;
        this.shareImage = shareImage;
        this.toolbar = toolbar;
    }

}
