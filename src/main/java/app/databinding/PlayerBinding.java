/*
 * Binds a player screen: a RelativeLayout root with a title, progress and volume seek bars, time
 * labels, action and control layouts, a bottom list, a more-options button and a progress overlay.
 * The constructor maps fifteen slots and passes thirteen views to TvPlayerBinding. It keeps the
 * root and the slot 1 layout itself and schedules a rebind. executeBindings then styles both seek
 * bars and colours the texts and the slot 1 background from theme keys, all under one dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class PlayerBinding extends TvPlayerBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.player_dual_layout, 7);
    sViewsWithIds.put(R.id.player_top_layout, 8);
    sViewsWithIds.put(R.id.player_more_options, 9);
    sViewsWithIds.put(R.id.player_actions_layout, 10);
    sViewsWithIds.put(R.id.player_controls_layout, 11);
    sViewsWithIds.put(R.id.player_bottom_layout, 12);
    sViewsWithIds.put(R.id.player_bottom_list, 13);
    // The ids fill slots 7 to 14. Slots 0 to 6 come from tagged views: the root, the slot 1
    // layout, the seek bars at 2 and 3, the time texts at 4 and 5, and the title at 6.
    sViewsWithIds.put(R.id.progress_overlay, 14);
  }
  // views
  private final android.widget.RelativeLayout mboundView0;
  /**
   * Held here because executeBindings sets its background.
   */
  private final android.widget.LinearLayout mboundView1;
  private long mDirtyFlags = -1L;

  public PlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private PlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (hr.cs.aviion.common.layout.TvPlayerActionLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[12]
        , (androidx.leanback.widget.HorizontalGridView) bindings[13]
        , (android.widget.TextView) bindings[6]
        , (hr.cs.aviion.common.layout.TvPlayerControlsLayout) bindings[11]
        , (hr.cs.aviion.core.tv.common.DualLayout) bindings[7]
        , (android.widget.Button) bindings[9]
        , (android.widget.SeekBar) bindings[2]
        , (android.widget.SeekBar) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.FrameLayout) bindings[14]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    // Tags are cleared on each view that executeBindings styles.
    this.titleText.setTag(null);
    this.progressSeekBar.setTag(null);
    this.volumeSeekBar.setTag(null);
    this.currentTimeText.setTag(null);
    this.durationText.setTag(null);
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
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Every styling step sits behind bit 0x1, so a single invalidateAll restyles the whole player.
    // The slot 1 background uses the primary background colour with an alpha argument of 0.0.
    if ((dirtyFlags & 0x1L) != 0) {
        // read androidx.databinding.adapters.ViewBindingAdapter#setBackground(android.view.View, android.graphics.drawable.Drawable)
        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColorWithAlpha("background_primary", (float) 0.0)));
        // read hr.cs.aviion.playback.ThemeDrawables.getColor2("text_primary")
        this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor2("text_primary"));
        // applyProgressStyle receives three theme colours, for the bar background, the available
        // range and the progress, followed by false.
        hr.cs.aviion.playback.ThemeDrawables.applyProgressStyle(this.progressSeekBar, hr.cs.aviion.playback.ThemeDrawables.getColor2("player_progress_bar_background"), hr.cs.aviion.playback.ThemeDrawables.getColor2("player_progress_bar_available"), hr.cs.aviion.playback.ThemeDrawables.getColor2("player_progress_bar"), false);
        // The volume bar gets exactly the same arguments, so both bars share one look.
        hr.cs.aviion.playback.ThemeDrawables.applyProgressStyle(this.volumeSeekBar, hr.cs.aviion.playback.ThemeDrawables.getColor2("player_progress_bar_background"), hr.cs.aviion.playback.ThemeDrawables.getColor2("player_progress_bar_available"), hr.cs.aviion.playback.ThemeDrawables.getColor2("player_progress_bar"), false);
        // read hr.cs.aviion.playback.ThemeDrawables.getColor2("text_secondary")
        this.currentTimeText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor2("text_secondary"));
        // read hr.cs.aviion.playback.ThemeDrawables.getColor2("text_secondary")
        this.durationText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor2("text_secondary"));
    }
  }
}
