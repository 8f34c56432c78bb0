/*
 * Abstract binding base that holds an AddFloatingActionButton and a RecyclerView from an inflated
 * layout. A subclass constructor supplies both, and callers use them through the public final
 * fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.AddFloatingActionButton;

public abstract class FloatingButtonBaseBinding extends ViewDataBinding {
    public final AddFloatingActionButton addButton;
    public final RecyclerView recyclerView;

    protected FloatingButtonBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AddFloatingActionButton addButton, RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.recyclerView = recyclerView;
    }
}
