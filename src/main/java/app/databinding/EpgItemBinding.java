/*
 * Binds an EPG item tile to its superclass fields and styles its footer, poster placeholder,
 * selection border, text colours and both progress bars from theme keys. The constructor maps ten
 * slots: the root at 0, tagged views at 1 to 8 and the recording icon at 9 through the ID map.
 * Slot 1 has no superclass field and is kept here as mboundView1 so its tile background can be
 * set. invalidateAll raises bit 0x1, and executeBindings clears it and runs one pass that re-reads
 * every theme value.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.DurationProgressBar;
import hr.cs.aviion.core.ui.PosterView;
import hr.hajduk.tv.R;

public class EpgItemBinding extends BaseEpgItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Only one view lacks a binding expression: epg_item_npvr_icon, which fills slot 9 and is passed
   * to the superclass without being themed.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.epg_item_npvr_icon, 9);
  }

  private final RelativeLayout mboundView0;

  private final LinearLayout mboundView1;

  /**
   * -1 sets every bit, so hasPendingBindings is true from construction until the first pass.
   */
  private long mDirtyFlags = -1;

  public EpgItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private EpgItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 2 to 9 go to the superclass in its parameter order, not in slot order; slot 1 is held
    // locally below.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[5]
        , (ImageView) bindings[9]
        , (PosterView) bindings[2]
        , (View) bindings[8]
        , (TextView) bindings[6]
        , (TextView) bindings[7]
        , (SeekBar) bindings[4]
        , (DurationProgressBar) bindings[3]
        );
    // Removes the lookup tags from the seven bound superclass views; the icon in slot 9 never had
    // one to clear.
    this.footerLayout.setTag(null);
    this.posterFrame.setTag(null);
    this.selectableView.setTag(null);
    this.titleText.setTag(null);
    this.timeText.setTag(null);
    this.progressBar.setTag(null);
    this.liveProgressBar.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copy-and-reset under the lock means an invalidation racing this pass leaves the bit set for
    // the next one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {

        {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.footerLayout, hr.cs.aviion.playback.ThemeDrawables.createSolidBox("background_quaternary" ,"highlight_primary" ));
        }
        {
            hr.cs.aviion.playback.ThemeDrawables.setPosterPlaceholder(this.posterFrame, hr.cs.aviion.playback.ThemeDrawables.getImage(
                "icon_no_image"
            ));
        }
        {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.selectableView, hr.cs.aviion.playback.ThemeDrawables.createSelectedStateBorder());
        }
        {
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_primary" ,"highlight_tertiary" ));
        }
        {
            this.timeText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_secondary" ,"highlight_tertiary" ));
        }
        {
            // Passes the event_progress_bar colour for both colour arguments, with 0 and false as
            // the remaining arguments.
            hr.cs.aviion.playback.ThemeDrawables.applyProgressStyle(this.progressBar, 0, hr.cs.aviion.playback.ThemeDrawables.getColor(
                "event_progress_bar"
            ), hr.cs.aviion.playback.ThemeDrawables.getColor(
                "event_progress_bar"
            ), false);
        }
        {
            // The live bar gets two separate settings: a colour-drawable background from
            // event_progress_bar_background, then highlight_primary as its progress colour.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.liveProgressBar, androidx.databinding.adapters.Converters.convertColorToDrawable(
                hr.cs.aviion.playback.ThemeDrawables.getColor(
                    "event_progress_bar_background"
                )
            ));
        }
        {
            this.liveProgressBar.setProgressColor(hr.cs.aviion.playback.ThemeDrawables.getColor(
                "highlight_primary"
            ));
        }
        {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(
                hr.cs.aviion.playback.ThemeDrawables.getColor(
                    "tile_background"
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
      // Writes 0x1, the only bit this class checks, then requests a rebind to run executeBindings.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
