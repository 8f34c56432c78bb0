/*
 * Binds a cover-details layout with a ConstraintLayout root and hands twenty-five of its views to
 * the PlayerLayoutBinding superclass. The public constructor walks the view tree once with
 * mapBindings to fill a slot array. The private constructor casts each slot to its view type and
 * marks the binding dirty. executeBindings only clears the dirty flag, so this class sets no view
 * properties and serves as a set of typed view references.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class CoverDetailsBinding extends PlayerLayoutBinding {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null for includes.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the bindings array. It is filled once in the static block
     * and shared by every instance; slot 0 is reserved for the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final ConstraintLayout rootView;
    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor
     * calls invalidateAll. Bit 0x1 is the only flag the methods here set.
     */
    private long mDirtyFlags = -1;

    static {
        // Slot numbers must match the casts in the private constructor. For example,
        // cover_background maps to 1, and bindings[1] is the argument cast to ImageView.
        sViewsWithIds.put(R.id.cover_background, 1);
        sViewsWithIds.put(R.id.cover_vertical_guideline, 2);
        sViewsWithIds.put(R.id.cover_holder, 3);
        sViewsWithIds.put(R.id.cover_guideline, 4);
        sViewsWithIds.put(R.id.channel_logo, 5);
        sViewsWithIds.put(R.id.cover_title, 6);
        sViewsWithIds.put(R.id.cover_original_title, 7);
        sViewsWithIds.put(R.id.cover_time_holder, 8);
        sViewsWithIds.put(R.id.epg_timeframe_holder, 9);
        sViewsWithIds.put(R.id.epg_timeframe_icon, 10);
        sViewsWithIds.put(R.id.epg_timeframe, 11);
        sViewsWithIds.put(R.id.duration_holder, 12);
        sViewsWithIds.put(R.id.duration_icon, 13);
        sViewsWithIds.put(R.id.duration, 14);
        sViewsWithIds.put(R.id.category_info_holder, 15);
        sViewsWithIds.put(R.id.category, 16);
        sViewsWithIds.put(R.id.production_year, 17);
        sViewsWithIds.put(R.id.cover_description, 18);
        sViewsWithIds.put(R.id.cover_controls_holder, 19);
        sViewsWithIds.put(R.id.cover_ace, 20);
        sViewsWithIds.put(R.id.cover_arrow, 21);
        sViewsWithIds.put(R.id.catalog_holder, 22);
        sViewsWithIds.put(R.id.cover_previous, 23);
        sViewsWithIds.put(R.id.cover_next, 24);
        sViewsWithIds.put(R.id.cover_play_pause_toggle, 25);
    }

    public CoverDetailsBinding(DataBindingComponent bindingComponent,
                               View root) {
        // The array size of 26 holds the root at slot 0 plus the 25 slots mapped in the static
        // block.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private CoverDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. Swapping two arguments
        // of the same type, such as two TextSwitchers, would still compile and run but would bind
        // the wrong views.
        super(bindingComponent, root, 0
                , (androidx.leanback.widget.VerticalGridView) bindings[22]
                , (android.widget.TextSwitcher) bindings[16]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.LinearLayout) bindings[20]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.ImageView) bindings[1]
                , (hr.cs.aviion.common.layout.TvActionControlsLayout) bindings[19]
                , (android.widget.TextSwitcher) bindings[18]
                , (androidx.constraintlayout.widget.Guideline) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (android.widget.ImageView) bindings[24]
                , (android.widget.TextSwitcher) bindings[7]
                , (android.widget.ImageView) bindings[25]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.TextSwitcher) bindings[6]
                , (androidx.constraintlayout.widget.Guideline) bindings[2]
                , (android.widget.TextSwitcher) bindings[14]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.TextSwitcher) bindings[11]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.TextSwitcher) bindings[17]
        );
        this.rootView = (ConstraintLayout) bindings[0];
        // Clears the root's layout tag after mapping; setRootTag then attaches this binding to the
        // root view.
        this.rootView.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and requests a rebind, so executeBindings runs afterwards and
        // hasPendingBindings reports true until then.
        invalidateAll();
    }

    /**
     * Reads the flag under the same lock that invalidateAll and executeBindings use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Only resets the flags: nothing is bound, so a rebind changes no view.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
