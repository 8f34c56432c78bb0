/*
 * Binds the consent dialog layout to its superclass view fields and paints its three buttons from
 * theme colour keys. The public constructor has mapBindings collect the layout's nine views into
 * an array. The private constructor casts each slot into the superclass constructor, clears the
 * lookup tags and calls invalidateAll so the first pass is queued. executeBindings then applies
 * the theme once per invalidation. Nothing here reads bound variables, so a single dirty bit
 * covers every update.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public class ConsentDialogBinding extends DialogBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view IDs that carry no binding expression to slots in the bindings array;
   * consent_checkbox, for example, lands in slot 6, which the constructor casts to CheckBox.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.consent_title, 4);
    sViewsWithIds.put(R.id.consent_text, 5);
    sViewsWithIds.put(R.id.consent_checkbox, 6);
    sViewsWithIds.put(R.id.consent_warning, 7);
    sViewsWithIds.put(R.id.buttons_holder, 8);
  }

  private final LinearLayout mboundView0;

  /**
   * Starts at -1 with every bit set, so hasPendingBindings reports true until the first
   * executeBindings; afterwards only bit 0x1 is ever read or written.
   */
  private long mDirtyFlags = -1;

  public ConsentDialogBinding(DataBindingComponent bindingComponent, View root) {
    // Nine slots: the root at 0, the three tagged buttons at 1 to 3 and the ID-mapped views at 4
    // to 8.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ConsentDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[8]
        , (Button) bindings[2]
        , (CheckBox) bindings[6]
        , (Button) bindings[3]
        , (Button) bindings[1]
        , (WebView) bindings[5]
        , (TextView) bindings[7]
        , (TextView) bindings[4]
        );
    // Clears the tag that mapBindings used to locate each bound view, so the view's tag is free
    // again.
    this.actionButton.setTag(null);
    this.optionalContinueButton.setTag(null);
    this.confirmButton.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Links this binding to the root view so it can later be found from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshots and clears the flags under the lock, so an invalidateAll that arrives during the
    // pass sets the bit again and schedules a new pass rather than being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Skips all theming when the refresh bit is clear, so repeated passes without invalidation do
    // no work.
    if ((dirtyFlags & 0x1L) != 0) {

        {
            this.actionButton.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_primary" ,"highlight_tertiary" ));
        }
        {
            hr.cs.aviion.playback.ThemeDrawables.applyButtonStyle(this.actionButton, hr.cs.aviion.playback.ThemeDrawables.getColor(
                "background_quaternary"
            ), hr.cs.aviion.playback.ThemeDrawables.getColor(
                "highlight_primary"
            ), null);
        }
        {
            this.optionalContinueButton.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_primary" ,"highlight_tertiary" ));
        }
        {
            hr.cs.aviion.playback.ThemeDrawables.applyButtonStyle(this.optionalContinueButton, hr.cs.aviion.playback.ThemeDrawables.getColor(
                "background_quaternary"
            ), hr.cs.aviion.playback.ThemeDrawables.getColor(
                "highlight_primary"
            ), null);
        }
        {
            this.confirmButton.setTextColor(hr.cs.aviion.playback.ThemeDrawables.createColorStateList("text_primary" ,"highlight_tertiary" ));
        }
        {
            hr.cs.aviion.playback.ThemeDrawables.applyButtonStyle(this.confirmButton, hr.cs.aviion.playback.ThemeDrawables.getColor(
                "background_quaternary"
            ), hr.cs.aviion.playback.ThemeDrawables.getColor(
                "highlight_primary"
            ), null);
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
      // Assigns rather than ORs the bit, which is enough because 0x1 is the only flag this class
      // uses; requestRebind then schedules executeBindings.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
