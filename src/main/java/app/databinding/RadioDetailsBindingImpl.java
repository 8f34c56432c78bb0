/*
 * Binds the radio channel details screen. The screen is a constraint root with a logo, a gradient
 * image, two info-label layouts, a divider guideline, action controls inside a horizontal scroll
 * view, a description and a horizontal grid of emissions. The public constructor maps 13 slots:
 * the root at 0, tagged views at 1 to 3, and nine id-only views at 4 to 12. The private
 * constructor hands twelve views to BottomItemBinding and keeps the tagged View from slot 1
 * itself. Once invalidateAll() sets bit 0, executeBindings() gives that view a theme background
 * and colors two texts.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class RadioDetailsBindingImpl extends BottomItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The nine id-only views fill slots 4 to 12, after the root and the three tagged views, so
        // mapBindings gets 13.
        sViewsWithIds.put(R.id.radio_live_channel_emissions_gradient, 4);
        sViewsWithIds.put(R.id.radio_live_channel_details_logo, 5);
        sViewsWithIds.put(R.id.radio_details_info_label_container1, 6);
        sViewsWithIds.put(R.id.radio_details_info_label_container2, 7);
        sViewsWithIds.put(R.id.guideline_divider, 8);
        sViewsWithIds.put(R.id.radio_details_controls_wrapper, 9);
        sViewsWithIds.put(R.id.radio_details_controls, 10);
        sViewsWithIds.put(R.id.radio_live_channel_description, 11);
        sViewsWithIds.put(R.id.radio_live_channel_emissions_list, 12);
    }
    /**
     * The plain View from slot 1 has no matching parameter in BottomItemBinding. It is kept here
     * so that executeBindings() can paint its background.
     */
    private final View dividerView;

    public RadioDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private RadioDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the root ConstraintLayout from slot 0 as its last argument. The
        // TextViews from slots 3 and 2 come just before the gradient image from slot 4.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (hr.cs.aviion.common.layout.TvActionControlsLayout) bindings[10]
            , (android.widget.HorizontalScrollView) bindings[9]
            , (hr.cs.aviion.common.layout.TvDetailsInfoLabelsLayout) bindings[6]
            , (hr.cs.aviion.common.layout.TvDetailsInfoLabelsLayout) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (androidx.leanback.widget.HorizontalGridView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.dividerView = (android.view.View) bindings[1];
        this.dividerView.setTag(null);
        this.channelName.setTag(null);
        this.emissionTitle.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * All bits set, so hasPendingBindings() is true before the first rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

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
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and reset under the lock so an invalidateAll() arriving mid-update is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.dividerView, androidx.databinding.adapters.Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_secondary")));
            // Both texts use the text_primary key. The divider view gets background_secondary
            // wrapped in a ColorDrawable.
            this.channelName.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.emissionTitle.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }
}
