package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base for an event row. It exposes the texts, the logo, the badge and the progress bar to
 * callers.
 */
public abstract class EventItemBaseBinding extends ViewDataBinding {
    public final LinearLayout root;
    public final TextView title;
    public final TextView subtitle;
    public final TextView detail;
    public final ImageView logo;
    public final ImageView badge;
    public final ProgressBar progressBar;

    /**
     * Arguments are positional. The three TextViews and two ImageViews must be passed in this
     * order or they bind to the wrong fields.
     */
    protected EventItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout root, TextView title, TextView subtitle, TextView detail, ImageView logo,
        ImageView badge, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.logo = logo;
        this.badge = badge;
        this.progressBar = progressBar;
    }
}
