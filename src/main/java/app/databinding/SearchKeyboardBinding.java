/*
 * Holds public final references to the views of a search screen: the custom keyboard, the search
 * bar, the results and suggestion lists, a hint text and the root constraint layout. A subclass
 * passes the cast views to the protected constructor. The constructor forwards the binding
 * component, root and local field count to ViewDataBinding before storing the six views. The class
 * has no binding logic of its own.
 */
package app.databinding;

import android.view.View;

public abstract class SearchKeyboardBinding extends androidx.databinding.ViewDataBinding {
    public final hr.cs.aviion.core.ui.CustomKeyboardView keyboard;
    public final androidx.leanback.widget.SearchBar searchBar;
    public final androidx.recyclerview.widget.RecyclerView resultsList;
    public final android.widget.TextView hintText;
    public final androidx.recyclerview.widget.RecyclerView suggestionsList;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    protected SearchKeyboardBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView androidXLeanbackgWidgetSpeechOrbView
        , hr.cs.aviion.core.ui.CustomKeyboardView keyboard
        , androidx.constraintlayout.widget.Guideline mobileNavigationBarBottomInset
        , android.widget.FrameLayout content
        , androidx.leanback.widget.SearchBar searchBar
        , androidx.recyclerview.widget.RecyclerView resultsList
        , android.widget.TextView hintText
        , androidx.recyclerview.widget.RecyclerView suggestionsList
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
    ) {
        // The superclass call comes first, as Java requires, and the fields are assigned only
        // after it.
        super(bindingComponent, root, localFieldCount);
        this.keyboard = keyboard;
        this.searchBar = searchBar;
        this.resultsList = resultsList;
        this.hintText = hintText;
        this.suggestionsList = suggestionsList;
        this.rootLayout = rootLayout;
    }
}
