/*
 * Base binding for the catalog layout that exposes the catalog title and the arrow-equipped list.
 * Its static inflate methods create a binding straight from the content_catalog layout, using
 * either the default binding component or one supplied by the caller.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import hr.hajduk.tv.R;

public abstract class CatalogBaseBinding extends ViewDataBinding {
  // views
  public final hr.cs.aviion.common.layout.RecyclerViewWithArrows catalogList;
  public final android.widget.TextView catalogTitle;

  protected CatalogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
    , hr.cs.aviion.common.layout.RecyclerViewWithArrows catalogList, android.widget.TextView catalogTitle
    ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.catalogList = catalogList;
    this.catalogTitle = catalogTitle;
  }

  public static CatalogBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Uses the component that DataBindingUtil holds as default, so most callers need not pass one.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static CatalogBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
    // The inflated binding is cast to this class, so the layout's binding type must extend
    // CatalogBaseBinding or the cast throws.
    return (CatalogBaseBinding)ViewDataBinding.inflateInternal(inflater, R.layout.content_catalog, root, attachToRoot, component);
  }
}
