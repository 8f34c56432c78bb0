/*
 * Binds the parental password dialog: it colours the input text and sets the input hint from a
 * translation key. mapBindings fills five slots: the root at 0, the input layout and field at 1
 * and 2, and the keyboard holder and keyboard at 3 and 4 through the ID map. The keyboard views
 * are passed to the superclass unstyled. invalidateAll sets one dirty bit, and executeBindings
 * clears it and applies both values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import hr.cs.aviion.core.ui.AmazonNumpadKeyboardView;
import hr.hajduk.tv.R;

public class ParentalPasswordBinding extends KeyboardInputBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * keyboard_holder maps to slot 3 and amazon_keyboard to slot 4, the two views found by ID rather
   * than by tag.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.keyboard_holder, 3);
    sViewsWithIds.put(R.id.amazon_keyboard, 4);
  }

  private final LinearLayout mboundView0;

  /**
   * All bits set, so a bind is pending until the first pass runs.
   */
  private long mDirtyFlags = -1;

  public ParentalPasswordBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ParentalPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AmazonNumpadKeyboardView) bindings[4]
        , (LinearLayout) bindings[3]
        , (EditText) bindings[2]
        , (TextInputLayout) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.inputField.setTag(null);
    this.inputLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Atomic swap so an invalidation during the pass triggers another one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {

        {
            this.inputField.setTextColor(hr.cs.aviion.playback.ThemeDrawables.getColor(
                "text_primary"
            ));
        }
        {
            // The hint is looked up at each pass, so an invalidateAll re-reads the translation for
            // this key.
            this.inputLayout.setHint(hr.cs.aviion.core.common.TranslationRegistry.translate("parentalpassword.dialog.label"));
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
      // Setting 0x1 re-applies both the text colour and the hint.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
