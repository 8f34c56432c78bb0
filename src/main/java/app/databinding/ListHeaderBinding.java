/*
 * Base binding for a list header. It takes a RecyclerView and a title TextView but keeps neither,
 * passing only the common arguments to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

abstract public class ListHeaderBinding extends ViewDataBinding {
    protected ListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView cardList, TextView titleText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
