/*
 * Abstract binding base exposing a leanback HorizontalGridView and a title TextView as public
 * final fields. A subclass constructor fills them in after it maps its layout's views.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;

public abstract class HorizontalListBaseBinding extends ViewDataBinding {
    public final HorizontalGridView gridView;
    public final TextView title;

    protected HorizontalListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        HorizontalGridView gridView, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
        this.title = title;
    }
}
