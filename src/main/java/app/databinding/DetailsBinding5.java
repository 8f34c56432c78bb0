/*
 * Abstract base that holds the views of a details screen so subclasses and callers can reach them
 * as public final fields. The constructor passes the component, root and local field count to
 * ViewDataBinding and then copies each stored view argument into its field. It does no inflation,
 * lookup or theming itself, so a concrete subclass must supply views it has already found in the
 * layout. The fields are final, so they are set only here and cannot be replaced later.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;

public abstract class DetailsBinding5 extends ViewDataBinding {
  public final ActionControlsLayout actionControls;

  public final ImageView poster;

  public final TextView title;

  public final ImageView backdrop;

  public final LinearLayout metadataLayout;

  public final TextView description;

  public final ScrollView scrollView;

  public final TextView castText;

  public final ImageView logo;

  public final DetailsInfoLabelsLayout infoLabels;

  public final DetailsInfoLabelsLayout techLabels;

  public final TextView footnote;

  protected DetailsBinding5(Object _bindingComponent, View _root, int _localFieldCount,
      ActionControlsLayout actionControls, HorizontalScrollView actionControlsHorizontal,
      ImageView poster, TextView title, ImageView backdrop, LinearLayout metadataLayout,
      TextView description, ScrollView scrollView, TextView castText, LinearLayout infoLayout,
      ImageView logo, DetailsInfoLabelsLayout infoLabels, DetailsInfoLabelsLayout techLabels,
      TextView footnote) {
    // ViewDataBinding records the root and how many observable local fields the subclass tracks;
    // subclasses in this package pass 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.actionControls = actionControls;
    this.poster = poster;
    this.title = title;
    this.backdrop = backdrop;
    this.metadataLayout = metadataLayout;
    this.description = description;
    this.scrollView = scrollView;
    this.castText = castText;
    this.logo = logo;
    this.infoLabels = infoLabels;
    this.techLabels = techLabels;
    this.footnote = footnote;
  }
}
