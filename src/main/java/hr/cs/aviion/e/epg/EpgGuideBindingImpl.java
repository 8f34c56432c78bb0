/*
 * Implements the guide binding for a layout with no variables. The static tables tell mapBindings
 * which seven views and included layouts to collect, the constructor stores them, and the rebind
 * methods only pass work down to the two nested bindings. A dirty-flag word, guarded by this
 * object's lock, records whether a rebind is pending: invalidateAll sets it and schedules a
 * rebind, executeBindings clears it and runs the children, and hasPendingBindings reports it along
 * with the children's state.
 */
package hr.cs.aviion.e.epg;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.tv.grid.TvEpgGridHorizontalRecyclerView;
import hr.cs.aviion.core.tv.grid.TvEpgGridVerticalRecyclerView;
import hr.cs.aviion.resources.LayoutIds;
import hr.cs.aviion.resources.ViewIds;

public class EpgGuideBindingImpl extends EpgGuideBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Seven slots: 0 is the root and 1 the header holding the two includes. The includes land
        // in slots 2 and 3 in the order listed, and slots 4 to 6 hold the views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(
                1,
                new String[]{"tv_epg_grid_day_item", "tv_epg_grid_actions"},
                new int[]{2, 3},
                new int[]{LayoutIds.tv_epg_grid_day_item, LayoutIds.tv_epg_grid_actions});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.epg_grid_current_time_text, 4);
        sViewsWithIds.put(ViewIds.epg_grid_time_recycler_view, 5);
        sViewsWithIds.put(ViewIds.epg_grid_vertical_recycler_view, 6);
    }

    @NonNull
    private final RelativeLayout headerLayout;
    @NonNull
    private final LinearLayout rootLayout;
    // pending changes; cleared once the bindings have been executed
    private long dirtyFlags = -1;

    public EpgGuideBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * Slot indexes here must match the static tables. For example, the day item comes from slot 2
     * and the actions bar from slot 3, so reordering the include list would swap these casts and
     * fail.
     */
    private EpgGuideBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (NowButtonBinding) bindings[3]
                , (TextView) bindings[4]
                , (DayBinding) bindings[2]
                , (TvEpgGridHorizontalRecyclerView) bindings[5]
                , (TvEpgGridVerticalRecyclerView) bindings[6]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing each tag removes the layout marker used while mapping, and the root gets its
        // own tag through setRootTag.
        this.rootLayout.setTag(null);
        this.headerLayout = (RelativeLayout) bindings[1];
        this.headerLayout.setTag(null);
        setRootTag(root);
        // Runs last because it calls into dayItem and gridActions, which the super constructor has
        // already assigned.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the children run, so an invalidateAll arriving during the
            // nested bindings marks this binding dirty again.
            dirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(dayItem);
        ViewDataBinding.executeBindingsOn(gridActions);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own flags are checked first under the lock, and the children are asked only when
            // this binding has nothing pending itself.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (dayItem.hasPendingBindings()) {
            return true;
        }
        if (gridActions.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value means pending, and requestRebind then schedules executeBindings.
            dirtyFlags = 4;
        }
        dayItem.invalidateAll();
        gridActions.invalidateAll();
        requestRebind();
    }

    // this layout declares no variables
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
