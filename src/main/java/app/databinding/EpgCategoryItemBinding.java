/*
 * Abstract binding for the epg_category_item layout that exposes the layout's root View and a
 * TextView, and offers static inflate helpers. The three-argument inflate fills in
 * DataBindingUtil's default component and calls the four-argument form. That form asks
 * ViewDataBinding.inflateInternal to inflate R.layout.epg_category_item and casts the result, so
 * that layout must be bound to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public abstract class EpgCategoryItemBinding extends ViewDataBinding {
    public final View root;
    public final TextView categoryName;

    protected EpgCategoryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View root, TextView categoryName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.categoryName = categoryName;
    }

    public static EpgCategoryItemBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EpgCategoryItemBinding inflate(LayoutInflater inflater,
        ViewGroup root, boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if the binding produced for
        // R.layout.epg_category_item is not an EpgCategoryItemBinding.
        return (EpgCategoryItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.epg_category_item, root, attachToRoot, component);
    }
}
