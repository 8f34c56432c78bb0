/*
 * Base binding for a card layout that keeps only the detailsArea LinearLayout as a public field.
 * The header image, date text and root layout passed to the constructor are not stored.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

abstract public class CardBinding extends ViewDataBinding {
    public final LinearLayout detailsArea;

    protected CardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView headerArea, TextView date, LinearLayout detailsArea, LinearLayout rootLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailsArea = detailsArea;
    }
}
