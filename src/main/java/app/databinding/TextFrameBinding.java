/*
 * Abstract ViewDataBinding keeping a title TextView and a FrameLayout as public final fields,
 * stored after the base constructor records the root view and local field count.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextFrameBinding extends ViewDataBinding {

	public final TextView titleText;
	public final FrameLayout frame;

	/**
	 * Instantiates a new {@code ViewDataBinding} handling the supplied fields.
	 */
	protected TextFrameBinding(final Object bindingComponent, final View rootView, final int localFieldCount, final TextView titleText, final FrameLayout frame) {
		super(bindingComponent, rootView, localFieldCount);
		this.titleText = titleText;
		this.frame = frame;
	}
}
