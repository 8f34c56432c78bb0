/*
 * Binds the live TV and radio player screen, passing thirty-two views to LivePlayerBinding and
 * keeping the root layout in a private field. mapBindings fills thirty-three slots: twenty-two
 * come from the static ID table (slots 11 to 32) and eleven from binding tags (slots 0 to 10). The
 * only bound data is theme coloring. invalidateAll sets bit 0 and requests a rebind, and
 * executeBindings applies text colors, backgrounds and the progress drawable when it finds that
 * bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;
import hr.cs.aviion.common.layout.NumpadTextView;
import hr.cs.aviion.common.layout.TvActionControlsLayout;
import hr.cs.aviion.common.layout.TvLiveActionControlsLayout;
import hr.cs.aviion.common.layout.TvPlayerControlsLayout;
import hr.cs.aviion.core.tv.common.DualLayout;
import hr.cs.aviion.core.tv.common.TvRecyclerView;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class LiveTvPlayerBinding extends LivePlayerBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The root view from slot 0, held here instead of being handed to the superclass.
     */
    private final RelativeLayout rootLayout;
    // bit 0 set means the theme colors still have to be applied
    private long mDirtyFlags = -1L;

    static {
        // Each entry ties a layout view ID to a slot; slots must be unique and below 33, the size
        // passed to mapBindings.
        sViewsWithIds.put(R.id.background, 11);
        sViewsWithIds.put(R.id.live_player_container, 12);
        sViewsWithIds.put(R.id.radio_live_container, 13);
        sViewsWithIds.put(R.id.player_seek_bar_wrapper, 14);
        sViewsWithIds.put(R.id.radio_live_channel_list_wrapper, 15);
        sViewsWithIds.put(R.id.radio_live_channel_list, 16);
        sViewsWithIds.put(R.id.player_controls_layout, 17);
        sViewsWithIds.put(R.id.radio_live_channel_emissions_gradient, 18);
        sViewsWithIds.put(R.id.radio_live_channel_details, 19);
        sViewsWithIds.put(R.id.radio_live_channel_details_logo, 20);
        sViewsWithIds.put(R.id.radio_details_info_label_container, 21);
        sViewsWithIds.put(R.id.radio_details_controls_wrapper, 22);
        sViewsWithIds.put(R.id.radio_details_controls, 23);
        sViewsWithIds.put(R.id.radio_live_channel_description, 24);
        sViewsWithIds.put(R.id.radio_live_channel_emissions_list_wrapper, 25);
        sViewsWithIds.put(R.id.radio_live_channel_emissions_list, 26);
        sViewsWithIds.put(R.id.live_controls, 27);
        sViewsWithIds.put(R.id.live_channel_wrapper, 28);
        sViewsWithIds.put(R.id.live_channel_list, 29);
        sViewsWithIds.put(R.id.live_epg_list_layout, 30);
        sViewsWithIds.put(R.id.live_epg_details_pager, 31);
        sViewsWithIds.put(R.id.progress_overlay, 32);
    }

    public LiveTvPlayerBinding(DataBindingComponent bindingComponent, View root) {
        // The count 33, the ID table and the casts in the private constructor all index the same
        // array, so a layout change must update all three together.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    private LiveTvPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and must follow the LivePlayerBinding parameter order; a type
        // mismatch fails at the cast, while two same-typed views swapped, such as the many
        // LinearLayouts, pass silently.
        super(bindingComponent, root, 0
                // views
                , (ImageView) bindings[11]
                , (TvLiveActionControlsLayout) bindings[9]
                , (TvRecyclerView) bindings[29]
                , (LinearLayout) bindings[28]
                , (RelativeLayout) bindings[27]
                , (ViewPager) bindings[31]
                , (FrameLayout) bindings[30]
                , (NumpadTextView) bindings[10]
                , (FrameLayout) bindings[12]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TvPlayerControlsLayout) bindings[17]
                , (SeekBar) bindings[3]
                , (LinearLayout) bindings[14]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (FrameLayout) bindings[32]
                , (TvActionControlsLayout) bindings[23]
                , (LinearLayout) bindings[22]
                , (DetailsInfoLabelsLayout) bindings[21]
                , (TextView) bindings[24]
                , (LinearLayout) bindings[19]
                , (ImageView) bindings[20]
                , (TextView) bindings[8]
                , (DualLayout) bindings[6]
                , (TextView) bindings[7]
                , (ImageView) bindings[18]
                , (RecyclerView) bindings[26]
                , (LinearLayout) bindings[25]
                , (RecyclerView) bindings[16]
                , (LinearLayout) bindings[15]
                , (RelativeLayout) bindings[13]
        );
        // Clears the binding tags on the eleven tag-found views, including the root assigned just
        // below, once they are mapped.
        this.liveActionControls.setTag(null);
        this.numpadText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.progressBar.setTag(null);
        this.currentTimeText.setTag(null);
        this.durationText.setTag(null);
        this.infoText.setTag(null);
        this.dualLayout.setTag(null);
        this.statusText.setTag(null);
        // Ties the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so an invalidation arriving during the view updates
        // triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every assignment below depends on the single bit 0; with no per-view flag, any
        // invalidation repaints all these views.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindingAdapter.setBackground(this.liveActionControls, Converters.convertColorToDrawable(ThemeDrawables.getColorWithAlpha("background_primary", 0.95f)));
            this.numpadText.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
            this.titleText.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
            this.subtitleText.setTextColor(ThemeDrawables.getColor2("highlight_primary"));
            // setProgressDrawable replaces the bar's previous drawable with a newly built one on
            // each pass, so nothing held by the old drawable carries over.
            this.progressBar.setProgressDrawable(ThemeDrawables.createLayerDrawable(ThemeDrawables.getColor2("event_progress_bar"), ThemeDrawables.getColor2("highlight_secondary"), ThemeDrawables.getColor2("highlight_primary"), false));
            this.currentTimeText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            this.durationText.setTextColor(ThemeDrawables.getColor2("text_secondary"));
            this.infoText.setTextColor(ThemeDrawables.getColor2("text_primary"));
            ViewBindingAdapter.setBackground(this.dualLayout, Converters.convertColorToDrawable(ThemeDrawables.getColor2("background_secondary")));
            this.statusText.setTextColor(ThemeDrawables.getColor2("text_primary"));
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero value counts, including the initial all-ones value set before invalidateAll
        // runs.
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
            // Bit 0 is the only flag read, so assigning it outright is enough before requestRebind
            // schedules executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
