package app.databinding;

import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.ViewDataBinding;

/**
 * Base for a layout holding one radio button, which the subclass passes in and which is set once.
 */
public abstract class RadioButtonBinding3 extends ViewDataBinding {

  public final RadioButton radioButton;

  protected RadioButtonBinding3(Object bindingComponent, View root, int localFieldCount
      , RadioButton radioButton
      ) {
    super(bindingComponent, root, localFieldCount);
    this.radioButton = radioButton;
  }

}
