package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import hr.cs.aviion.core.tv.common.DualLayout;
import hr.cs.aviion.core.ui.PosterView;
import hr.hajduk.tv.R;

/**
 * Binds the TV details screen, which includes a child layout, and colours its frame, title, info
 * panel and poster placeholder from theme keys. mapBindings fills fourteen slots: the root at 0,
 * tagged views at 1 to 4, the included tv_details_layout binding at 5 and ID-mapped views at 6 to
 * 13. executeBindings applies the theme when its refresh bit is set and always runs pending
 * bindings on the posterRow child afterwards. invalidateAll and hasPendingBindings also reach into
 * posterRow, so the child is refreshed and reported together with this binding.
 */
public class TvDetailsBinding extends CatalogBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  static {
    // Fourteen entries, matching the slot count passed to mapBindings.
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    // The include sits inside the view in slot 2, and its binding object is stored in slot 5 under
    // the tv_details_layout layout.
    sIncludes.setIncludes(2, new String[] {"tv_details_layout"}, new int[] {5}, new int[] {R.layout.tv_details_layout});
  }
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.background, 6);
    sViewsWithIds.put(R.id.details_root, 7);
    sViewsWithIds.put(R.id.details_poster, 8);
    sViewsWithIds.put(R.id.details_icon, 9);
    sViewsWithIds.put(R.id.details_bottom_wrapper, 10);
    sViewsWithIds.put(R.id.details_bottom_title_list, 11);
    sViewsWithIds.put(R.id.details_bottom_list, 12);
    sViewsWithIds.put(R.id.progress_overlay, 13);
  }

  private final RelativeLayout mboundView0;

  private long mDirtyFlags = -1;

  public TvDetailsBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private TvDetailsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Declares one local field to the superclass, which reserves bit 0x1 for it; the full-refresh
    // bit therefore becomes 0x2.
    super(bindingComponent, root, 1
        , (ImageView) bindings[6]
        , (FrameLayout) bindings[3]
        , (HorizontalGridView) bindings[12]
        , (TextView) bindings[4]
        , (RecyclerView) bindings[11]
        , (LinearLayout) bindings[10]
        , (ImageView) bindings[9]
        , (DetailsInfoBinding) bindings[5]
        , (LinearLayout) bindings[2]
        , (PosterView) bindings[1]
        , (ImageView) bindings[8]
        , (DualLayout) bindings[7]
        , (FrameLayout) bindings[13]
        );
    this.frameRoot.setTag(null);
    this.titleText.setTag(null);
    this.infoLayout.setTag(null);
    this.posterView.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Read-and-reset under the lock so a racing invalidation re-arms the bit for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Tests 0x2 rather than 0x1, because bit 0x1 belongs to the declared local field.
    if ((dirtyFlags & 0x2L) != 0) {

        {
            // The frame and info panel both use background_primary at 0.95 alpha, turned into
            // colour drawables.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.frameRoot, androidx.databinding.adapters.Converters.convertColorToDrawable(
                hr.cs.aviion.playback.ThemeDrawables.getColorWithAlpha(
                    "background_primary" ,0.95f)));
        }
        {
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor(
                "text_primary"
            ));
        }
        {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.infoLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(
                hr.cs.aviion.playback.ThemeDrawables.getColorWithAlpha(
                    "background_primary" ,0.95f)));
        }
        {
            hr.cs.aviion.playback.ThemeDrawables.setPosterPlaceholder(this.posterView, hr.cs.aviion.playback.ThemeDrawables.getImage(
                "icon_no_image"
            ));
        }
    }
    // Runs outside the flag check, so the child's own pending work is flushed even when nothing
    // here changed.
    ViewDataBinding.executeBindingsOn(posterRow);
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // A pending child counts as pending here, so the caller still schedules a pass when only
    // posterRow is dirty.
    if (posterRow.hasPendingBindings()) {
      return true;
    }
    return false;
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the refresh bit that executeBindings tests.
      mDirtyFlags = 0x2L;
    }
    // Invalidates the child before requesting the rebind, so the pass that follows also repaints
    // posterRow.
    posterRow.invalidateAll();
    requestRebind();
  }
}
