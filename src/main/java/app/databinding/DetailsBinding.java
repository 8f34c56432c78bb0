/*
 * Colours the three text views of the details-info layout from named theme colours, through
 * DetailsInfoBinding. mapBindings fills an eight-slot array: slot 0 is the root LinearLayout,
 * slots 4 to 7 come from the ids below, and slots 1 to 3 are the text views the layout marks with
 * binding tags. invalidateAll sets bit 0 and requests a rebind. executeBindings then swaps the
 * flags to 0 under the lock and sets the colours only when bit 0 was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;
import hr.cs.aviion.common.layout.TvActionControlsLayout;
import hr.hajduk.tv.R;

public class DetailsBinding extends DetailsInfoBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    // Views with ids, mapped to their index in the bindings array
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.details_controls, 4);
        sViewsWithIds.put(R.id.details_info_label_container_1, 5);
        sViewsWithIds.put(R.id.details_info_label_container_2, 6);
        sViewsWithIds.put(R.id.details_credits_container, 7);
    }
    /**
     * Starts at -1L, so bit 0 is already set and the first pass applies the colours even before
     * any invalidateAll.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public DetailsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing in one locked step means that an invalidateAll arriving while
            // the colours are being set leaves bit 0 set again, so another pass follows and the
            // request is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Apply the theme colours once after an invalidation
        if ((dirtyFlags & 0x1L) != 0) {

                {
                    // Each colour is looked up by name at bind time, so a changed theme value
                    // shows only after the next invalidateAll.
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_secondary");
                    descriptionText.setTextColor(jTextColor);
                }
                {
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary");
                    originalTitleText.setTextColor(jTextColor);
                }
                {
                    int jTextColor = hr.cs.aviion.playback.ThemeDrawables.getColor("text_primary");
                    titleText.setTextColor(jTextColor);
                }
        }
    }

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

    private DetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 3 are all cast to TextView, so the compiler cannot catch a swap among them,
        // and only their position decides which parent field each one fills.
        super(bindingComponent, root, 0
            , (TvActionControlsLayout) bindings[4]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[3]
            , (DetailsInfoLabelsLayout) bindings[5]
            , (DetailsInfoLabelsLayout) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Clears the binding tags that mapBindings used to find these three views, once the views
        // are mapped.
        this.descriptionText.setTag(null);
        this.originalTitleText.setTag(null);
        this.titleText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
