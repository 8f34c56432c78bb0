/*
 * Abstract base binding that holds one action-controls layout view in a public final field; a
 * subclass passes that view to this constructor along with the standard binding arguments.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ActionControlsBinding2 extends ViewDataBinding {

    public final hr.cs.aviion.common.layout.ActionControlsLayout actionControls;

    protected ActionControlsBinding2(Object _bindingComponent, View _root, int _localFieldCount
            , hr.cs.aviion.common.layout.ActionControlsLayout actionControls
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionControls = actionControls;
    }
}
