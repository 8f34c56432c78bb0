/*
 * Exposes the views of the title bar layout as final fields, including two included sub-bindings
 * for the header and navigation. These are registered as children so they rebind with this
 * binding. The static inflate methods build the bound layout from its resource, using the
 * library's default binding component unless a caller passes one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.SearchOrbView;

import hr.hajduk.tv.R;

public abstract class TitleViewBinding extends ViewDataBinding {
    public final ActionControlsBinding header;
    public final BaseImageGridBinding navigation;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final ImageView logoImage;
    public final TextView subtitleText;

    protected TitleViewBinding(Object bindingComponent, View root, int localFieldCount, ActionControlsBinding header,
            BaseImageGridBinding navigation, LinearLayout leftPanel, LinearLayout rightPanel,
            ImageView logoImage,
            LinearLayout subtitleLayout, TextView titleText,
            ImageView iconImage, SearchOrbView searchOrb,
            TextView subtitleText,
            TextView hintText) {
        super(bindingComponent, root, localFieldCount);
        this.header = header;
        // Registering each included binding links its pending-binding state to this parent; the
        // navigation binding is registered the same way just below.
        setContainedBinding(this.header);
        this.navigation = navigation;
        setContainedBinding(this.navigation);
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.logoImage = logoImage;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.searchOrb = searchOrb;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
    }

    public final TextView titleText;
    public final ImageView iconImage;
    public final androidx.leanback.widget.SearchOrbView searchOrb;
    public final TextView hintText;

    public static TitleViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with whatever default component has been registered through DataBindingUtil,
        // so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TitleViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast succeeds only if the tv_title_view resource inflates to this binding class;
        // otherwise a ClassCastException is thrown here.
        return (TitleViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tv_title_view, root, attachToRoot, component);
    }
}
