/*
 * Exposes the WebView of the web layout as a public final field. A subclass finds the progress
 * overlay, toolbar and WebView and passes all three to the protected constructor.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class WebBaseBinding extends ViewDataBinding  {


    @NonNull
    public final WebView webView;

    protected WebBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout progressOverlay
        , Toolbar toolbar
        , WebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
    }

}
