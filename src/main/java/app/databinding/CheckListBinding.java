/*
 * Holds typed references to a checkbox and a recycler list from one inflated layout, as an
 * abstract ViewDataBinding base. A subclass supplies both views and the local-field count through
 * the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CheckListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.CheckBox selectCheckBox;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView itemList;

    protected CheckListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.CheckBox selectCheckBox
        , androidx.recyclerview.widget.RecyclerView itemList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.selectCheckBox = selectCheckBox;
        this.itemList = itemList;
    }
}
