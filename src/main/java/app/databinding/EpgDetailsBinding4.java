/*
 * Binds the EPG details screen, where mapBindings fills fourteen view slots: seven come from view
 * IDs in the static table and the rest from binding tags. The slots are then passed by position to
 * the DetailsBinding5 constructor. Only theme colors are bound: invalidateAll sets bit 0 and
 * schedules a rebind. executeBindings then colors four text views and, on API 21 or later, tints
 * two image views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class EpgDetailsBinding4 extends DetailsBinding5 {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 7 to 13 of the bindings array; slots 0 to 6 are found through binding
     * tags instead.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // bit 0 set means the theme colors still have to be applied
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.epg_details_top_wrapper, 7);
        sViewsWithIds.put(R.id.epg_details_channel_icon, 8);
        sViewsWithIds.put(R.id.live_epg_details_info_container_1, 9);
        sViewsWithIds.put(R.id.live_epg_details_info_container_2, 10);
        sViewsWithIds.put(R.id.controls_wrapper, 11);
        sViewsWithIds.put(R.id.controls, 12);
        sViewsWithIds.put(R.id.epg_details_credits_container, 13);
    }

    public EpgDetailsBinding4(DataBindingComponent bindingComponent, View root) {
        // The size 14 must stay one above the highest slot used, 13, or mapBindings would have no
        // place for the last view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private EpgDetailsBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and must follow the DetailsBinding5 parameter order; a wrong
        // type fails at its cast, while two views of the same type swapped would pass silently.
        super(bindingComponent, root, 0
                // views
                , (ActionControlsLayout) bindings[12]
                , (HorizontalScrollView) bindings[11]
                , (ImageView) bindings[8]
                , (TextView) bindings[1]
                , (ImageView) bindings[6]
                , (LinearLayout) bindings[13]
                , (TextView) bindings[4]
                , (ScrollView) bindings[0]
                , (TextView) bindings[2]
                , (LinearLayout) bindings[7]
                , (ImageView) bindings[5]
                , (DetailsInfoLabelsLayout) bindings[9]
                , (DetailsInfoLabelsLayout) bindings[10]
                , (TextView) bindings[3]
        );
        // Clears the binding tags on the seven tagged views once they have been mapped.
        this.title.setTag(null);
        this.backdrop.setTag(null);
        this.description.setTag(null);
        this.scrollView.setTag(null);
        this.castText.setTag(null);
        this.logo.setTag(null);
        this.footnote.setTag(null);
        // Ties the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so an invalidation arriving mid-pass is kept for the
        // next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // Colors are looked up by theme key on each pass, so a theme change shows only after
            // invalidateAll sets bit 0 again.
            this.title.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.description.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.castText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.footnote.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            // image tint lists need API 21
            if (getBuildSdkInt() >= 21) {
                // On older builds the images keep whatever tint they already had; getBuildSdkInt
                // reports the running device's SDK level.
                this.backdrop.setImageTintList(Converters.convertColorToColorStateList(ThemeDrawables.getColor2("text_secondary")));
                this.logo.setImageTintList(Converters.convertColorToColorStateList(ThemeDrawables.getColor2("text_secondary")));
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value counts, including the initial all-ones value.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        // Bit 0 is the only flag read, so assigning it outright is enough before requestRebind
        // schedules executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
