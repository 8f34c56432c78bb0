/*
 * Binds an action button layout and colours its title and progress views from theme colour keys.
 * The constructor maps the view tree into a five-slot array, passes the typed views to
 * ProgressBinding and schedules a rebind. executeBindings later applies the colours whenever its
 * single dirty bit is set. The bit is set at construction and by each invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class ActionButtonBinding extends ProgressBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Views found by id land in slots 3 and 4 of the array that mapBindings fills. Slot 0 is the
    // root, and the constructor reads slots 1 and 2 as the progress and title views.
    sViewsWithIds.put(R.id.action_control_button_icon, 3);
    sViewsWithIds.put(R.id.videostore_action_button_indicator, 4);
  }
  // views
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  /**
   * Starts at -1L, so every bit is set and hasPendingBindings reports true before the first bind.
   */
  private long mDirtyFlags = -1L;

  public ActionButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActionButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (hr.cs.aviion.core.ui.CircularProgress) bindings[1]
        , (android.widget.ImageView) bindings[4]
        );
    // Tags on the mapped views are cleared once the views are held in fields.
    this.title.setTag(null);
    this.progress.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag executeBindings tests, so any invalidation reapplies every
        // colour.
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
        // The flags are copied and reset under the lock. An invalidateAll that arrives while
        // binding runs sets the bit again and triggers another pass, so it is not lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {
        // read hr.cs.aviion.playback.ThemeDrawables.createStateColors("text_secondary", "highlight_primary", "highlight_primary")
        this.title.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createStateColors("text_secondary", "highlight_primary", "highlight_primary"));
        // setBackgroundTintList exists only from API 21, so on older builds the progress keeps its
        // own background tint and only the title colour is applied.
        if (getBuildSdkInt() >= 21) {
            // read hr.cs.aviion.playback.ThemeDrawables.getColor2("text_secondary")
            // read androidx.databinding.adapters.Converters.convertColorToColorStateList(int)
            this.progress.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(hr.cs.aviion.playback.ThemeDrawables.getColor2("text_secondary")));
        }
    }
  }
}
