/*
 * Holds the two ImageView references of the tv_player_action_button layout and creates the whole
 * binding by inflating that layout through the data binding library.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public abstract class ActionButtonBinding2 extends ViewDataBinding {

    // views
    public final ImageView iconImage;
    public final ImageView overlayImage;

    protected ActionButtonBinding2(Object _bindingComponent, View _root, int _localFieldCount
                , ImageView iconImage
                , ImageView overlayImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.overlayImage = overlayImage;
    }

    /**
     * Delegates to the two-argument form, passing the process-wide default binding component held
     * by DataBindingUtil.
     */
    public static ActionButtonBinding2 inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActionButtonBinding2 inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent and attachToParent false, so the caller must add the returned
        // root view to a container itself.
        return ((ActionButtonBinding2) ViewDataBinding.inflateInternal(inflater, R.layout.tv_player_action_button, null, false, component));
    }
}
