/*
 * Abstract base binding for a list screen: a scroll view, a tiles container, a list with arrows
 * and up and down arrow images, all passed in by a subclass. The constructor stores them under
 * names that differ from its parameters. container becomes tilesContainer, recyclerView becomes
 * coverList, and topArrow and bottomArrow become scrollUpButton and scrollDownButton.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.RecyclerViewWithArrows;

public abstract class RecyclerLayoutBinding extends ViewDataBinding {
    public final LinearLayout tilesContainer;
    public final RecyclerViewWithArrows coverList;
    public final ImageView scrollUpButton;
    public final ImageView scrollDownButton;
    public final ScrollView scrollView;

    protected RecyclerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container
        , RecyclerViewWithArrows recyclerView
        , ImageView topArrow
        , ImageView bottomArrow
        , ScrollView scrollView
        ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.tilesContainer = container;
            this.coverList = recyclerView;
            this.scrollUpButton = topArrow;
            this.scrollDownButton = bottomArrow;
            this.scrollView = scrollView;
    }
}
