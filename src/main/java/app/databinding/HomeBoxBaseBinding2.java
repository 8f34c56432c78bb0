/*
 * Same role as HomeBoxBaseBinding but without a duration view. The protected constructor forwards
 * the binding component, root and local field count to ViewDataBinding, then stores each of the
 * nine views once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.PosterView;

/**
 * Home box tile without duration: its title and icon, the poster and texts of its item, and the message shown when empty.
 */
public abstract class HomeBoxBaseBinding2 extends ViewDataBinding {
    public final TextView boxTitle;
    public final LinearLayout content;
    public final ImageView emptyIcon;
    public final TextView emptyMessage;
    public final ImageView icon;
    public final TextView itemSubtitle;
    public final TextView itemTitle;
    public final LinearLayout placeholder;
    public final PosterView poster;

    /**
     * Unlike HomeBoxBaseBinding, placeholder comes before itemTitle here, and there is no
     * durationText. An argument list written for one class therefore cannot be reused for the
     * other.
     */
    protected HomeBoxBaseBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , TextView boxTitle
        , TextView emptyMessage
        , ImageView emptyIcon
        , PosterView poster
        , LinearLayout placeholder
        , TextView itemTitle
        , TextView itemSubtitle
        , LinearLayout content
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.boxTitle = boxTitle;
        this.emptyMessage = emptyMessage;
        this.emptyIcon = emptyIcon;
        this.poster = poster;
        this.placeholder = placeholder;
        this.itemTitle = itemTitle;
        this.itemSubtitle = itemSubtitle;
        this.content = content;
    }
}
