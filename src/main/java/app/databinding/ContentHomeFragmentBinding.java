/*
 * Adds no views of its own. The constructor passes its five views straight to
 * RecyclerLayoutBinding in the order it receives them, so the home content layout is reached
 * through the fields that superclass defines.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import hr.cs.aviion.common.layout.RecyclerViewWithArrows;

/**
 * Content of the phone home screen (content_home_fragment): the scrolling list of tiles with its arrows.
 */
public abstract class ContentHomeFragmentBinding extends RecyclerLayoutBinding {

    /**
     * Any change to this parameter order needs the same change in the super call below.
     */
    protected ContentHomeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container
        , RecyclerViewWithArrows recyclerView
        , ImageView topArrow
        , ImageView bottomArrow
        , ScrollView scrollView
        ) {
        super(_bindingComponent, _root, _localFieldCount
            , container
            , recyclerView
            , topArrow
            , bottomArrow
            , scrollView
            );
    }
}
