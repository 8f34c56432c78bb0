/*
 * Binds the home weather tile and colours its divider and three text views from theme keys.
 * mapBindings fills seven slots: the root at 0, tagged views at 1 to 4 and the weather image and
 * layout at 5 and 6 through the ID map. The image and layout are passed to the superclass but
 * receive no styling here. A single dirty bit, raised by invalidateAll and cleared by
 * executeBindings, triggers each theming pass.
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

import hr.hajduk.tv.R;

public class HomeWeatherItemBinding extends HeaderBinding2 {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * home_item_weather_image maps to slot 5 and home_item_weather_layout to slot 6; both are cast
   * to the superclass parameter types in the constructor.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.home_item_weather_image, 5);
    sViewsWithIds.put(R.id.home_item_weather_layout, 6);
  }

  private final RelativeLayout mboundView0;

  /**
   * Every bit set at start, so the first bind counts as pending.
   */
  private long mDirtyFlags = -1;

  public HomeWeatherItemBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private HomeWeatherItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 4 is the divider view; slots 1 to 3 are the text views, passed in the superclass
    // parameter order.
    super(bindingComponent, root, 0
        , (View) bindings[4]
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (ImageView) bindings[5]
        , (LinearLayout) bindings[6]
        , (TextView) bindings[3]
        );
    this.divider.setTag(null);
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.footerText.setTag(null);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Atomic read-and-reset keeps an invalidation that races this pass from being dropped.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {

        {
            // The divider background comes from createTileShade called with true.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider, hr.cs.aviion.playback.ThemeDrawables.createTileShade(
                true
            ));
        }
        {
            this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor(
                "text_primary"
            ));
        }
        {
            this.subtitleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor(
                "text_secondary"
            ));
        }
        {
            // The footer shares text_primary with the title, while the subtitle uses
            // text_secondary.
            this.footerText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor(
                "text_primary"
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
      // Writes the only flag bit, then schedules executeBindings via requestRebind.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
