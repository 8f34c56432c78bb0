/*
 * Holds references to the six views of the EPG grid item layout: title, divider, icon, separator,
 * duration and overlay. It inflates R.layout.tv_epg_grid_epg_item through
 * ViewDataBinding.inflateInternal. A concrete binding for that layout supplies the views through
 * the protected constructor and keeps them in the public final fields for the item code to read.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public abstract class EpgGridItemBinding3 extends ViewDataBinding {

    public final TextView titleView;
    public final View dividerView;
    public final ImageView iconView;
    public final View separatorView;
    public final TextView durationView;
    public final View overlayView;

    /**
     * The views arrive in the same order as the fields. Since several are plain View, swapping two
     * same-typed arguments in a subclass would compile but bind the wrong views.
     */
    protected EpgGridItemBinding3(Object bindingComponent, View root, int localFieldCount
            , TextView titleView
            , View dividerView
            , ImageView iconView
            , View separatorView
            , TextView durationView
            , View overlayView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.iconView = iconView;
        this.separatorView = separatorView;
        this.durationView = durationView;
        this.overlayView = overlayView;
    }

    @Deprecated
    public static EpgGridItemBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast fails with ClassCastException if the layout's binding class is not a subtype of
        // EpgGridItemBinding3.
        return (EpgGridItemBinding3) ViewDataBinding.inflateInternal(inflater, R.layout.tv_epg_grid_epg_item, root, attachToRoot, bindingComponent);
    }

    public static EpgGridItemBinding3 inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with the process-wide default binding component, which may be null if none was
        // registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

}
