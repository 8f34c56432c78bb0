/*
 * Exposes the device login button, its container, the action button and the status text as public
 * final fields. DeviceLoginBinding finds the views in the inflated layout and hands them to the
 * protected constructor in a fixed parameter order. Code that holds the binding reaches the views
 * through these fields instead of looking them up by id.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.DeviceLoginButton;

public abstract class DeviceLoginBaseBinding extends ViewDataBinding  {

    @NonNull
    public final DeviceLoginButton loginButton;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView statusText;

    protected DeviceLoginBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView background
        , DeviceLoginButton loginButton
        , LinearLayout container
        , Button actionButton
        , TextView statusText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.container = container;
        this.actionButton = actionButton;
        this.statusText = statusText;
    }

}
