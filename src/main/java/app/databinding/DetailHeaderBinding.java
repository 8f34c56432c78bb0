/*
 * Abstract ViewDataBinding base for a detail-screen header that keeps references to an app bar
 * with a multi-line collapsing toolbar, a poster view, a scrim, hero and logo images, tabs, a
 * content list and several overlay containers. A subclass resolves the views and hands them to the
 * protected constructor in parameter order. The constructor forwards the component, root and
 * local-field count to ViewDataBinding and keeps eleven of the seventeen views as public final
 * fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DetailHeaderBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final hr.cs.aviion.core.ui.PosterView posterView;
    /**
     * Typed as a plain View, so only View-level calls such as alpha, visibility or background work
     * without a cast.
     */
    @NonNull
    public final android.view.View scrimView;
    @NonNull
    public final android.widget.ImageView heroImage;
    @NonNull
    public final android.widget.ImageView logoImage;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView contentList;
    /**
     * No tabs or selection listener are attached here; callers add them before the strip is
     * usable.
     */
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabs;
    @NonNull
    public final android.widget.FrameLayout frameContainer;
    @NonNull
    public final android.widget.RelativeLayout overlayLayout;
    @NonNull
    public final android.widget.RelativeLayout bottomOverlay;

    /**
     * Several parameters share the ImageView, FrameLayout or RelativeLayout types, so a subclass
     * that passes them in the wrong order still compiles; the order of this list is the contract.
     */
    protected DetailHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout collapsingToolbar
        , hr.cs.aviion.core.ui.PosterView posterView
        , android.view.View scrimView
        , android.widget.ImageView placeholderImage
        , androidx.coordinatorlayout.widget.CoordinatorLayout content
        , android.widget.ImageView heroImage
        , android.widget.ImageView logoImage
        , android.widget.FrameLayout viewCancelStart
        , android.widget.FrameLayout viewCancelEnd
        , androidx.recyclerview.widget.RecyclerView contentList
        , android.widget.FrameLayout contentTabsLayout
        , com.google.android.material.tabs.TabLayout tabs
        , android.widget.FrameLayout frameContainer
        , android.widget.RelativeLayout overlayLayout
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.RelativeLayout bottomOverlay
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.posterView = posterView;
        this.scrimView = scrimView;
        this.heroImage = heroImage;
        this.logoImage = logoImage;
        this.contentList = contentList;
        this.tabs = tabs;
        this.frameContainer = frameContainer;
        this.overlayLayout = overlayLayout;
        this.bottomOverlay = bottomOverlay;
    }
}
