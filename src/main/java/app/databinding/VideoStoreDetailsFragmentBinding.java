/*
 * Binds a video store details fragment layout to the ActionDetailsBinding base, passing eight
 * views and theming four of them on the first pass. Construction maps nine slots, clears binding
 * tags on tag-found views, registers on the root and calls invalidateAll, which schedules
 * executeBindings. That pass sets the title and subtitle text colors and tints the icon and image
 * on API 21 and above. The class has no variables or observed fields, so later passes follow only
 * invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class VideoStoreDetailsFragmentBinding extends ActionDetailsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 8 come from view ids. Slots 1 to 4 are tag-found, which is why the
        // constructor clears only their tags.
        sViewsWithIds.put(R.id.videostore_details_info_container, 5);
        sViewsWithIds.put(R.id.controls_wrapper, 6);
        sViewsWithIds.put(R.id.controls, 7);
        sViewsWithIds.put(R.id.videostore_details_credits_container, 8);
    }

    public VideoStoreDetailsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots: root 0, subtitle 1, title 2, image 3, icon 4, then the four id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private VideoStoreDetailsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base's parameter order. Controls is slot 7, wrapper 6, icon 4,
        // credits 8, title 2, image 3, info labels 5 and subtitle 1.
        super(bindingComponent, root, 0
                , (ActionControlsLayout) bindings[7]
                , (HorizontalScrollView) bindings[6]
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[8]
                , (TextView) bindings[2]
                , (ImageView) bindings[3]
                , (DetailsInfoLabelsLayout) bindings[5]
                , (TextView) bindings[1]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The id-found slots 5 to 8 are left untouched because they carry no binding tag.
        this.icon.setTag(null);
        this.title.setTag(null);
        this.image.setTag(null);
        this.subtitle.setTag(null);
        // Stores the binding on the root for DataBindingUtil.getBinding(root).
        setRootTag(root);
        // Requests the first pass, which applies the theme.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the sole flag.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock used to reset the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never leads to a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so every id is rejected.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing under the lock keeps a concurrent invalidation for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs only when invalidateAll set bit 0x1.
        if ((dirtyFlags & 0x1L) != 0) {
            // image tinting needs API 21
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                // Below API 21 the icon and image keep whatever tint they already had.
                this.icon.setImageTintList(Converters.convertColorToColorStateList(ThemeDrawables.getColor2("text_secondary")));
                this.image.setImageTintList(Converters.convertColorToColorStateList(ThemeDrawables.getColor2("text_secondary")));
            }
            // The title uses text_secondary and the subtitle text_primary, on every API level.
            this.title.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.subtitle.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }

}
