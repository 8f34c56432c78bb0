/*
 * Base binding whose only exposed view is a single FrameLayout, kept in the frame field.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

abstract public class FrameLayoutBinding extends ViewDataBinding {
    public final FrameLayout frame;

    protected FrameLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frame
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frame = frame;
    }
}
