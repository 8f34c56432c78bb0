/*
 * Abstract binding for the recordings footer, exposing its progress bar and footer text. The
 * static inflate methods build the footer from its layout resource and return the binding that the
 * framework creates for it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;

public abstract class RecordingsFooterBinding extends ViewDataBinding {

    public final DurationProgressBar progressBar;
    public final TextView footerText;

    protected RecordingsFooterBinding(Object bindingComponent, View root, int localFieldCount
        , DurationProgressBar progressBar
        , TextView footerText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.footerText = footerText;
    }
    public static RecordingsFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Uses the framework's default binding component, so callers need not supply one.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static RecordingsFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        // The cast succeeds only if the framework binds this layout to a subclass of this type.
        // attachToParent decides whether the inflated root is added to parent.
        return (RecordingsFooterBinding) ViewDataBinding.inflateInternal(inflater, hr.hajduk.tv.R.layout.tv_recordings_footer, parent, attachToParent, bindingComponent);
    }
}
