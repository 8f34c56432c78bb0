/*
 * Base for the favourites channel item binding. It exposes the checkbox, title, subtitle and icon
 * as public final fields and inflates the favorites_channel_item layout. The two-argument inflate
 * supplies DataBindingUtil's default component and delegates to the overload that takes a
 * component. That overload asks ViewDataBinding to inflate the layout and returns its binding
 * typed as this base class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public abstract class FavoritesChannelBaseBinding extends ViewDataBinding  {

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView iconImage;

    protected FavoritesChannelBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox checkBox
        , TextView titleText
        , TextView subtitleText
        , ImageView iconImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
    }

	/**
	 * With attachToRoot false, root only guides layout parameters and the caller must add the
	 * returned view itself; this follows LayoutInflater's usual rule.
	 */
	public static FavoritesChannelBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FavoritesChannelBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The binding returned is whichever class the data binding mapper pairs with this layout,
        // seen by the caller only through the four public views.
        return ViewDataBinding.inflateInternal(inflater, R.layout.favorites_channel_item, root, attachToRoot, bindingComponent);
    }

}
