/*
 * Declares the binding for the EPG guide layout, which holds final references to the current-time
 * text, the two grid recycler views and two nested bindings for the day item and the actions bar.
 * A concrete subclass maps the inflated view tree into these fields. Callers inflate through
 * inflateEpgGuide and then reach the views through the fields.
 */
package hr.cs.aviion.e.epg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.tv.grid.TvEpgGridHorizontalRecyclerView;
import hr.cs.aviion.core.tv.grid.TvEpgGridVerticalRecyclerView;
import hr.cs.aviion.resources.LayoutIds;

public abstract class EpgGuideBinding extends ViewDataBinding {

    @NonNull
    public final NowButtonBinding gridActions;

    @NonNull
    public final TextView currentTimeText;

    @NonNull
    public final DayBinding dayItem;

    @NonNull
    public final TvEpgGridHorizontalRecyclerView timeRecyclerView;

    @NonNull
    public final TvEpgGridVerticalRecyclerView verticalRecyclerView;
    /**
     * Both nested bindings are registered with setContainedBinding so they are tied to this
     * binding as their parent; the plain views need no registration.
     */
    protected EpgGuideBinding(Object _bindingComponent, View _root, int _localFieldCount, NowButtonBinding gridActions, TextView currentTimeText, DayBinding dayItem, TvEpgGridHorizontalRecyclerView timeRecyclerView, TvEpgGridVerticalRecyclerView verticalRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridActions = gridActions;
        setContainedBinding(this.gridActions);
        this.currentTimeText = currentTimeText;
        this.dayItem = dayItem;
        setContainedBinding(this.dayItem);
        this.timeRecyclerView = timeRecyclerView;
        this.verticalRecyclerView = verticalRecyclerView;
    }

    @NonNull
    public static EpgGuideBinding inflateEpgGuide(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component set on DataBindingUtil.
        return inflateEpgGuide(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EpgGuideBinding inflateEpgGuide(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
                                                  @Nullable Object bindingComponent) {
        // The result is cast, so this layout id must map to a subclass of this binding.
        return (EpgGuideBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.tv_epg_guide_view, root, attachToRoot, bindingComponent);
    }
}
