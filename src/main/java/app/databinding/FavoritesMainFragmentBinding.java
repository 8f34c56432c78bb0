package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.tv.common.TvRecyclerView;
import hr.hajduk.tv.R;

/**
 * Holds the favourites screen views and the layout id used to inflate them.
 */
public abstract class FavoritesMainFragmentBinding extends ViewDataBinding {

    @NonNull
    public final Button firstButton;
    @NonNull
    public final Button secondButton;
    @NonNull
    public final TvRecyclerView channelList;
    @NonNull
    public final Button thirdButton;
    @NonNull
    public final Button fourthButton;
    @NonNull
    public final EditText searchField;
    @NonNull
    public final Button fifthButton;
    @NonNull
    public final Button sixthButton;

    /**
     * buttonsWrapper is accepted but not stored, so it has no field.
     */
    protected FavoritesMainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout buttonsWrapper
        , Button firstButton
        , Button secondButton
        , TvRecyclerView channelList
        , Button thirdButton
        , Button fourthButton
        , EditText searchField
        , Button fifthButton
        , Button sixthButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.channelList = channelList;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.searchField = searchField;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
    }

    /**
     * Uses the default binding component. root may be null; when attachToParent is true, the
     * inflated view is added to root.
     */
    @NonNull
    public static FavoritesMainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Takes the component explicitly. Inflates R.layout.tv_favorites_main_fragment, so changing
     * that layout's views means changing this class's constructor too.
     */
    @NonNull
    @Deprecated
    public static FavoritesMainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        return ViewDataBinding.<FavoritesMainFragmentBinding>inflateInternal(inflater, R.layout.tv_favorites_main_fragment, root, attachToParent, component);
    }
}
