/*
 * Abstract ViewDataBinding holding a container View and a PosterView as public final fields,
 * assigned once in the constructor after the base class is set up.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import hr.cs.aviion.core.ui.PosterView;

public abstract class PosterBannerBaseBinding extends ViewDataBinding {

	public final View container;
	public final PosterView poster;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected PosterBannerBaseBinding(final Object bindingComponent, final View rootView, final int localFieldCount, final View container, final PosterView poster) {
		super(bindingComponent, rootView, localFieldCount);
		this.container = container;
		this.poster = poster;
	}
}
