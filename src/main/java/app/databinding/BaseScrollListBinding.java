/*
 * Keeps the views of a scrolling list screen, including a nested binding for an included toolbar.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class BaseScrollListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView infoItem;
    @NonNull
    public final hr.cs.aviion.common.layout.RecyclerViewWithArrows itemsRecycler;
    /**
     * Unlike every other field here, this one is marked Nullable, so readers have to allow for a
     * null value.
     */
    @Nullable
    public final DetailsBinding5 toolbarContainer;
    @NonNull
    public final android.widget.ImageView blurImage;
    @NonNull
    public final android.widget.ImageView scrollDownArrow;
    @NonNull
    public final android.widget.ImageView scrollUpArrow;
    @NonNull
    public final android.widget.FrameLayout progressOverlay;
    @NonNull
    public final android.widget.ScrollView scrollView;

    protected BaseScrollListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView infoItem
        , hr.cs.aviion.common.layout.RecyclerViewWithArrows itemsRecycler
        , DetailsBinding5 toolbarContainer
        , android.widget.ImageView blurImage
        , android.widget.ImageView scrollDownArrow
        , android.widget.ImageView scrollUpArrow
        , android.widget.FrameLayout progressOverlay
        , android.widget.ScrollView scrollView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.infoItem = infoItem;
        this.itemsRecycler = itemsRecycler;
        this.toolbarContainer = toolbarContainer;
        // Registers the included binding as contained in this one, so this binding drives its
        // pending bindings. It runs after the field is assigned so that it registers the value
        // just stored.
        setContainedBinding(this.toolbarContainer);
        this.blurImage = blurImage;
        this.scrollDownArrow = scrollDownArrow;
        this.scrollUpArrow = scrollUpArrow;
        this.progressOverlay = progressOverlay;
        this.scrollView = scrollView;
    }

}
