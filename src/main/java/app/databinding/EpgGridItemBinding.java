/*
 * Binds an EPG grid item layout with a RelativeLayout root, and colours its title, subtitle and
 * category texts. Each text gets a colour state list built from two theme keys. The constructor
 * maps eight slots, hands seven views to EpgGridItemBaseBinding, clears the tags on the coloured
 * texts and schedules a rebind. executeBindings applies all three colours in one pass whenever bit
 * 0x1 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class EpgGridItemBinding extends EpgGridItemBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.epg_grid_epg_progress, 4);
    sViewsWithIds.put(R.id.epg_grid_epg_npvr, 5);
    sViewsWithIds.put(R.id.epg_grid_epg_line, 6);
    // The ids fill slots 4 to 7. Slot 0 is the root, and slots 1 to 3 are the tagged texts.
    sViewsWithIds.put(R.id.epg_grid_item_category, 7);
  }
  // views
  private final android.widget.RelativeLayout mboundView0;
  private long mDirtyFlags = -1L;

  public EpgGridItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private EpgGridItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[3]
        , (android.view.View) bindings[6]
        , (android.widget.ImageView) bindings[5]
        , (android.view.View) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.view.View) bindings[7]
        );
    // These three texts are the views executeBindings colours.
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.categoryText.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The colours are applied in a later bind pass that this call requests, not inside the
    // constructor.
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
    // Every text colour hangs on this one bit. Both the initial -1L and the 0x1L set by
    // invalidateAll pass the test, so all three texts are recoloured together.
    if ((dirtyFlags & 0x1L) != 0) {
        // read hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_secondary", "highlight_primary")
        this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_secondary", "highlight_primary"));
        // read hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_tertiary", "text_secondary")
        this.subtitleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_tertiary", "text_secondary"));
        // read hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_secondary", "text_primary")
        this.categoryText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_secondary", "text_primary"));
    }
  }
}
