/*
 * Abstract base holding one PosterView, stored once in the constructor after the component, root
 * and local field count reach ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.PosterView;

public abstract class PosterBinding3 extends ViewDataBinding {
  public final PosterView poster;

  protected PosterBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      PosterView poster) {
    super(_bindingComponent, _root, _localFieldCount);
    this.poster = poster;
  }
}
