/*
 * Keeps the TabLayout of a tab screen. The ConstraintLayout passed as main is accepted but not
 * stored.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseTabsBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.tabs.TabLayout tabsLayout;

    protected BaseTabsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout main
        , com.google.android.material.tabs.TabLayout tabsLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabsLayout = tabsLayout;
    }

}
