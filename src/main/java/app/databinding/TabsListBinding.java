/*
 * Holds public final references to a tabbed list screen's overlay, scroll view, arrowed recycler
 * list and tab layout. A subclass supplies the cast views through the protected constructor, which
 * initialises ViewDataBinding before storing them.
 */
package app.databinding;

import android.view.View;

public abstract class TabsListBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.FrameLayout overlay;
    public final androidx.core.widget.NestedScrollView scrollView;
    public final hr.cs.aviion.common.layout.RecyclerViewWithArrows recyclerList;
    public final com.google.android.material.tabs.TabLayout tabLayout;

    protected TabsListBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout tabsContainer
        , android.widget.FrameLayout overlay
        , androidx.core.widget.NestedScrollView scrollView
        , hr.cs.aviion.common.layout.RecyclerViewWithArrows recyclerList
        , com.google.android.material.tabs.TabLayout tabLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.overlay = overlay;
        this.scrollView = scrollView;
        this.recyclerList = recyclerList;
        this.tabLayout = tabLayout;
    }
}
