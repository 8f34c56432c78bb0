/*
 * Holds the list container, split layout and details container that a subclass finds in its
 * layout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BaseDualLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout listContainer;
    @NonNull
    public final hr.cs.aviion.core.tv.common.DualLayout splitLayout;
    @NonNull
    public final android.widget.FrameLayout detailsContainer;

    /**
     * Five views are accepted and three are kept; iconSwipe and overlayContainer are dropped.
     * detailsContainer comes before splitLayout in the parameters, so arguments must follow this
     * order rather than the field order.
     */
    protected BaseDualLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView iconSwipe
        , android.widget.FrameLayout listContainer
        , android.widget.FrameLayout detailsContainer
        , hr.cs.aviion.core.tv.common.DualLayout splitLayout
        , android.widget.FrameLayout overlayContainer
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listContainer = listContainer;
        this.splitLayout = splitLayout;
        this.detailsContainer = detailsContainer;
    }

}
