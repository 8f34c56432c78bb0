/*
 * Keeps final references to the views of one home box tile: its header, the poster and texts of
 * its item, and the empty-state views. The protected constructor forwards the binding component,
 * root and local field count to ViewDataBinding, then stores each view once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.PosterView;

/**
 * Home box tile: its title and icon, the poster and texts of its item, and the message shown when empty.
 */
public abstract class HomeBoxBaseBinding extends ViewDataBinding {
    public final TextView boxTitle;
    public final LinearLayout content;
    public final TextView durationText;
    public final ImageView emptyIcon;
    public final TextView emptyMessage;
    public final ImageView icon;
    public final TextView itemSubtitle;
    public final TextView itemTitle;
    public final LinearLayout placeholder;
    public final PosterView poster;

    /**
     * Arguments bind by position. boxTitle, emptyMessage, itemTitle, itemSubtitle and durationText
     * are all TextViews, and placeholder and content are both LinearLayouts, so swapped arguments
     * still compile.
     */
    protected HomeBoxBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , TextView boxTitle
        , TextView emptyMessage
        , ImageView emptyIcon
        , PosterView poster
        , TextView itemTitle
        , LinearLayout placeholder
        , TextView itemSubtitle
        , TextView durationText
        , LinearLayout content
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.boxTitle = boxTitle;
        this.emptyMessage = emptyMessage;
        this.emptyIcon = emptyIcon;
        this.poster = poster;
        this.itemTitle = itemTitle;
        this.placeholder = placeholder;
        this.itemSubtitle = itemSubtitle;
        this.durationText = durationText;
        this.content = content;
    }
}
