/*
 * Holds direct references to the message and title text views and the container of the
 * empty-message layout. It also inflates R.layout.tv_message_empty_fragment through the data
 * binding library. Both inflate overloads end in ViewDataBinding.inflateInternal. The library
 * returns a concrete binding for that layout, and that binding fills these fields through the
 * protected constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public abstract class EmptyMessageBinding extends ViewDataBinding {

    public final LinearLayout emptyContainer;
    public final TextView messageView;
    public final TextView titleView;

    /**
     * Parameter order (message, title, container) differs from the field order, so a subclass must
     * pass its views in this order to land them in the right fields.
     */
    protected EmptyMessageBinding(Object bindingComponent, View root, int localFieldCount
            , TextView messageView
            , TextView titleView
            , LinearLayout emptyContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.messageView = messageView;
        this.titleView = titleView;
        this.emptyContainer = emptyContainer;
    }

    @Deprecated
    public static EmptyMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The result is cast, so if the layout's binding is not an EmptyMessageBinding the cast
        // throws ClassCastException.
        return (EmptyMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tv_message_empty_fragment, root, attachToRoot, bindingComponent);
    }

    public static EmptyMessageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the component registered with DataBindingUtil.setDefaultComponent, which is null
        // when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

}
