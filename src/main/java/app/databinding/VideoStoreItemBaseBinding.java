/*
 * Abstract ViewDataBinding for a video store item, holding its views as public final fields
 * assigned once in the constructor. The three ImageView parameters come in the order icon,
 * overlay, watchedIcon, and a subclass must keep that order because the compiler cannot tell them
 * apart.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class VideoStoreItemBaseBinding extends ViewDataBinding {

	public final ImageView icon;
	public final ImageView overlay;
	public final View selector;
	public final TextView titleText;
	public final TextView subtitleText;
	public final ImageView watchedIcon;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected VideoStoreItemBaseBinding(final Object bindingComponent, final View rootView, final int localFieldCount, final ImageView icon, final ImageView overlay, final View selector, final TextView titleText, final TextView subtitleText, final ImageView watchedIcon) {
		// The base class is initialised first; each view is then stored as passed, with no null
		// check.
		super(bindingComponent, rootView, localFieldCount);
		this.icon = icon;
		this.overlay = overlay;
		this.selector = selector;
		this.titleText = titleText;
		this.subtitleText = subtitleText;
		this.watchedIcon = watchedIcon;
	}
}
