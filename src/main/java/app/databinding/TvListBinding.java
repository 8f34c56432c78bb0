/*
 * Base binding for a TV list layout. It exposes a left-column LinearLayout, a TvRecyclerView and
 * two TextViews under field names that differ from the constructor's parameter names.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.tv.common.TvRecyclerView;

abstract public class TvListBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final TvRecyclerView recyclerView;
    public final TextView subtitleText;
    public final TextView titleText;

    protected TvListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView highlightText, TextView info, LinearLayout leftColumn, TvRecyclerView 
        recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        // Mapping: leftColumn becomes contentLayout, info becomes subtitleText and highlightText
        // becomes titleText. Subclasses must pass views by position, not by field name.
        this.contentLayout = leftColumn;
        this.recyclerView = recyclerView;
        this.subtitleText = info;
        this.titleText = highlightText;
    }
}
