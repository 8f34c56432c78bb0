/*
 * Abstract base that holds typed references to a list item's badge, thumbnail, two text views, its
 * layout and a nested RecyclerView. All are set once at construction from views a subclass
 * supplies.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListItemBinding2 extends ViewDataBinding {
    @NonNull
    public final ImageView badge;
    @NonNull
    public final LinearLayout listLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final TextView secondaryText;
    @NonNull
    public final ImageView thumbnail;

    /**
     * The parameter order differs from the field order.
     * Subclasses pass views by position, so any reorder must be matched in every caller.
     */
    protected ListItemBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , TextView primaryText
        , TextView secondaryText
        , LinearLayout listLayout
        , ImageView thumbnail
        , ImageView badge
        , RecyclerView recyclerView
    ) {
        // The superclass constructor runs before any field is assigned, so these references are
        // not yet available during base setup.
        super(_bindingComponent, _root, _localFieldCount);
        this.badge = badge;
        this.listLayout = listLayout;
        this.recyclerView = recyclerView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.thumbnail = thumbnail;
    }

}
