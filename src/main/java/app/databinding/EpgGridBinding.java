/*
 * Binds the EPG grid layout to the views its superclass exposes and colours them from theme keys.
 * mapBindings fills twelve slots: the root at 0, tagged views at 1 to 6 and the recycler, channel
 * image, master indicator and two navigation arrows at 7 to 11 through the ID map. Slot 5 has no
 * superclass field, so it is kept here as mboundView5 and themed directly. A single dirty bit, set
 * by invalidateAll and consumed by executeBindings, drives one full theming pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.PosterView;
import hr.cs.aviion.ui.grid.widgets.EmissionsRecyclerView;
import hr.hajduk.tv.R;

public class EpgGridBinding extends BaseEpgGridBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Supplies slots for views without binding expressions; navigation_arrow_right, for example,
   * maps to slot 11, the last index of the twelve-slot array.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.epg_grid_epg_recycler_view, 7);
    sViewsWithIds.put(R.id.epg_grid_channel_image, 8);
    sViewsWithIds.put(R.id.epg_grid_channel_master_indicator, 9);
    sViewsWithIds.put(R.id.navigation_arrow_left, 10);
    sViewsWithIds.put(R.id.navigation_arrow_right, 11);
  }

  private final RelativeLayout mboundView0;

  private final View mboundView5;

  /**
   * All bits set at start, so a pending bind is reported before the first pass has run.
   */
  private long mDirtyFlags = -1;

  public EpgGridBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private EpgGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 1 to 4 and 6 go to the superclass; the final argument is passed as null.
    super(bindingComponent, root, 0
        , (PosterView) bindings[4]
        , (ImageView) bindings[8]
        , (View) bindings[9]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (View) bindings[6]
        , (LinearLayout) bindings[1]
        , (EmissionsRecyclerView) bindings[7]
        , (ImageView) bindings[10]
        , (ImageView) bindings[11]
        , null
        );
    this.posterView.setTag(null);
    this.nameText.setTag(null);
    this.numberText.setTag(null);
    this.overlayView.setTag(null);
    this.clickView.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Kept locally because the superclass takes no parameter for slot 5, yet its background must
    // still be themed.
    this.mboundView5 = (View) bindings[5];
    this.mboundView5.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and resets the flags atomically, so an invalidation that races the pass re-arms the
    // bit for a later pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {

        {
            hr.cs.aviion.playback.ThemeDrawables.setPosterPlaceholder(this.posterView, hr.cs.aviion.playback.ThemeDrawables.getImage(
                "icon_no_image"
            ));
        }
        {
            this.nameText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor(
                "text_primary"
            ));
        }
        {
            this.numberText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor(
                "text_secondary"
            ));
        }
        {
            // The overlay uses a drawable from createDefaultTile, while the click view and slot 5
            // get plain colour drawables that convertColorToDrawable builds from theme colour
            // ints.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.overlayView, hr.cs.aviion.playback.ThemeDrawables.createDefaultTile());
        }
        {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.clickView, androidx.databinding.adapters.Converters.convertColorToDrawable(
                hr.cs.aviion.playback.ThemeDrawables.getColor(
                    "channel_background"
                )
            ));
        }
        {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView5, androidx.databinding.adapters.Converters.convertColorToDrawable(
                hr.cs.aviion.playback.ThemeDrawables.getColor(
                    "background_tertiary"
                )
            ));
        }
    }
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
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the single flag read by executeBindings, so setting it re-applies every theme value
      // on the next pass.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
