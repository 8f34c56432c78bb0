/*
 * Abstract binding for the tv_favorites_main_fragment layout that exposes its channel list, search
 * field and action buttons and inflates that layout. Both inflate methods end in the library's
 * inflateInternal, which builds the concrete binding for that layout. The three-argument form
 * supplies the default binding component.
 */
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

public abstract class FavoritesMainFragmentBinding extends ViewDataBinding {

    @NonNull
    public final Button activateButton;
    @NonNull
    public final Button cancelButton;
    @NonNull
    public final TvRecyclerView channelList;
    @NonNull
    public final Button deleteButton;
    @NonNull
    public final Button editButton;
    @NonNull
    public final EditText searchField;
    @NonNull
    public final Button reorderButton;
    @NonNull
    public final Button saveButton;

    /**
     * Receives the views in layout order from the concrete subclass and stores the eight exposed
     * ones.
     */
    protected FavoritesMainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout buttonsWrapper
        , Button activateButton
        , Button cancelButton
        , TvRecyclerView channelList
        , Button deleteButton
        , Button editButton
        , EditText searchField
        , Button reorderButton
        , Button saveButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activateButton = activateButton;
        this.cancelButton = cancelButton;
        this.channelList = channelList;
        this.deleteButton = deleteButton;
        this.editButton = editButton;
        this.searchField = searchField;
        this.reorderButton = reorderButton;
        this.saveButton = saveButton;
    }

    @NonNull
    public static FavoritesMainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FavoritesMainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        return ViewDataBinding.<FavoritesMainFragmentBinding>inflateInternal(inflater, R.layout.tv_favorites_main_fragment, root, attachToParent, component);
    }
}
