/*
 * Binds a title bar that embeds two other layouts, a notification layout and a radio indicator,
 * next to title, subtitle and hint texts, a search orb, a badge and brand views. invalidateAll,
 * hasPendingBindings and executeBindings each act on this binding first and then forward to the
 * header and navigation bindings, so the nested layouts refresh in step with the bar. The bar's
 * own colours come from theme keys under dirty bit 0x4.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class TitleBarBinding extends TitleViewBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    // The 14 matches the size of the binding array that mapBindings fills in the constructor.
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    // The root in slot 0 includes tv_notification, whose binding is placed in slot 6.
    sIncludes.setIncludes(
        0
        , new String[] {"tv_notification"}
        , new int[] {6}
        , new int[] {R.layout.tv_notification});
    // The LinearLayout in slot 1 includes tv_radio_indicator, whose binding is placed in slot 7.
    sIncludes.setIncludes(
        1
        , new String[] {"tv_radio_indicator"}
        , new int[] {7}
        , new int[] {R.layout.tv_radio_indicator});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.search_orb_wrapper, 8);
    sViewsWithIds.put(R.id.title_orb, 9);
    sViewsWithIds.put(R.id.title_customer, 10);
    sViewsWithIds.put(R.id.title_brand_view, 11);
    sViewsWithIds.put(R.id.title_action_container, 12);
    // The ids fill slots 8 to 13. Slots 0 to 5 are tagged views, and slots 6 and 7 are the
    // included bindings.
    sViewsWithIds.put(R.id.title_badge, 13);
  }
  // views
  private final android.widget.RelativeLayout mboundView0;
  private final android.widget.LinearLayout mboundView1;
  /**
   * Held here because executeBindings gives it a background colour.
   */
  private final android.view.View mboundView3;
  private long mDirtyFlags = -1L;

  public TitleBarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private TitleBarBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 6 and 7 are cast to the binding types of the two included layouts, not to views.
    super(bindingComponent, root, 2
        , (ActionControlsBinding) bindings[6]
        , (BaseImageGridBinding) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[12]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.LinearLayout) bindings[11]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[10]
        , (androidx.leanback.widget.SearchOrbView) bindings[9]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView3 = (android.view.View) bindings[3];
    this.mboundView3.setTag(null);
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    this.hintText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This class tests only bit 0x4 for its own views, and setting it redoes every colour.
        mDirtyFlags = 0x4L;
    }
    // The nested bindings are invalidated too, so a full invalidation also refreshes the included
    // layouts.
    header.invalidateAll();
    navigation.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // The bar's own flags are checked first. Pending work in either nested binding also makes the
    // whole bar report pending.
    if (header.hasPendingBindings()) {
      return true;
    }
    if (navigation.hasPendingBindings()) {
      return true;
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
    // Bit 0x4 gates the divider background and all three text colours. With the initial -1L, the
    // test -1L & 0x4L is nonzero, so the first pass applies them.
    if ((dirtyFlags & 0x4L) != 0) {
        // read hr.cs.aviion.playback.ThemeDrawables.getColor2("text_tertiary")
        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView3, androidx.databinding.adapters.Converters.convertColorToDrawable(hr.cs.aviion.playback.ThemeDrawables.getColor2("text_tertiary")));
        // read hr.cs.aviion.playback.ThemeDrawables.getColor2("text_primary")
        this.titleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor2("text_primary"));
        // read hr.cs.aviion.playback.ThemeDrawables.getColor2("text_primary")
        this.subtitleText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor2("text_primary"));
        // read hr.cs.aviion.playback.ThemeDrawables.getColor2("text_primary")
        this.hintText.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor2("text_primary"));
    }
    // The nested bindings run on every pass, even when bit 0x4 is clear, because their own flags
    // decide whether they have work.
    executeBindingsOn(header);
    executeBindingsOn(navigation);
  }
}
