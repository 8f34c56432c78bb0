/*
 * Holds the icon, the footer container and the binding of an included ActionDetailsBinding layout
 * for a player screen. The constructor registers the included binding as contained, so pending
 * bindings on this object also execute on the nested one.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class PlayerBaseBinding extends ViewDataBinding {

    public final ActionDetailsBinding contentBinding;
    public final FrameLayout footerContainer;
    public final ImageView iconView;

    /**
     * contentBinding must be set before setContainedBinding runs, since that call receives the
     * field's value.
     */
    protected PlayerBaseBinding(Object bindingComponent, View root, int localFieldCount
            , ImageView iconView
            , ActionDetailsBinding contentBinding
            , FrameLayout footerContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.iconView = iconView;
        this.contentBinding = contentBinding;
        // Links the child binding to this one so executePendingBindings and lifecycle owner
        // changes reach the nested layout.
        setContainedBinding(this.contentBinding);
        this.footerContainer = footerContainer;
    }

}
