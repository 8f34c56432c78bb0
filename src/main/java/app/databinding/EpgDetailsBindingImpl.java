/*
 * Concrete DetailsBinding5 subclass that colours the title, description, cast and footnote text
 * and tints two images from ThemeDrawables, with no data variables. The constructor maps 13 view
 * slots, passes them in the order the superclass constructor expects and calls invalidateAll.
 * Styling follows a two-step protocol over mDirtyFlags, guarded by the instance lock.
 * invalidateAll raises bit 0x1 and requests a rebind, and executeBindings swaps the flags to zero
 * and applies the theme only when that bit was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class EpgDetailsBindingImpl extends DetailsBinding5  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids without binding tags fill slots 7 to 12, after the tagged views in slots 0 to 6, giving
     * the 13 slots passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.epg_details_channel_icon, 7);
        sViewsWithIds.put(R.id.live_epg_details_info_container_1, 8);
        sViewsWithIds.put(R.id.live_epg_details_info_container_2, 9);
        sViewsWithIds.put(R.id.controls_wrapper, 10);
        sViewsWithIds.put(R.id.controls, 11);
        sViewsWithIds.put(R.id.epg_details_credits_container, 12);
    }
    // starts fully dirty so the first pass applies every binding
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EpgDetailsBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private EpgDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the ScrollView at the layout root. The tenth view argument is null, so that
        // superclass field holds no view in this binding.
        super(bindingComponent, root, 0
            , (hr.cs.aviion.common.layout.ActionControlsLayout) bindings[11]
            , (android.widget.HorizontalScrollView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.TextView) bindings[2]
            , null
            , (android.widget.ImageView) bindings[5]
            , (hr.cs.aviion.common.layout.DetailsInfoLabelsLayout) bindings[8]
            , (hr.cs.aviion.common.layout.DetailsInfoLabelsLayout) bindings[9]
            , (android.widget.TextView) bindings[3]
        );
        // Removes the binding tags from the seven tagged views, so their View tags can carry other
        // data.
        this.title.setTag(null);
        this.backdrop.setTag(null);
        this.description.setTag(null);
        this.scrollView.setTag(null);
        this.castText.setTag(null);
        this.logo.setTag(null);
        this.footnote.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock. An invalidateAll that arrives during the
        // pass therefore sets the flag again and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            this.title.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
            this.description.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
            this.castText.setTextColor(ThemeDrawables.getThemeColor("text_primary"));
            this.footnote.setTextColor(ThemeDrawables.getThemeColor("text_secondary"));
            // image tint lists need API 21
            if(getBuildSdkInt() >= 21) {
                // Both images get the same text_secondary colour as a tint list; below API 21 this
                // code leaves their tint unchanged.
                this.backdrop.setImageTintList(Converters.convertColorToColorStateList(ThemeDrawables.getThemeColor("text_secondary")));
            this.logo.setImageTintList(Converters.convertColorToColorStateList(ThemeDrawables.getThemeColor("text_secondary")));
            }
        }
    }
}
