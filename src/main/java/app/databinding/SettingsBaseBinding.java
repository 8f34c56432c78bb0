/*
 * Base for the settings screen binding: a subclass finds the background, the progress overlay and
 * the main and side containers, then calls the protected constructor. That constructor hands the
 * binding component, root view and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class SettingsBaseBinding extends ViewDataBinding  {


    protected SettingsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView background
        , FrameLayout progressOverlay
        , FrameLayout mainContainer
        , FrameLayout sideContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
