/*
 * Abstract ViewDataBinding that holds views of one layout as public final fields, set once in the
 * constructor. A concrete subclass finds the views and passes them in this constructor's parameter
 * order, so callers reach them directly without lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.common.layout.ActionControlsLayout;
import hr.cs.aviion.common.layout.DetailsInfoLabelsLayout;

public abstract class ActionDetailsBinding extends ViewDataBinding {

	public final ActionControlsLayout actionControls;
	public final ImageView icon;
	public final LinearLayout row;
	public final TextView title;
	public final ImageView image;
	public final DetailsInfoLabelsLayout infoLabels;
	public final TextView subtitle;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected ActionDetailsBinding(final Object bindingComponent, final View rootView, final int localFieldCount, final ActionControlsLayout actionControls, final HorizontalScrollView actionScroller, final ImageView icon, final LinearLayout row, final TextView title, final ImageView image, final DetailsInfoLabelsLayout infoLabels, final TextView subtitle) {
		// The base constructor runs first and records the binding component, the root view and the
		// count of observable local fields. The view fields are assigned only after it returns and
		// cannot change afterwards.
		super(bindingComponent, rootView, localFieldCount);
		this.actionControls = actionControls;
		this.icon = icon;
		this.row = row;
		this.title = title;
		this.image = image;
		this.infoLabels = infoLabels;
		this.subtitle = subtitle;
	}
}
