/*
 * Applies theme colours and drawables from ThemeDrawables to a player layout that has no model
 * variables. The constructor collects sixteen views from the root and passes fourteen of them to
 * ChannelBaseBinding by position. It keeps the two LinearLayouts at slots 0 and 1 itself, clears
 * the lookup tags and calls invalidateAll. executeBindings then takes and clears the dirty flags
 * under the lock. When bit 1 is set, it styles the right panel, the seek bar and two text views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import hr.cs.aviion.common.layout.RecyclerViewWithArrows;
import hr.cs.aviion.playback.ThemeDrawables;
import hr.hajduk.tv.R;

public class PlayerBinding3 extends ChannelBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    private final LinearLayout leftPanel;
    private final LinearLayout rightPanel;
    private long pendingFlags = -1L;

    static {
        // Eleven views, in slots 5 to 15, are found by id. Slots 0 to 4 come from binding tags,
        // which is why exactly those five views get their tags cleared in the constructor.
        viewsWithIds.put(R.id.player_container, 5);
        viewsWithIds.put(R.id.live_mini_epg_wrapper, 6);
        viewsWithIds.put(R.id.live_epg_details_close_arrow, 7);
        viewsWithIds.put(R.id.live_mini_epg_pager, 8);
        viewsWithIds.put(R.id.epg_radio_channels_list_container, 9);
        viewsWithIds.put(R.id.live_radio_details_open_arrow, 10);
        viewsWithIds.put(R.id.mini_controller_poster, 11);
        viewsWithIds.put(R.id.mini_controller_play_pause_button, 12);
        viewsWithIds.put(R.id.mini_controller_stop_button, 13);
        viewsWithIds.put(R.id.mini_controller_loading, 14);
        viewsWithIds.put(R.id.audio_holder, 15);
    }

    public PlayerBinding3(DataBindingComponent bindingComponent, View root) {
        // 16 sizes the bindings array for slot indexes 0 to 15.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }

    private PlayerBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional: slot 4 must be the SeekBar, and slots 3 and 2 are the two TextViews in that
        // order. Swapping them would compile but trade the two views' text colours.
        super(bindingComponent, root, 0, (FrameLayout) bindings[15], (RecyclerViewWithArrows) bindings[9], (ImageView) bindings[7], (FrameLayout) bindings[8], (RelativeLayout) bindings[6], (ImageView) bindings[10], (ProgressBar) bindings[14], (ImageView) bindings[12], (ImageView) bindings[11], (SeekBar) bindings[4], (ImageView) bindings[13], (TextView) bindings[3], (TextView) bindings[2], (FrameLayout) bindings[5]);
        this.leftPanel = (LinearLayout) bindings[0];
        this.leftPanel.setTag(null);
        this.rightPanel = (LinearLayout) bindings[1];
        this.rightPanel.setTag(null);
        this.seekBar.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.pendingFlags;
            // Clearing under the lock before styling lets an invalidateAll from another thread set
            // the bit again and request a fresh pass instead of being overwritten.
            this.pendingFlags = 0;
        }
        if ((dirtyFlags & 1) != 0) {
            ViewBindingAdapter.setBackground(this.rightPanel, Converters.convertColorToDrawable(ThemeDrawables.getColor("background_secondary")));
            ViewBindingAdapter.setBackground(this.seekBar, Converters.convertColorToDrawable(ThemeDrawables.getColor("background_secondary")));
            // The progress drawable is layered from the three player_progress_bar colour keys; the
            // trailing false goes to createLayerDrawable unchanged.
            this.seekBar.setProgressDrawable(ThemeDrawables.createLayerDrawable(ThemeDrawables.getColor("player_progress_bar_background"), ThemeDrawables.getColor("player_progress_bar_available"), ThemeDrawables.getColor("player_progress_bar"), false));
            this.subtitleText.setTextColor(ThemeDrawables.getColor("text_secondary"));
            this.titleText.setTextColor(ThemeDrawables.getColor("text_primary"));
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 1 instead of or-ing bits is enough because bit 1 is the only flag this
            // binding uses.
            this.pendingFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any bit is set, including the initial -1 before the first pass.
            if (this.pendingFlags == 0) {
                return false;
            }
            return true;
        }
    }
}
